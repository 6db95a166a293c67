/*
 * Runs the WeChat jobs as the game calls them on PlatformSDK, reading each request the WechatApp
 * helper received back into the open SDK's request classes. A job that needs WeChat leaves a
 * request that awaitRequest takes. WechatApp.answer then replies with any answer set through
 * setNextAnswer, and the game's callback is read through Await. The session file wechat.json in
 * the app's files directory decides whether sign-in reuses a session or asks WeChat again, so
 * tests read it, overwrite it and expect it gone after sign-out. Login posts received by
 * PlatformServer.shared() show the code and openid the game sent its server.
 */
package jobs;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.melsatia.PlatformSDK;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;

import host.Await;
import host.GameHost;
import host.PlatformServer;
import host.ShadowPlatformSDK;
import host.WechatApp;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The WeChat jobs as the game calls them, through the real open SDK and the WeChat app stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WechatJobsTest {
    /**
     * Pay fields in loose JSON, expected back in PayReq in this order. Renaming sign to signed in
     * the last pay case makes the game send WeChat nothing.
     */
    private static final String PAY = "{appid:'wx-local-app-id', partnerid:'p1', package:'Sign=WXPay',"
            + " timestamp:'1700000000', prepayid:'prep1', noncestr:'n1', sign:'s1'}";

    private Activity app;
    private File cache;

    @Before
    public void start() throws Exception {
        WechatApp.install();
        app = GameHost.start(com.norrovel.dig.SplashActivity.class).get();
        // The file the game keeps its WeChat session in, as the tests below show: it equals the
        // sign-in data after a fresh sign-in, and sign-out deletes it.
        cache = new File(app.getFilesDir(), "wechat.json");
    }

    /** Runs the main looper until the game sent WeChat a request (at most 5 s). */
    private static Bundle awaitRequest() throws InterruptedException {
        // Tries once without idling, then up to 500 rounds of idling the main looper and sleeping
        // 10 ms, about 5 s in all. Returns null if no request arrived.
        Bundle request = WechatApp.takeRequest();
        for (int i = 0; i < 500 && request == null; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
            request = WechatApp.takeRequest();
        }
        return request;
    }

    /**
     * A field of the latest post to /game/login; with no post received, get fails on index -1.
     */
    private static String lastLoginField(String key) throws Exception {
        List<PlatformServer.Request> posts = PlatformServer.shared().received("/game/login");
        return posts.get(posts.size() - 1).fields.get(key);
    }

    @Test
    public void freshSignInAuthorisesWithWechatAndCachesTheSession() throws Exception {
        PlatformSDK.signIn("wechat", "");
        Bundle request = awaitRequest();
        SendAuth.Req req = new SendAuth.Req();
        // fromBundle reads back the auth request the game sent, so state and scope are what the
        // game asked for.
        req.fromBundle(request);
        assertEquals("security", req.state);
        assertEquals("snsapi_base,snsapi_userinfo", req.scope);

        // The activity that answer returns is finishing once the reply is handled.
        assertTrue(WechatApp.answer(request).isFinishing());
        ShadowPlatformSDK.Callback result = Await.callbacks(1).get(0);
        assertEquals(0, result.code);
        // The reported third_openid is "openid-" followed by the code the game posted to
        // /game/login, and the cache file holds exactly the reported data.
        assertEquals("openid-" + lastLoginField("code"), new JSONObject(result.data).getString("third_openid"));
        assertEquals(result.data, new String(Files.readAllBytes(cache.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void cancelledOrRefusedAuthIsReported() throws Exception {
        // WeChat's user cancel reaches the game as code 2 and a refused auth as code 1. Each
        // WeChat sign-in adds one callback, so the totals are 1 and then 2.
        PlatformSDK.signIn("wechat", "");
        WechatApp.setNextAnswer(BaseResp.ErrCode.ERR_USER_CANCEL);
        WechatApp.answer(awaitRequest());
        assertEquals("onSignInResult(2, )", Await.last(1));

        PlatformSDK.signIn("wechat", "");
        WechatApp.setNextAnswer(BaseResp.ErrCode.ERR_AUTH_DENIED);
        WechatApp.answer(awaitRequest());
        assertEquals("onSignInResult(1, )", Await.last(2));
    }

    @Test
    public void cachedSessionSignsInOrFallsBackToAuth() throws Exception {
        PlatformSDK.signIn("wechat", "");
        WechatApp.answer(awaitRequest());
        String openid = new JSONObject(Await.callbacks(1).get(0).data).getString("third_openid");

        // With the session cached, sign-in succeeds without sending WeChat anything and posts the
        // same third_openid to the server.
        PlatformSDK.signIn("wechat", "");
        assertEquals(0, Await.callbacks(2).get(1).code);
        assertEquals(openid, lastLoginField("third_openid"));
        assertNull(WechatApp.takeRequest());

        // A forged token, an empty object and text that is not JSON each fall back to a WeChat
        // auth request. The first new callback is the success after answering it, so no failure is
        // reported first.
        for (String stale : new String[] {"{third_openid:'" + openid + "', third_access_token:'forged'}", "{}", "not json"}) {
            Files.write(cache.toPath(), stale.getBytes(StandardCharsets.UTF_8));
            int before = ShadowPlatformSDK.callbacks().size();
            PlatformSDK.signIn("wechat", "");
            WechatApp.answer(awaitRequest());
            assertEquals(0, Await.callbacks(before + 1).get(before).code);
        }

        // By now the cache holds the session from the last fresh sign-in. A 502 from the server,
        // with a JSON or a plain body, gives code 1 without the test answering any WeChat request.
        for (String reply : new String[] {"{}", "Bad Gateway"}) {
            HttpServer server = Await.fixedReply(502, reply);
            int before = ShadowPlatformSDK.callbacks().size();
            PlatformSDK.signIn("wechat", "");
            assertEquals("onSignInResult(1, )", Await.last(before + 1));
            server.stop(0);
        }
    }

    @Test
    public void signOutDeletesTheCache() throws Exception {
        // Any content will do: sign-out deletes the file and reports code 0.
        Files.write(cache.toPath(), "{}".getBytes(StandardCharsets.UTF_8));
        PlatformSDK.signOut("wechat");

        assertFalse(cache.exists());
        assertEquals("onSignOutResult(0)", Await.last(1));
    }

    @Test
    public void payGoesThroughWechatAndReportsItsAnswer() throws Exception {
        PlatformSDK.payOrder("wechat", PAY);
        Bundle request = awaitRequest();
        PayReq req = new PayReq();
        req.fromBundle(request);
        assertEquals("wx-local-app-id p1 Sign=WXPay 1700000000 prep1 n1 s1", String.join(" ", req.appId,
                req.partnerId, req.packageValue, req.timeStamp, req.prepayId, req.nonceStr, req.sign));
        // With no answer set before answering, the game reports code 3. ERR_OK gives code 2 with
        // "paid-" plus the prepay id as data, and ERR_USER_CANCEL gives code 4.
        WechatApp.answer(request);
        assertEquals("onPayResult(3, )", Await.last(1));

        PlatformSDK.payOrder("wechat", PAY);
        WechatApp.setNextAnswer(BaseResp.ErrCode.ERR_OK);
        WechatApp.answer(awaitRequest());
        assertEquals("onPayResult(2, paid-prep1)", Await.last(2));

        PlatformSDK.payOrder("wechat", PAY);
        WechatApp.setNextAnswer(BaseResp.ErrCode.ERR_USER_CANCEL);
        WechatApp.answer(awaitRequest());
        assertEquals("onPayResult(4, )", Await.last(3));

        // With the sign field renamed, no pay request reaches WeChat.
        PlatformSDK.payOrder("wechat", PAY.replace("sign:", "signed:"));
        assertNull(WechatApp.takeRequest());
    }

    @Test
    public void shareSendsAPageOrAnImageToChatOrTimeline() throws Exception {
        // The space in the URL is sent percent-encoded. target_type 1 picks WXSceneSession here,
        // while 2 below picks WXSceneTimeline.
        PlatformSDK.shareToSNS("wechat",
                "{type:'url', url:'http://example.test/a b?x=1', title:'T', description:'D', target_type:1}");
        // Share requests are taken without awaitRequest, so they are already there when shareToSNS
        // returns.
        Bundle request = WechatApp.takeRequest();
        SendMessageToWX.Req page = new SendMessageToWX.Req();
        page.fromBundle(request);
        assertEquals(SendMessageToWX.Req.WXSceneSession, page.scene);
        assertEquals("T D", page.message.title + " " + page.message.description);
        assertEquals("http://example.test/a%20b?x=1", ((WXWebpageObject) page.message.mediaObject).webpageUrl);

        File png = new File(app.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 4x4 PNG in the files directory gives the image share a real file to read, so
            // imageData is not empty.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PlatformSDK.shareToSNS("wechat", "{type:'img', filename:'" + png + "', title:'Shot', target_type:2}");
        SendMessageToWX.Req image = new SendMessageToWX.Req();
        image.fromBundle(WechatApp.takeRequest());
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, image.scene);
        assertEquals("Shot", image.message.title);
        assertTrue(((WXImageObject) image.message.mediaObject).imageData.length > 0);

        // Answering the page share finishes the activity, and no share result is called back to
        // the game.
        assertTrue(WechatApp.answer(request).isFinishing());
        assertTrue(ShadowPlatformSDK.callbacks().isEmpty());
        assertTrue(PlatformSDK.hasAccountPlatform("wechat"));
    }
}
