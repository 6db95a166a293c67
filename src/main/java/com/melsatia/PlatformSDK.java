/*
 * Static facade that the game calls for platform services. init must run first: it captures the
 * activity, reads channel, game and key strings from the manifest meta-data, and starts the signal
 * listener. It then registers the delegates and initialises each one. After that, lifecycle and
 * activity callbacks fan out to every delegate. Sign-in, payment, share and analytics calls go to
 * the delegate named by a code and are ignored for unknown codes. Order creation happens here over
 * HTTP, and outcomes go back to native code through the static native result methods. All state is
 * static, so there is one configuration per process.
 */
package com.melsatia;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.melsatia.constants.PurchaseCode;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.json.JSONObject;

public class PlatformSDK {
    private static final String PLATFORM_LOGIN_URL = "/game/login";
    private static final String PLATFORM_ORDER_URL = "/pay/order";
    private static final String PREFS_DEVICE_ID = "deviceid";
    private static final String PREFS_FILE = "user_pref.xml";
    private static final String TAG = "PLATFROMSDK";
    /*
     * 初始化信息
     */
    private static Activity activity;
    private static String channel;
    private static String game;

    /**
     * Null before init. It is empty after init unless the launching intent carried a launchParams
     * extra.
     */
    private static String uriParams;
    private static ClipboardManager mClipboard;

    /**
     * Both stay null until setPlatformHost runs, and newOrder posts to orderUrl as it stands at
     * that moment.
     */
    private static String orderUrl;
    private static String loginUrl;
    private static String xxteaKey;
    private static String xxteaSign;

    /**
     * Keyed by platform code. Iteration order in the fan-out methods is unspecified, and a second
     * registration under the same code replaces the first.
     */
    private static HashMap<String, PlatformDelegate> platformDelegates = new HashMap<>();

    private static SyncHttpClient httpClient = new SyncHttpClient();
    private static Callable<String> getChannelImpl;
    private static Runnable exitImpl;
    private static MyPhoneStateListener phoneStateListener;

    /**
     * Package-private, so only code in this package, such as PlatformInit, can add delegates.
     */
    static void registerDelegate(String code, PlatformDelegate delegate) {
        platformDelegates.put(code, delegate);
    }

    public static String getLoginUrl() {
        return loginUrl;
    }

    public static void setPlatformHost(String host) {
        orderUrl = "https://" + host + PLATFORM_ORDER_URL;
        loginUrl = "https://" + host + PLATFORM_LOGIN_URL;
    }

    public static void registerGetChannelImpl(Callable<String> c) {
        getChannelImpl = c;
    }

    /**
     * The registered callable's value wins. An empty result, a thrown exception, or a null result
     * (isEmpty then throws and is caught) all fall back to the manifest CHANNEL value read in
     * init.
     */
    public static String getChannel() {
        if (getChannelImpl != null) {
            try {
                String channelInner = getChannelImpl.call();
                if (channelInner.isEmpty()) {
                    return channel;
                } else {
                    return channelInner;
                }
            } catch (Exception e) {
                // 忽略错误
            }
        }
        return channel;
    }

