/*
 * Stand-in for the WeChat app (the host, not rebuilt here). It installs com.tencent.mm in
 * Robolectric's package manager with the signature the open SDK checks (read from the SDK by
 * reflection), takes the requests the SDK starts, and answers through the SDK's own
 * MMessageActV2.send to the game's WXEntryActivity or WXPayEntryActivity, which it then runs. Auth
 * answers OK with a fresh code, share answers OK, pay answers unpaid (ERR_COMM); a test's own call
 * to setNextAnswer sets the next answer's error code.
 */
package host;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public final class WechatApp {
    /** The bundle key under which the SDK writes a request's command type. */
    private static final String COMMAND_TYPE = "_wxapi_command_type";

    private static int codes;
    private static Integer nextAnswer;

    private WechatApp() {
    }

    public static void install() throws Exception {
        Field field = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        field.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = MMessageActV2.MM_ENTRY_PACKAGE_NAME;
        wechat.signatures = new Signature[] {new Signature((String) field.get(null))};
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = wechat.packageName;
        wechat.applicationInfo.metaData = new Bundle();
        wechat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME",
                MMessageActV2.MM_MSG_ENTRY_CLASS_NAME);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    /** Sets the error code of the next answer (BaseResp.ErrCode). */
    public static void setNextAnswer(int errCode) {
        nextAnswer = errCode;
    }

    /** The next request the game sent to WeChat, or null when there is none. */
    public static Bundle takeRequest() {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent intent = shadowOf(app).getNextStartedActivity(); intent != null;
                intent = shadowOf(app).getNextStartedActivity()) {
            if (intent.getComponent() != null
                    && MMessageActV2.MM_ENTRY_PACKAGE_NAME.equals(intent.getComponent().getPackageName())) {
                return intent.getExtras();
            }
        }
        return null;
    }

    /** Answers a request as WeChat does and runs the game's entry activity that receives it. */
    public static Activity answer(Bundle request) throws Exception {
        int type = request.getInt(COMMAND_TYPE);
        int errCode = nextAnswer != null ? nextAnswer
                : type == ConstantsAPI.COMMAND_PAY_BY_WX ? BaseResp.ErrCode.ERR_COMM : BaseResp.ErrCode.ERR_OK;
        nextAnswer = null;
        BaseResp resp;
        String entry = MMessageActV2.DEFAULT_ENTRY_CLASS_NAME;
        if (type == ConstantsAPI.COMMAND_SENDAUTH) {
            SendAuth.Req req = new SendAuth.Req();
            req.fromBundle(request);
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.state = req.state;
            // Unlike a real WeChat login, whose code comes from WeChat's servers, this stub builds
            // the code from a static counter, so successive successful logins give code-1, code-2
            // and so on, and a failed login gives no code.
            auth.code = errCode == BaseResp.ErrCode.ERR_OK ? "code-" + (++codes) : null;
            resp = auth;
        } else if (type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            PayReq req = new PayReq();
            req.fromBundle(request);
            PayResp pay = new PayResp();
            pay.prepayId = req.prepayId;
            pay.returnKey = errCode == BaseResp.ErrCode.ERR_OK ? "paid-" + req.prepayId : null;
            resp = pay;
            entry = ".wxapi.WXPayEntryActivity";
        } else {
            resp = new SendMessageToWX.Resp();
        }
        resp.errCode = errCode;
        resp.transaction = request.getString("_wxapi_basereq_transaction");
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);

        Application app = RuntimeEnvironment.getApplication();
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = app.getPackageName() + entry;
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        Intent intent = shadowOf(app).getNextStartedActivity();
        intent.putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }
}
