/*
 * Receives WeChat Open SDK callbacks through an IWXAPI built from APP_ID, both when the activity
 * is created and when a new intent reaches the running instance. A pay response is copied into a
 * Bundle and rebroadcast under a fixed action and category, after which the activity closes.
 * Requests and any other response type leave it open.
 */
package com.norrovel.dig.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norrovel.dig.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	
    private IWXAPI api;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		
    	api = WXAPIFactory.createWXAPI(this, APP_ID);
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// setIntent makes getIntent return this latest delivery before the API handles it.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		req.getType();
	}

	@Override
	public void onResp(BaseResp resp) {
	        if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
	          	//发送微信支付结果的广播
	           	Intent intent = new Intent();
	           	intent.setAction("com.melsatia.wechat.Intent.WECHAT_PAY");
	           	intent.addCategory("wechat_pay");
	           	
                Bundle bundle = new Bundle();
                resp.toBundle(bundle);
                intent.putExtras(bundle);
                sendBroadcast(intent);
                finish();
            }		
	}
}