    /**
     * Returns versionCode as decimal text, or an empty string if the package lookup fails. It
     * needs init to have set activity.
     */
    public static String getOriginVersion() {
        String version = "";
        try {
            version = Integer.toString(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }
        return version;
    }


    public static String getApplicationName() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        String name = "";
        try {
            packageManager = activity.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(activity.getPackageName(), 0);
            name = (String) packageManager.getApplicationLabel(applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
            name = "";
        }
        return name;
    }

    public static void showFeedback() {
    }


    /**
     * Destroys every delegate before unsubscribing the signal listener. init must have reached
     * listener creation, otherwise phoneStateListener is null here.
     */
    public static void close() {
        for (String code : platformDelegates.keySet()) {
            PlatformDelegate delegate = platformDelegates.get(code);
            delegate.onDestroy();
        }
        phoneStateListener.close();
    }

    /**
     * Like the other lifecycle fan-outs, this calls every registered delegate, enabled or not.
     */
    public static void onStart() {
        for (String code : platformDelegates.keySet()) {
            PlatformDelegate delegate = platformDelegates.get(code);
            delegate.onStart();
        }
    }

    public static void onRestart() {
        for (String code : platformDelegates.keySet()) {
            PlatformDelegate delegate = platformDelegates.get(code);
            delegate.onRestart();
        }
    }

    public static void onResume() {
        for (String code : platformDelegates.keySet()) {
            PlatformDelegate delegate = platformDelegates.get(code);
            delegate.onResume();
        }
    }

    public static void onPause() {
        for (String code : platformDelegates.keySet()) {
            PlatformDelegate delegate = platformDelegates.get(code);
            delegate.onPause();
        }
    }

    public static void onStop() {
        for (String code : platformDelegates.keySet()) {
            PlatformDelegate delegate = platformDelegates.get(code);
            delegate.onStop();
        }
    }

    /**
     * An unknown code does nothing, so no result callback follows for it.
     */
    public static void signIn(String platformCode, String ext) {
        PlatformDelegate delegate = platformDelegates.get(platformCode);
        if (delegate != null) {
            delegate.signIn();
        }
    }

    public static void signOut(String platformCode) {
        PlatformDelegate delegate = platformDelegates.get(platformCode);
        if (delegate != null) {
            delegate.signOut();
        }
    }

    /**
     * Posts params_id and ext to orderUrl. SyncHttpClient runs the request and the handler
     * callbacks on the calling thread, so this call blocks. The caller first gets PURCHASE_START,
     * then either NEW_ORDER with the whole JSON response as text, or PURCHASE_ERROR with an empty
     * string for either failure shape.
     */
    public static void newOrder(String paramsId, String ext) {
        RequestParams params = new RequestParams();
        params.put("params_id", paramsId);
        params.put("ext", ext);
        httpClient.post(orderUrl, params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                onPayResult(PurchaseCode.PURCHASE_START.value(), "");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                onPayResult(PurchaseCode.NEW_ORDER.value(), response.toString());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                onPayResult(PurchaseCode.PURCHASE_ERROR.value(), "");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                onPayResult(PurchaseCode.PURCHASE_ERROR.value(), "");
            }
        });
    }

    public static void payOrder(String platformCode, String orderId) {
        PlatformDelegate delegate = platformDelegates.get(platformCode);
        if (delegate != null) {
            delegate.payOrder(orderId);
        }
    }

    /**
     * Same lookup as hasPayPlatform, except that a missing code is also logged.
     */
    public static boolean hasAccountPlatform(String code) {
        PlatformDelegate delegate = platformDelegates.get(code);
        if (delegate == null) {
            Log.d(TAG, code + "not found");
            return false;
        } else {
            return delegate.isEnabled();
        }
    }

    public static boolean hasPayPlatform(String code) {
        PlatformDelegate delegate = platformDelegates.get(code);
        if (delegate == null) {
            return false;
        } else {
            return delegate.isEnabled();
        }
    }

    public static void shareToSNS(String platformCode, String content) {
        PlatformDelegate delegate = platformDelegates.get(platformCode);
        if (delegate != null) {
            delegate.share(content);
        }
    }

    public static void registerExitImpl(Runnable r) {
        exitImpl = r;
    }

    /**
     * Returns false when no exit behaviour is registered, leaving exit to the caller. A true
     * result means only that the Runnable was handed to runOnUiThread.
     */
    public static boolean exit() {
        if (exitImpl != null) {
            activity.runOnUiThread(exitImpl);
            return true;
        } else {
            return false;
        }
    }

    /**
     * These native methods are implemented through JNI, so the native library must be loaded
     * before any result is reported.
     */
    public static native void onSignInResult(int code, String ext);

    public static native void onSignOutResult(int code);

    public static native void onPayResult(int code, String orderId);

    public static native void onCertificationResult(int code);

    public static native void onExitResult();

    /**
     * Creates a random UUID on the first call and stores it in private preferences. Later calls
     * and later launches return the same value until app data is cleared. apply writes in the
     * background, but the preferences object already holds the new value.
     */
    public static String getUUID() {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        String id = prefs.getString(PREFS_DEVICE_ID, null);

        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(PREFS_DEVICE_ID, id).apply();
        }

        return id;
    }

    /**
     * Joins manufacturer, model and SDK level with colons. Example: maker M, model X on API 23
     * gives M:X:23.
     */
    public static String getDeviceType() {
        StringBuilder builder = new StringBuilder();
        builder.append(Build.MANUFACTURER);
        builder.append(':');
        builder.append(Build.MODEL);
        builder.append(':');
        builder.append(Build.VERSION.SDK);
        return builder.toString();
    }

    /**
     * Returns an empty string when there is no primary clip or it is not plain text. Otherwise it
     * returns only the first item's text.
     */
    public static String getClipboardText() {
        if (mClipboard.hasPrimaryClip() && mClipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
            ClipData.Item item = mClipboard.getPrimaryClip().getItemAt(0);
            return item.getText().toString();
        }
        return "";
    }

    public static String getUriParams() {
        return uriParams;
    }

    /**
     * Reads the sticky battery broadcast by registering a null receiver, then divides level by
     * scale. Example: level 45 of scale 100 gives 45. The int cast truncates, so 2 of 3 gives 66.
     */
    public static int getBatteryPercentage() {
        IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus = activity.registerReceiver(null, iFilter);

        int level = batteryStatus != null ? batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) : -1;
        int scale = batteryStatus != null ? batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1) : -1;

        return (int) (((float) level / (float) scale) * 100.0f);
    }

    /**
     * Returns 0 when offline. For mobile data it returns the listener's 0–4 level, whatever
     * numLevels is. For Wi-Fi it buckets the RSSI into numLevels steps, 0 to numLevels-1. Any
     * other connection type reports 1.
     */
    public static int getNetworkSignalLevel(int numLevels) {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        boolean connected = activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();

        if (!connected) {
            // 无连接
            return 0;
        } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            return phoneStateListener.getLevel();
        } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {

            WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            int rssi = wifiManager.getConnectionInfo().getRssi();
            return WifiManager.calculateSignalLevel(rssi, numLevels);
        } else {
            // 其他网络
            return 1;
        }
    }

    /**
     * Manifest XXTEA_KEY as read in init; null if that entry is absent.
     */
    public static String getEncryptedKey() {
        return xxteaKey;
    }

    public static String getEncryptedSign() {
        return xxteaSign;
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (String code : platformDelegates.keySet()) {
            PlatformDelegate delegate = platformDelegates.get(code);
            delegate.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void onNewIntent(Intent intent) {
        for (String code : platformDelegates.keySet()) {
            PlatformDelegate delegate = platformDelegates.get(code);
            delegate.onNewIntent(intent);
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (String code : platformDelegates.keySet()) {
            PlatformDelegate delegate = platformDelegates.get(code);
            delegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public static void addAnalyticData(String platformCode, String data) {
        PlatformDelegate delegate = platformDelegates.get(platformCode);
        if (delegate != null) {
            delegate.addAnalyticData(data);
        }
    }

    /**
     * Any exception, such as missing meta-data leaving bundle null, stops the remaining steps and
     * is only logged. The listener and delegates may then never be set up.
     */
    public static void init(final Activity act) {
        try {
            ApplicationInfo appInfo = act.getPackageManager().getApplicationInfo(act.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;

            String channelInner = bundle.getString("CHANNEL");
            String gameInner = bundle.getString("GAME");

            // Assigned before the following lines, which read the static activity field rather
            // than act.
            PlatformSDK.activity = act;
            channel = channelInner;
            game = gameInner;
            xxteaKey = bundle.getString("XXTEA_KEY");
            xxteaSign = bundle.getString("XXTEA_SIGN");

            uriParams = "";
            mClipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

            String launchParams = activity.getIntent().getStringExtra("launchParams");
            if (launchParams != null) {
                uriParams = launchParams;
            }

            // The listener subscribes on construction, so mobile signal levels update from here
            // on.
            phoneStateListener = new MyPhoneStateListener(act);
            // Delegates exist only after this runs. Each one is then initialised with the GAME
            // value read above, which may be null.
            PlatformInit.init();

            for (String code : platformDelegates.keySet()) {
                PlatformDelegate delegate = platformDelegates.get(code);
                delegate.init(activity, game);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, e.getLocalizedMessage());
        }

    }

    /**
     * Returns false for an unknown code instead of throwing.
     */
    public static boolean hasNativeCertification(String code) {
        PlatformDelegate delegate = platformDelegates.get(code);
        return delegate != null && delegate.hasNativeCertification();
    }

    public static void checkCertificationState(String platformCode) {
        PlatformDelegate delegate = platformDelegates.get(platformCode);
        if (delegate != null) {
            delegate.checkCertificationState();
        }
    }
}
