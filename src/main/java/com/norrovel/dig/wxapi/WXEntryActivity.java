/*
 * Receives WeChat responses as an activity. For auth responses it copies the whole response into a
 * bundle and broadcasts it, and it then always closes.
 */
package com.norrovel.dig.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Takes WeChat's answers the way WXPayEntryActivity does, and passes sign-in answers on.
 */
public class WXEntryActivity extends WXPayEntryActivity {

	@Override
	public void onResp(BaseResp resp) {
	        // Only auth responses are forwarded; other types just close the activity.
	        if(resp.getType() == ConstantsAPI.COMMAND_SENDAUTH){
	          	//发送微信登录结果的广播
	           	Intent intent = new Intent();
	           	// With Android intent matching, a receiver gets this only if its filter has both
	           	// this action and the wechat_auth category.
	           	intent.setAction("com.melsatia.wechat.Intent.WECHAT_AUTH");
	           	intent.addCategory("wechat_auth");
	           	
                Bundle bundle = new Bundle();
                // toBundle writes the response's fields into the bundle, so a receiver can read
                // the auth result from the extras.
                resp.toBundle(bundle);
                intent.putExtras(bundle);
                sendBroadcast(intent);
            }
	        finish();
	}
}
