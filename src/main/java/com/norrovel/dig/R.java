package com.norrovel.dig;

public final class R {
    public static final class anim {
    }
    public static final class attr {
    }
    public static final class color {
        public static final int super_gray_cccccc=0x7f09001c;
        public static final int super_gray_f2f2f2=0x7f09001d;
        public static final int super_orange_ff6600=0x7f09001e;
        public static final int super_translucent_11=0x7f09001f;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f0a003c;
        public static final int activity_vertical_margin=0x7f0a003d;
        public static final int super_dimen_13_00dp=0x7f0a0038;
        public static final int super_dimen_260_00dp=0x7f0a0039;
        public static final int super_dimen_280_00dp=0x7f0a003a;
        public static final int super_dimen_60_00dp=0x7f0a003b;
    }
    public static final class drawable {
        public static final int icon=0x7f010000;
        public static final int qk_game_load01=0x7f010001;
        public static final int qk_game_load02=0x7f010002;
        public static final int qk_game_load03=0x7f010003;
        public static final int qk_game_load04=0x7f010004;
        public static final int qk_game_load05=0x7f010005;
        public static final int qk_game_load06=0x7f010006;
        public static final int qk_game_load07=0x7f010007;
        public static final int qk_game_load08=0x7f010008;
        public static final int qk_game_loadbg=0x7f010009;
        public static final int qk_game_loading=0x7f01000a;
        public static final int super_selector_btn=0x7f01003b;
        public static final int super_selector_text_btn=0x7f01003c;
        public static final int super_shape_bg_gray=0x7f01003d;
        public static final int super_shape_btn_forbidden=0x7f01003e;
    }
    public static final class id {
        public static final int action_settings=0x7f020068;
        public static final int collectGameCreateRoleDataBtn=0x7f02005f;
        public static final int collectGameRoleEntryDataBtn=0x7f020060;
        public static final int entryplatformBtn=0x7f02005a;
        public static final int exitBtn=0x7f020065;
        public static final int loginBtn2=0x7f020066;
        public static final int loginButton=0x7f020054;
        public static final int mainContentLayout=0x7f020058;
        public static final int nearbyUserBtn=0x7f020062;
        public static final int payBtn=0x7f02005e;
        public static final int payinfoTips=0x7f02005c;
        public static final int priceEt=0x7f02005d;
        public static final int progressBar1=0x7f020056;
        public static final int progressBarLayout=0x7f020055;
        public static final int qk_img_loading=0x7f020000;
        public static final int registerYaoUserBtn=0x7f020063;
        public static final int scrollView1=0x7f020059;
        public static final int shareBtn=0x7f020061;
        public static final int super_close_btn=0x7f020067;
        public static final int switchaccountBtn=0x7f02005b;
        public static final int textView1=0x7f020057;
        public static final int unregisterYaoUserBtn=0x7f020064;
    }
    public static final class layout {
        public static final int activity_home=0x7f03001c;
        public static final int pay_result=0x7f030000;
        public static final int qk_game_view_loading=0x7f030001;
        public static final int super_activity_anti_addiction=0x7f03001d;
        public static final int super_dialog_custom=0x7f03001e;
    }
    public static final class menu {
        public static final int home=0x7f0b0000;
    }
    public static final class string {
        public static final int action_settings=0x7f040083;
        public static final int app_name=0x7f040000;
        public static final int hello_world=0x7f040084;
        public static final int productCode=0x7f040001;
        public static final int productKey=0x7f040002;
        public static final int super_check_fcm_error=0x7f040076;
        public static final int super_do_verify=0x7f040077;
        public static final int super_error=0x7f040078;
        public static final int super_error_login_concurrent=0x7f040079;
        public static final int super_error_no_ad_sdk=0x7f04007a;
        public static final int super_error_pay_concurrent=0x7f04007b;
        public static final int super_exit_game_count_down=0x7f04007c;
        public static final int super_got_it=0x7f04007d;
        public static final int super_install_fail=0x7f04007e;
        public static final int super_install_fail_tip=0x7f04007f;
        public static final int super_permission_low_target_exit_tip=0x7f040080;
        public static final int super_switch_account_success=0x7f040081;
        public static final int super_verify_fail=0x7f040082;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f050010;
        public static final int AppTheme=0x7f050000;
        public static final int GameTheme=0x7f050001;
        public static final int NavPage=0x7f050002;
        public static final int SuperSDKDialogTheme=0x7f05000f;
        public static final int qk_game_style_loading=0x7f050003;
    }
    public static final class xml {
    }
}
