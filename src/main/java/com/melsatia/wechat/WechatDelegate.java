/*
 * Connects the game's PlatformSDK to the WeChat open SDK for sign-in, payment and sharing. init
 * registers the app id from manifest meta-data, and registers this object as a receiver. WeChat
 * results come back as broadcasts whose category, wechat_auth or wechat_pay, picks the branch in
 * onReceive. doSendAuth posts auth data to the login URL and caches a successful reply in the
 * private file wechat.json, which signIn reuses and signOut deletes. init must run before the
 * other methods, which use the activity and wxApi it sets.
 */
package com.melsatia.wechat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.melsatia.PlatformDelegate;
import com.melsatia.PlatformSDK;
import com.melsatia.constants.PurchaseCode;
import com.melsatia.constants.SignInCode;
import com.melsatia.constants.SignOutCode;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class WechatDelegate extends BroadcastReceiver implements
    PlatformDelegate {
  private static final String TAG = "PLATFORM_SDK";
  private static final String PLATFORM_NAME = "wechat";
  /**
   * Created in init; signIn, payOrder, share and isEnabled all call it, so they need init to have
   * run.
   */
  private IWXAPI wxApi;
  private Activity activity;
  /**
   * Set in init and sent as the state field of every WeChat authorization request.
   */
  private String GAME;

  public void init(Activity activity, String game) {
    this.activity = activity;
    // Created with a null app id; registerApp below supplies the id once it is read from
    // meta-data.
    wxApi = WXAPIFactory.createWXAPI(this.activity, null);
    try {
      ApplicationInfo applicationInfo =
          activity.getPackageManager().getApplicationInfo(
              activity.getPackageName(), PackageManager.GET_META_DATA);
      String appId = applicationInfo.metaData.getString("WECHAT_APPID");
      wxApi.registerApp(appId);
      this.GAME = game;
      // Android delivers an intent here only if all its categories are in this filter; onReceive
      // tells auth from pay by category, not by action.
      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction("com.melsatia.wechat.Intent.WECHAT_AUTH");
      intentFilter.addCategory("wechat_auth");
      intentFilter.addAction("com.melsatia.wechat.Intent.WECHAT_PAY");
      intentFilter.addCategory("wechat_pay");
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // The flag argument exists from API 33; RECEIVER_NOT_EXPORTED keeps broadcasts from other
        // apps from reaching this receiver.
        activity.registerReceiver(this, intentFilter, Context.RECEIVER_NOT_EXPORTED);
      } else {
        activity.registerReceiver(this, intentFilter);
      }
    } catch (PackageManager.NameNotFoundException e) {
      // If the lookup fails, no app id or receiver is registered and GAME stays null.
      ;
    }
  }
  
  public void onStart() {}

  public void onStop() {}

  public void onPause() {}

  public void onResume() {}

  public void onRestart() {}

  public void onDestroy() {
    activity.unregisterReceiver(this);
  }

  public void onNewIntent(Intent intent) {};

  public void onActivityResult(int requestCode, int resultCode, Intent data) {}

  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}
  
  /**
   * Rebuilds the WeChat response from the intent extras with fromBundle and reports it through
   * PlatformSDK; an intent with neither category is ignored.
   */
  public void onReceive(Context context, Intent intent) {
    Bundle bundle = intent.getExtras();
    if (intent.hasCategory("wechat_pay")) {
      PayResp response = new PayResp();
      response.fromBundle(bundle);
      switch (response.errCode) {
      case BaseResp.ErrCode.ERR_OK:
        // Only a successful payment passes returnKey on; cancel and error pass an empty string.
        PlatformSDK.onPayResult(PurchaseCode.PURCHASE_SUCCESS.value(), response.returnKey);
        break;
      case BaseResp.ErrCode.ERR_USER_CANCEL:
        PlatformSDK.onPayResult(PurchaseCode.PURCHASE_CANCELED.value(), "");
        break;
      case BaseResp.ErrCode.ERR_COMM:
        PlatformSDK.onPayResult(PurchaseCode.PURCHASE_ERROR.value(), "");
        break;
      // Other codes, such as sent-failed or auth-denied, give no pay callback.
      default:
        break;
      }
    } else if (intent.hasCategory("wechat_auth")) {
      Log.d(TAG, "wechat auth get code");
      SendAuth.Resp response = new SendAuth.Resp();
      response.fromBundle(bundle);
      if (response.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
        PlatformSDK.onSignInResult(SignInCode.CANCEL.value(), "");
      } else if (response.errCode != BaseResp.ErrCode.ERR_OK) {
        PlatformSDK.onSignInResult(SignInCode.FAILURE.value(), "");
      } else {
        // If building the JSON throws, the error is only printed and no sign-in result is
        // reported.
        try {
          // A granted code goes to the server with platform, channel and device id; doSendAuth
          // reports the result.
          JSONObject json = new JSONObject();
          json.put("platform", PLATFORM_NAME);
          json.put("channel", PlatformSDK.getChannel());
          json.put("device_id", PlatformSDK.getUUID());
          json.put("code", response.code);
          doSendAuth(json);
        } catch (org.json.JSONException e) { e.printStackTrace(); }
      }
    }
  }

  public void addAnalyticData(String analyticData) {}
  public boolean hasNativeCertification() { return false; }
  public void checkCertificationState() {}

  /**
   * If the cached reply in wechat.json has third_openid, the stored openid and token go straight
   * to the login server without opening WeChat. If third_openid is absent, or on any exception
   * such as a missing file, bad JSON or a missing third_access_token, signIn sends a new WeChat
   * authorization request instead.
   */
  public void signIn() {
    try {
      InputStream inputStream = activity.openFileInput("wechat.json");
      BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
      StringBuilder stringBuilder = new StringBuilder();
      try {
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
          stringBuilder.append(line);
        }
      } finally {
        inputStream.close();
      }
      JSONObject json = new JSONObject(stringBuilder.toString());
      if (json.has("third_openid")){
        JSONObject payload = new JSONObject();
        payload.put("platform", PLATFORM_NAME);
        payload.put("channel", PlatformSDK.getChannel());
        payload.put("device_id", PlatformSDK.getUUID());
        payload.put("third_openid",  json.getString("third_openid"));
        payload.put("third_access_token", json.getString("third_access_token"));
        doSendAuth(payload);
      } else {
        SendAuth.Req req = new SendAuth.Req();
        req.state = GAME;
        req.scope = "snsapi_base,snsapi_userinfo";
        wxApi.sendReq(req);
      }
    } catch (Exception e) {
      Log.d(TAG, "sign in exception " + e.getLocalizedMessage());
      SendAuth.Req req = new SendAuth.Req();
      req.state = GAME;
      req.scope = "snsapi_base,snsapi_userinfo";
      wxApi.sendReq(req);
    }
  }
  
  public void signOut() {    
    // Removing the cache makes the next signIn go through WeChat again; success is reported even
    // when there was no file to delete.
    activity.deleteFile("wechat.json");
    PlatformSDK.onSignOutResult(SignOutCode.SUCCESS.value());
  }

  /**
   * Posts the payload as JSON to the login URL. errcode 0 saves the whole reply to wechat.json and
   * returns it as the sign-in result, which is where signIn later finds third_openid. Codes 10002,
   * 10003 and 10004 start a new WeChat authorization, so the result comes later through onReceive.
   * Any other code fails with the code as text, e.g. 10005 gives "10005".
   */
  private void doSendAuth(JSONObject payload) {
    String url = PlatformSDK.getLoginUrl();
    AsyncHttpClient client = new AsyncHttpClient();
    try {
      client.post(null, url, new StringEntity(payload.toString()),
          "application/json", new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
          try {
            // A reply without an integer errcode throws here and is reported as failure with an
            // empty string.
            int errCode = response.getInt("errcode");
            if (errCode == 0 ) {
              String authResult = response.toString();
              FileOutputStream outputStream = activity.openFileOutput("wechat.json", Context.MODE_PRIVATE);
              try {
                outputStream.write(authResult.getBytes());
              } finally {
                outputStream.close();
              }
              PlatformSDK.onSignInResult(SignInCode.SUCCESS.value(), authResult);
            } else if (errCode == 10003 || errCode == 10004 || errCode == 10002) {
              SendAuth.Req req = new SendAuth.Req();
              req.state = GAME;
              req.scope = "snsapi_base,snsapi_userinfo";
              wxApi.sendReq(req);
            } else {
              PlatformSDK.onSignInResult(SignInCode.FAILURE.value(), Integer.toString(errCode));
            }
          } catch (Exception e) {
            String desc = e.getLocalizedMessage() == null ? e.getClass().getName() : e.getLocalizedMessage();
            Log.d(TAG, desc);
            PlatformSDK.onSignInResult(SignInCode.FAILURE.value(), "");
          }
        }
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
          Log.d(TAG, "auth failure" + statusCode);
          PlatformSDK.onSignInResult(SignInCode.FAILURE.value(), "");
        }
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
          Log.d(TAG, "auth failure" + statusCode);
          PlatformSDK.onSignInResult(SignInCode.FAILURE.value(), "");
        }
      });
    } catch (Exception e) {}
  }
  
  /**
   * Copies seven string fields into a PayReq and sends it; the outcome arrives later in the
   * wechat_pay branch of onReceive. A missing key or bad JSON is only logged, and no pay result is
   * reported.
   */
  public void payOrder(String payload) {
    try {
      PayReq req = new PayReq();
      JSONObject json = new JSONObject(payload);
      req.appId = json.getString("appid");
      req.partnerId = json.getString("partnerid");
      req.packageValue = json.getString("package");
      req.timeStamp = json.getString("timestamp");
      req.prepayId = json.getString("prepayid");
      req.nonceStr = json.getString("noncestr");
      req.sign = json.getString("sign");
      wxApi.sendReq(req);
    } catch(org.json.JSONException e) {
      Log.d(TAG, "JSON Decode Error " + e.getMessage());
    }
  }
  
  /**
   * Type img shares the bitmap decoded from the given file path and type url shares a web page,
   * both with a title and an optional description; other types send an empty message. target_type
   * 1 picks a chat session and 2 the timeline, while other values keep the default scene.
   * Exceptions, such as a missing key, are only logged.
   */
  public void share(String json) {
    try {
      JSONObject payload = new JSONObject(json);
      SendMessageToWX.Req request = new SendMessageToWX.Req();
      WXMediaMessage message = new WXMediaMessage();
      if (payload.getString("type").equals("img")) {
        Bitmap bmp = BitmapFactory.decodeFile(payload.getString("filename"));
        WXImageObject imgObj = new WXImageObject(bmp);
        message.mediaObject = imgObj;
        message.title = payload.getString("title");
        if (payload.has("description")) {
          message.description =  payload.getString("description");
        }
        request.transaction = "img" + System.currentTimeMillis();
      } else if (payload.getString("type").equals("url")) {
        WXWebpageObject webpage = new WXWebpageObject();
        // Percent-encodes the URL while leaving ?, :, /, & and = as they are, so a space becomes
        // %20 but the query structure survives.
        webpage.webpageUrl = Uri.encode(payload.getString("url"), "?:/&=");
        message.mediaObject = webpage;
        message.title = payload.getString("title");
        if (payload.has("description")) {
          message.description =  payload.getString("description");
        }
        request.transaction = "webpage" + System.currentTimeMillis();
      }
      if(payload.getInt("target_type") == 1) {
        request.scene = SendMessageToWX.Req.WXSceneSession;
      } else if (payload.getInt("target_type") == 2) {
        request.scene = SendMessageToWX.Req.WXSceneTimeline;
      }
      request.message = message;
      wxApi.sendReq(request);
    } catch(Exception e) {
      Log.d("error", e.getLocalizedMessage() == null ? e.getClass().getName() : e.getLocalizedMessage());
    };
  };

  /**
   * True only when the WeChat app is installed on the device.
   */
  public boolean isEnabled() {
    return wxApi.isWXAppInstalled();
  };

}
