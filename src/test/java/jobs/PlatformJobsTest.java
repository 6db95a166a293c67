/*
 * Calls PlatformSDK's static jobs the way the game does, with ShadowPlatformSDK collecting the
 * game callbacks, PlatformServer recording requests, and Await.fixedReply swapping in a server
 * with one fixed answer for the failure paths. The device checks feed Robolectric shadows for
 * clipboard, battery, connectivity, wifi and telephony, then compare the values PlatformSDK
 * derives from them.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.melsatia.MyPhoneStateListener;
import com.melsatia.PlatformSDK;
import com.sun.net.httpserver.HttpServer;

import host.Await;
import host.GameHost;
import host.PlatformServer;
import host.ShadowPlatformSDK;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * PlatformSDK's own jobs, called as the game calls them on the started app.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformJobsTest {
    private Activity app;

    @Before
    public void start() throws Exception {
        // Every test runs on a freshly started norrovel dig shell.
        app = GameHost.start(com.norrovel.dig.SplashActivity.class).get();
    }

    @Test
    public void guestSignInPostsTheDeviceAndReportsTheServersAnswer() throws Exception {
        PlatformSDK.signIn("guest", "");
        ShadowPlatformSDK.Callback result = Await.callbacks(1).get(0);
        // 0 is SignInCode.SUCCESS, and the callback data carries a user whose account is this
        // device's UUID.
        assertEquals(0, result.code);
        assertEquals(PlatformSDK.getUUID(), new JSONObject(result.data).getJSONObject("user").getString("account"));
        List<PlatformServer.Request> posts = PlatformServer.shared().received("/game/login");
        PlatformServer.Request post = posts.get(posts.size() - 1);
        // The login post carries the platform code and the channel name, which is ewan for this
        // shell.
        assertEquals("guest", post.fields.get("platform"));
        assertEquals("ewan", post.fields.get("channel"));

        // Each row holds a status, a body and the data expected in the failure callback. A numeric
        // errcode is passed on as the data, while a non-numeric errcode, a non-JSON 502 and a 500
        // with an empty object all give empty data.
        String[][] replies = {{"200", "{\"errcode\":7}", "7"}, {"200", "{\"errcode\":\"none\"}", ""},
                {"502", "Bad Gateway", ""}, {"500", "{}", ""}};
        for (int i = 0; i < replies.length; i++) {
            HttpServer server = Await.fixedReply(Integer.parseInt(replies[i][0]), replies[i][1]);
            PlatformSDK.signIn("guest", "");
            // Code 1 is SignInCode.FAILURE. The count i + 2 covers the first success callback plus
            // this round's failure and the ones before it, since callbacks accumulate.
            assertEquals("onSignInResult(1, " + replies[i][2] + ")", Await.last(i + 2));
            // Stopped so that the next round's fixed server is the only one answering.
            server.stop(0);
        }
    }

    @Test
    public void newOrderReportsStartThenTheOrderOrAnError() throws Exception {
        PlatformSDK.newOrder("gem3", "x=1");
        // PURCHASE_START (0) with empty data comes first, then NEW_ORDER (1) carrying the order
        // JSON.
        assertEquals("onPayResult(0, )", Await.callbacks(2).get(0).toString());
        JSONObject order = new JSONObject(Await.callbacks(2).get(1).data);
        assertEquals(1, Await.callbacks(2).get(1).code);
        assertEquals("gem3", order.getString("params_id"));
        // The order echoes the goods id as params_id and the extra string as ext.
        assertEquals("x=1", order.getString("ext"));

        PlatformSDK.newOrder("", "");
        // With an empty goods id, the fourth callback overall is PURCHASE_ERROR (3) with empty
        // data.
        assertEquals("onPayResult(3, )", Await.last(4));

        HttpServer server = Await.fixedReply(502, "Bad Gateway");
        PlatformSDK.newOrder("gem3", "");
        // A 502 answer also ends in PURCHASE_ERROR, as the sixth callback overall.
        server.stop(0);
        assertEquals("onPayResult(3, )", Await.last(6));
    }

    @Test
    public void platformQueriesAnswerForEachCode() {
        for (String code : new String[] {"guest", "quick_sdk"}) {
            // On this shell, guest and quick_sdk support both account and pay, while wechat and qq
            // support neither.
            assertTrue(PlatformSDK.hasAccountPlatform(code) && PlatformSDK.hasPayPlatform(code));
        }
        assertFalse(PlatformSDK.hasAccountPlatform("wechat") || PlatformSDK.hasPayPlatform("wechat"));
        assertFalse(PlatformSDK.hasAccountPlatform("qq") || PlatformSDK.hasPayPlatform("qq"));
    }

    @Test
    public void appAndDeviceInfoComeFromTheManifestAndDevice() throws Exception {
        assertEquals("ewan", PlatformSDK.getChannel());
        // A registered channel source overrides the manifest channel, and an empty or null answer
        // falls back to quick, not to ewan.
        PlatformSDK.registerGetChannelImpl(() -> "");
        assertEquals("quick", PlatformSDK.getChannel());
        PlatformSDK.registerGetChannelImpl(() -> null);
        assertEquals("quick", PlatformSDK.getChannel());

        assertEquals("61", PlatformSDK.getOriginVersion());
        assertEquals("Security", PlatformSDK.getApplicationName());
        // The UUID stays the same between calls.
        assertEquals(PlatformSDK.getUUID(), PlatformSDK.getUUID());
        // The device type joins manufacturer, model and SDK level with colons.
        assertEquals(Build.MANUFACTURER + ":" + Build.MODEL + ":" + Build.VERSION.SDK, PlatformSDK.getDeviceType());
        assertEquals("local-xxtea-key", PlatformSDK.getEncryptedKey());
        assertEquals("local-xxtea-sign", PlatformSDK.getEncryptedSign());
        // There are no launch params until an activity is started with one.
        assertEquals("", PlatformSDK.getUriParams());
        PlatformSDK.setPlatformHost("example.test:81");
        assertEquals("https://example.test:81/game/login", PlatformSDK.getLoginUrl());

        // Starting AppActivity with a launchParams extra is what fills getUriParams.
        GameHost.startApp(new Intent(app, com.norrovel.dig.AppActivity.class).putExtra("launchParams", "room=9"));
        assertEquals("room=9", PlatformSDK.getUriParams());
    }

    @Test
    public void clipboardAndBatteryAreRead() {
        // An empty clipboard reads as an empty string.
        assertEquals("", PlatformSDK.getClipboardText());
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("code", "invite-42"));
        assertEquals("invite-42", PlatformSDK.getClipboardText());

        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 40));
        // Level over scale as a percentage: 30 × 100 / 40 = 75.
        assertEquals(75, PlatformSDK.getBatteryPercentage());
    }

    private static SignalStrength signal(int gsmAsu, int cdmaDbm, int evdoDbm) {
        // The GSM dBm is derived from ASU as 2 × asu − 113, so ASU 12 gives −89 dBm. The CDMA and
        // EVDO dBm values pass straight through, with a fixed ecio of −10 and an EVDO SNR of 5.
        return new SignalStrength(new CellSignalStrengthCdma(cdmaDbm, -10, evdoDbm, -10, 5),
                new CellSignalStrengthGsm(2 * gsmAsu - 113, 0, 0), new CellSignalStrengthWcdma(),
                new CellSignalStrengthTdscdma(), new CellSignalStrengthLte(), new CellSignalStrengthNr());
    }

    private int mobileLevel(ShadowTelephonyManager phone, String operator, int type, SignalStrength strength) {
        // sMark is static, so every case resets it to −1 first and starts from the same listener
        // state.
        MyPhoneStateListener.sMark = -1;
        phone.setNetworkOperator(operator);
        phone.setNetworkType(type);
        phone.setSignalStrength(strength);
        // Asks for 5 levels, so the results below run from 0 to 4.
        return PlatformSDK.getNetworkSignalLevel(5);
    }

    @Test
    public void networkSignalLevelFollowsTheActiveNetwork() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // No active network gives level 0.
        assertEquals(0, PlatformSDK.getNetworkSignalLevel(5));

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setRssi(-60);
        shadowOf((WifiManager) app.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        // On wifi the expected level is the platform's own calculation for RSSI −60 with 5 levels.
        assertEquals(WifiManager.calculateSignalLevel(-60, 5), PlatformSDK.getNetworkSignalLevel(5));

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        int edge = TelephonyManager.NETWORK_TYPE_EDGE;
        // On operator 46000 with EDGE, GSM ASU 12, 8, 5, 1 and 0 give levels 4, 3, 2, 1 and 0.
        assertEquals(4, mobileLevel(phone, "46000", edge, signal(12, -80, -100)));
        assertEquals(3, mobileLevel(phone, "46000", edge, signal(8, -80, -100)));
        assertEquals(2, mobileLevel(phone, "46000", edge, signal(5, -80, -100)));
        assertEquals(1, mobileLevel(phone, "46000", edge, signal(1, -80, -100)));
        assertEquals(0, mobileLevel(phone, "46000", edge, signal(0, -80, -100)));
        // UMTS on the same operator follows the same ASU scale, with 12 still giving 4, and on
        // 46001 ASU 1 gives 1.
        assertEquals(4, mobileLevel(phone, "46000", TelephonyManager.NETWORK_TYPE_UMTS, signal(12, -80, -100)));
        assertEquals(1, mobileLevel(phone, "46001", TelephonyManager.NETWORK_TYPE_UMTS, signal(1, -80, -100)));
        // On 46003 with HSPA, ASU 12 gives only 2, so the GSM ASU alone does not decide there; the
        // CDMA and EVDO values are −80 and −100 in every case.
        assertEquals(2, mobileLevel(phone, "46003", TelephonyManager.NETWORK_TYPE_HSPA, signal(12, -80, -100)));
        // Only the LTE cell is set, with RSSI −60, RSRP −100, RSRQ −10, RSSNR 100, CQI 15 and
        // timing advance 1, and the other cells are left at their defaults; the expected level is
        // 2.
        assertEquals(2, mobileLevel(phone, "46001", TelephonyManager.NETWORK_TYPE_LTE, new SignalStrength(
                new CellSignalStrengthCdma(), new CellSignalStrengthGsm(), new CellSignalStrengthWcdma(),
                new CellSignalStrengthTdscdma(), new CellSignalStrengthLte(-60, -100, -10, 100, 15, 1),
                new CellSignalStrengthNr())));
    }
}
