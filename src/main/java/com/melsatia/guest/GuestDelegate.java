/*
 * Implements guest sign-in. signIn posts the platform name, the channel and the device id as form
 * parameters to PlatformSDK's login URL, and it reports the outcome through
 * PlatformSDK.onSignInResult when the asynchronous reply arrives. An errcode of 0 passes the
 * server's whole JSON reply on as SUCCESS; a nonzero code, a parse error or an HTTP failure
 * reports FAILURE. init only keeps the Activity, and isEnabled always returns true. Sign-out,
 * payment, sharing, the certification check and every lifecycle hook do nothing.
 */
package com.melsatia.guest;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.melsatia.PlatformDelegate;
import com.melsatia.PlatformSDK;
import com.melsatia.constants.SignInCode;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class GuestDelegate implements PlatformDelegate {

    /**
     * Sent as the "platform" field of the login request.
     */
    public static final String PLATFORM_NAME = "guest";

    private static final String TAG = "melsatia";

    private Activity activity;

    @Override
    public void init(Activity activity, String config) {
        this.activity = activity;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void addAnalyticData(String role) {

    }

    @Override
    public void signIn() {
        try {
            RequestParams params = new RequestParams();
            params.put("platform", PLATFORM_NAME);
            params.put("channel", PlatformSDK.getChannel());
            params.put("device_id", PlatformSDK.getUUID());

            String url = PlatformSDK.getLoginUrl();

            // A new client is built on each call, and the handler below runs later, so signIn
            // returns before any result is reported.
            AsyncHttpClient client = new AsyncHttpClient();
            client.post(url, params, new JsonHttpResponseHandler() {

                /***
                 * 服务器返回了 json 数据
                 *
                 * @param statusCode
                 *            服务器响应的状态码 200,404
                 * @param headers
                 *            响应头 内容
                 * @param response
                 *            服务器响应的内容 ，且被解析成了json对象
                 */
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    try {
                        // A reply without an integer errcode throws here and lands in the catch,
                        // which reports FAILURE with empty data.
                        int code = response.getInt("errcode");
                        if (code == 0) {
                            PlatformSDK.onSignInResult(SignInCode.SUCCESS.value(), response.toString());
                        } else {
                            // A nonzero code is passed on as its decimal text; for example,
                            // errcode 3 gives data "3".
                            PlatformSDK.onSignInResult(SignInCode.FAILURE.value(), Integer.toString(code));
                        }
                    } catch (Exception e) {
                        // Falls back to the exception's class name when the exception has no
                        // message.
                        String reason = (e.getLocalizedMessage() == null) ? e.getClass().getName() : e.getLocalizedMessage();
                        Log.d(TAG, reason);
                        PlatformSDK.onSignInResult(SignInCode.FAILURE.value(), "");
                    }
                }

                // A network error, an HTTP error or a reply that is not JSON reports FAILURE with
                // empty data.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    PlatformSDK.onSignInResult(SignInCode.FAILURE.value(), "");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    PlatformSDK.onSignInResult(SignInCode.FAILURE.value(), "");
                }
            });
        } catch (Exception e) {
            // An error while building or sending the request is only logged, and no sign-in result
            // is reported for it.
            Log.d("ERROR", e.getLocalizedMessage());
        }
    }

    @Override
    public void signOut() {

    }

    @Override
    public void payOrder(String order) {

    }

    @Override
    public void share(String content) {

    }

    @Override
    public boolean hasNativeCertification() {
        // A guest has no native certification, so this is always false.
        return false;
    }

    @Override
    public void checkCertificationState() {
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }


    @Override
    public void onRestart() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
}
