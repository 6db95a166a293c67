package com.norrovel.dig.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	
    private IWXAPI api;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
    	// The WeChat API calls onReq or onResp on this activity for the launch intent.
    	api = WXAPIFactory.createWXAPI(this, WXPayEntryActivity.APP_ID);
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		req.getType();
	}

	@Override
	public void onResp(BaseResp resp) {
	        // Only auth responses are forwarded; other types just close the activity.
	        if(resp.getType() == ConstantsAPI.COMMAND_SENDAUTH){
	          	//发送微信登录结果的广播
	           	Intent intent = new Intent();
	           	intent.setAction("com.melsatia.wechat.Intent.WECHAT_AUTH");
	           	intent.addCategory("wechat_auth");
	           	
                Bundle bundle = new Bundle();
                resp.toBundle(bundle);
                intent.putExtras(bundle);
                sendBroadcast(intent);
            }
	        finish();
	}
}
