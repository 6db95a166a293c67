/*
 * Binds the QuickSDK client library to PlatformSDK's delegate interface. init must run first: it
 * stores the Activity, reads PRODUCT_CODE and PRODUCT_KEY from the manifest meta-data, and
 * initializes the library, after a permission request if one is needed. It then registers
 * notifiers that turn the library's login, logout, pay, exit and account-switch events into
 * PlatformSDK callbacks. A successful library login or an account switch goes through login, which
 * posts the user's uid and token as JSON to PlatformSDK's login URL and reports the server's
 * reply. Role data, orders and real-name checks are parsed from JSON into library objects, and
 * each lifecycle hook is forwarded to the library with the stored Activity.
 */
package com.melsatia.quick;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.melsatia.PlatformDelegate;
import com.melsatia.PlatformSDK;
import com.melsatia.constants.CertificationCode;
import com.melsatia.constants.PurchaseCode;
import com.melsatia.constants.SignInCode;
import com.melsatia.constants.SignOutCode;
import com.quicksdk.BaseCallBack;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickSDKDelegate implements PlatformDelegate {

    public static final String PLATFORM_NAME = "quick_sdk";

    private static final String TAG = "melsatia";

    /**
     * Set by init and used by every later call, so the other methods assume init has already run.
     */
    private Activity activity;

    /**
     * Read from the PRODUCT_CODE manifest meta-data entry in init and passed to the library's
     * init.
     */
    private String PRODUCT_CODE;

    /**
     * Read from the PRODUCT_KEY meta-data entry; it is also sent as "game" in the login request
     * and added to the success reply.
     */
    private String PRODUCT_KEY;

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[]
            permissions, int[] grantResults) {
        // Runs after the permission request that init makes with request code 1. The library is
        // initialized whether or not the permission was granted, and only the first grant result
        // is looked at.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Sdk.getInstance().init(activity, PRODUCT_CODE, PRODUCT_KEY);
        } else {
            Sdk.getInstance().init(activity, PRODUCT_CODE, PRODUCT_KEY);
        }
    }


    @Override
    public void init(Activity activity, String config) {
        this.activity = activity;

        Sdk.getInstance().onCreate(activity);
        try {
            ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA);
            // A manifest without meta-data leaves bundle null. The exception falls to the last
            // catch, which asks for permissions and leaves both values null.
            Bundle bundle = ai.metaData;
            // Bundle.getString returns null for an absent key, and that null is passed on to the
            // library's init.
            PRODUCT_CODE = bundle.getString("PRODUCT_CODE");
            PRODUCT_KEY = bundle.getString("PRODUCT_KEY");

            // Both permissions must already be held for init to happen at once; otherwise init
            // waits for onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Sdk.getInstance().init(activity, PRODUCT_CODE, PRODUCT_KEY);
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        } catch (PackageManager.NameNotFoundException e) {
        } catch (Exception e) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }

        // Init success or failure is only logged; no PlatformSDK result follows from it.
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() { // 设置初始化回调
            @Override
            public void onSuccess() {
                Log.d(TAG, "初始化成功");
            }

            @Override
            public void onFailed(String message, String trace) {
                Log.d(TAG, "初始化失败");
                Log.d(TAG, message);
            }

        });


        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() { // 设置登录回调
            @Override
            public void onSuccess(UserInfo info) {
                // A library login success starts the server login, and the sign-in result is
                // reported only when that request finishes.
                login(info);
            }

            @Override
            public void onFailed(String message, String trace) {
                // A library failure reports FAILURE with empty data, and the message and trace are
                // dropped.
                PlatformSDK.onSignInResult(SignInCode.FAILURE.value(), "");
            }

            @Override
            public void onCancel() {
                PlatformSDK.onSignInResult(SignInCode.CANCEL.value(), "");
            }
        });

        // Registers the library's channel_name extras value as the channel source for PlatformSDK.
        PlatformSDK.registerGetChannelImpl(new Callable<String>() {
            @Override
            public String call() {
                return Extend.getInstance().getExtrasConfig("channel_name");
            }
        });

        PlatformSDK.registerExitImpl(new Runnable() {
            @Override
            public void run() {
                // If the library shows its own exit dialog, exit is called directly. Otherwise a
                // local confirm dialog asks first, only its positive button calls exit, and the
                // negative button just closes the dialog.
                if (QuickSDK.getInstance().isShowExitDialog()) {  //判断SDK是否需要显示退出游戏对话框
                    Sdk.getInstance().exit(activity);
                } else {
                    new AlertDialog.Builder(activity)
                            .setTitle("退出")
                            .setMessage("是否退出游戏?")
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            //退出SDK，然后退出游戏
                                            Sdk.getInstance().exit(activity);
                                        }
                                    })
                            .setNegativeButton("取消", null)
                            .show();
                }
            }
        });

        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() { // 设置退出回调
            @Override
            public void onSuccess() {
                // The process ends only after the library confirms its exit; a failed exit leaves
                // the game running.
                System.exit(0);
            }

            @Override
            public void onFailed(String message, String trace) {

            }
        });

        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() { // 设置登出回调
            @Override
            public void onSuccess() {
                // Only a successful logout is reported; a failed one sends no SignOutCode.
                PlatformSDK.onSignOutResult(SignOutCode.SUCCESS.value());
            }

            @Override
            public void onFailed(String message, String trace) {

            }
        });

        QuickSDK.getInstance().setPayNotifier(new PayNotifier() { // 设置支付回调
            @Override
            public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
                // Pay results carry empty data, and the order ids the library passes in are not
                // forwarded.
                PlatformSDK.onPayResult(PurchaseCode.PURCHASE_SUCCESS.value(), "");
            }

            @Override
            public void onFailed(String cpOrderID, String message, String trace) {
                PlatformSDK.onPayResult(PurchaseCode.PURCHASE_ERROR.value(), "");
            }

            @Override
            public void onCancel(String cpOrderID) {
                PlatformSDK.onPayResult(PurchaseCode.PURCHASE_CANCELED.value(), "");
            }
        });

        QuickSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() { // 设置切换账号回调
            @Override
            public void onSuccess(UserInfo info) {
                // A switched-in account signs in again through the same server login, while a
                // failed or cancelled switch reports nothing.
                login(info);
            }

            @Override
            public void onFailed(String message, String trace) {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void addAnalyticData(String role) {
        try {
            // The role string must be a JSON object holding all seventeen keys read below plus
            // scene_id. Bad JSON or a missing key throws, skips the whole update, and leaves only
            // a log line.
            JSONObject json = new JSONObject(role);

            GameRoleInfo roleInfo = new GameRoleInfo();

            roleInfo.setServerID(json.getString("server_id"));
            roleInfo.setServerName(json.getString("server_name"));
            roleInfo.setGameRoleName(json.getString("role_name"));
            roleInfo.setGameRoleID(json.getString("role_id"));
            roleInfo.setGameBalance(json.getString("balance"));
            roleInfo.setVipLevel(json.getString("vip"));
            roleInfo.setGameUserLevel(json.getString("role_lv"));
            roleInfo.setPartyName(json.getString("guild_name"));
            roleInfo.setRoleCreateTime(json.getString("role_create_time"));
            roleInfo.setPartyId(json.getString("guild_id"));
            roleInfo.setGameRoleGender(json.getString("role_gender"));
            roleInfo.setGameRolePower(json.getString("role_power"));
            roleInfo.setPartyRoleId(json.getString("guild_role_id"));
            roleInfo.setPartyRoleName(json.getString("guild_role_name"));
            roleInfo.setProfessionId(json.getString("role_profession_id"));
            roleInfo.setProfession(json.getString("role_profession_name"));
            roleInfo.setFriendlist(json.getString("friend_list"));

            // Only a scene_id of exactly "createRole" marks the report as a role creation; any
            // other value is sent as false.
            boolean isCreated = json.getString("scene_id").equals("createRole");

            User.getInstance().setGameRoleInfo(activity, roleInfo, isCreated);
        } catch (Exception e) {
            Log.d(TAG, (e.getLocalizedMessage() == null) ? e.getClass().getName() : e.getLocalizedMessage());
        }
    }

    /**
     * Posts a JSON body, not form fields, holding the game key, the platform, the channel, the
     * device id, the library's channel type, and the user's uid and token.
     */
    private void login(UserInfo info) {

        try {
            JSONObject json = new JSONObject();

            json.put("game", PRODUCT_KEY);
            json.put("platform", PLATFORM_NAME);
            json.put("channel", PlatformSDK.getChannel());//get平台的渠道
            json.put("device_id", PlatformSDK.getUUID());
            json.put("channel_code", Extend.getInstance().getChannelType());
            json.put("uid", info.getUID());
            json.put("token", info.getToken());

            final String url = PlatformSDK.getLoginUrl();

            AsyncHttpClient client = new AsyncHttpClient();

            // A failure while building the JSON or the StringEntity ends in the outer catch, and
            // no sign-in result is reported for it.
            client.post(null, url, new StringEntity(json.toString()), "application/json", new JsonHttpResponseHandler() {

                /***
                 * 服务器返回了 json 数据
                 *
                 * @param statusCode 服务器响应的状态码 200,404
                 * @param headers    响应头 内容
                 * @param response   服务器响应的内容 ，且被解析成了json对象
                 */
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    try {
                        int code = response.getInt("errcode");
                        if (code == 0) {
                            // On errcode 0 the reply is tagged with platform and game before it is
                            // passed on, so the receiver gets, for example,
                            // {"errcode":0,...,"platform":"quick_sdk","game":<PRODUCT_KEY>}.
                            response.put("platform", PLATFORM_NAME);
                            response.put("game", PRODUCT_KEY);
                            PlatformSDK.onSignInResult(SignInCode.SUCCESS.value(), response.toString());
                        } else {
                            // A nonzero errcode is reported as its decimal text, with no tagging.
                            PlatformSDK.onSignInResult(SignInCode.FAILURE.value(), Integer.toString(code));
                        }
                    } catch (Exception e) {
                        String reason = (e.getLocalizedMessage() == null) ? e.getClass().getName() : e.getLocalizedMessage();
                        Log.d(TAG, reason);
                        PlatformSDK.onSignInResult(SignInCode.FAILURE.value(), "");
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    // Both failure overloads log the HTTP status and report FAILURE with empty
                    // data; the String overload handles replies whose body is not a JSON object.
                    Log.d(TAG, "登录 failure" + statusCode);
                    PlatformSDK.onSignInResult(SignInCode.FAILURE.value(), "");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Log.d(TAG, "登录 failure" + statusCode);
                    PlatformSDK.onSignInResult(SignInCode.FAILURE.value(), "");
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public void signIn() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // START is reported first on the UI thread, and the final result comes later from
                // the login notifier set in init.
                PlatformSDK.onSignInResult(SignInCode.START.value(), "");
                User.getInstance().login(activity);
            }
        });
    }

    @Override
    public void signOut() {
        // The result comes back through the logout notifier, which reports only success.
        User.getInstance().logout(activity);
    }

    @Override
    public void payOrder(String order) {
        try {
            // The order must hold the four role keys, the four extra role keys, and trade_no,
            // product_name, count, amount and product_id. Any key that is missing or cannot be
            // read as the asked type aborts the payment with only a stack trace, and no pay result
            // is reported.
            JSONObject info = new JSONObject(order);
            GameRoleInfo roleInfo = new GameRoleInfo();
            roleInfo.setServerID(info.getString("server_id"));
            roleInfo.setServerName(info.getString("server_name"));
            roleInfo.setGameRoleName(info.getString("role_name"));
            roleInfo.setGameRoleID(info.getString("role_id"));

            roleInfo.setGameUserLevel(info.getString("role_lv"));
            roleInfo.setVipLevel(info.getString("vip"));
            roleInfo.setGameBalance(info.getString("balance"));
            roleInfo.setPartyName(info.getString("guild_name"));

            OrderInfo orderInfo = new OrderInfo();
            orderInfo.setCpOrderID(info.getString("trade_no"));
            orderInfo.setGoodsName(info.getString("product_name"));
            orderInfo.setCount(info.getInt("count"));// 购买数量
            orderInfo.setAmount(info.getDouble("amount"));
            orderInfo.setGoodsID(info.getString("product_id"));
            orderInfo.setExtrasParams("");

            Payment.getInstance().pay(activity, orderInfo, roleInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void share(String content) {
    }

    @Override
    public boolean hasNativeCertification() {
        // 105: 实名认证功能
        return Extend.getInstance().isFunctionSupported(105);
    }

    @Override
    public void checkCertificationState() {

        // The check runs on the UI thread, and when function 105 is unsupported nothing is
        // reported at all.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Extend.getInstance().isFunctionSupported(105)) {
                    Extend.getInstance().callFunctionWithParamsCallBack(activity, 105, new BaseCallBack() {
                        @Override
                        public void onSuccess(Object... args) {
                            // A null or empty args array reports nothing. Otherwise the first arg
                            // is cast to JSONObject, and uid, age, realName, resumeGame and other
                            // must all be readable; a JSONException from any of them reports
                            // FAILURE before realName is looked at.
                            if (args != null && args.length > 0) {
                                JSONObject result = (JSONObject) args[0];
                                Log.d("json", "==========" + result.toString());

                                try {
                                    String uid = result.getString("uid");
                                    int age = result.getInt("age");
                                    boolean isRealName = result.getBoolean("realName");
                                    boolean resumeGame = result.getBoolean("resumeGame");


                                    String other = result.getString("other");

                                    // Only realName decides the code: true gives SUCCESS (0) and
                                    // false gives FAILURE (1), so HAS_CERTIFICATION is never sent
                                    // from here.
                                    if (isRealName) {
                                        PlatformSDK.onCertificationResult(CertificationCode.SUCCESS.value());
                                    } else {
                                        PlatformSDK.onCertificationResult(CertificationCode.FAILURE.value());
                                    }

                                } catch (JSONException e) {
                                    PlatformSDK.onCertificationResult(CertificationCode.FAILURE.value());
                                }

                            }
                        }

                        @Override
                        public void onFailed(Object... args) {
                            Log.d(TAG, "实名认证失败");
                            // A library failure reports FAILURE, and its args are ignored.
                            PlatformSDK.onCertificationResult(CertificationCode.FAILURE.value());
                        }
                    });
                }
            }
        });
    }

    private void verifyRealName() {

    }


    @Override
    public void onStart() {
        // Each lifecycle hook forwards to the library with the Activity stored by init;
        // onNewIntent alone passes only the Intent.
        Sdk.getInstance().onStart(activity);
    }

    @Override
    public void onStop() {
        Sdk.getInstance().onStop(activity);
    }

    @Override
    public void onRestart() {
        Sdk.getInstance().onRestart(activity);
    }

    @Override
    public void onDestroy() {
        Sdk.getInstance().onDestroy(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Sdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        Sdk.getInstance().onNewIntent(intent);
    }

    @Override
    public void onPause() {
        Sdk.getInstance().onPause(activity);
    }

    @Override
    public void onResume() {
        Sdk.getInstance().onResume(activity);
    }
}
