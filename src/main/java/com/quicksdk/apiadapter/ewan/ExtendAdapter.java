/*
 * Handles extension calls by function code: 107 asks SuperPlatform to switch account and 105
 * reports the player's real-name and age state. That state comes from setAdultChannel and
 * setAgeChannel, so they must be called before a 105 call, or the defaults false and 0 are
 * reported.
 */
package com.quicksdk.apiadapter.ewan;

import android.app.Activity;
import android.util.Log;

import cn.ewan.supersdk.open.SuperPlatform;

import com.quicksdk.BaseCallBack;
import com.quicksdk.Extend;
import com.quicksdk.apiadapter.IExtendAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtendAdapter implements IExtendAdapter {

	@Override
	public String callFunction(Activity activity, int funcCode) {
		Log.d(logTag, "callFunction&&&&&&&&&&&&&&&&you use funcType===" + funcCode);
		// 107: switch account, 105: report user info
		if(funcCode == 107){
			// The switch is requested only when SuperPlatform says it supports one; otherwise
			// nothing happens.
			if (SuperPlatform.getInstance().isHasSwitchAccount()) {
				SuperPlatform.getInstance().switchAccount(activity);
			}
		}else if(funcCode == 105){
			reportUserInfo(activity,null);
		}
		return "";
	}

	@Override
	public void callFunctionWithParams(Activity activity, int funcCode, Object... params) {
		Log.d(logTag, "callFunctionWithParams&&&&&&&&&&&&&&&&you use funcType===" + funcCode);
		if(funcCode == 105){
			reportUserInfo(activity, null);
		}
	}

	@Override
	public void callFunctionWithParamsCallBack(Activity activity, int funcCode, BaseCallBack baseCallBack, Object... params) {
		Log.d(logTag, "callFunctionWithParamsCallBack&&&&&&&&&&&&&&&&you use funcType===" + funcCode);
		if(funcCode == 105){
			reportUserInfo(activity, baseCallBack);
		}
	}

	@Override
	public boolean isFunctionSupported(int funcCode) {
		Log.d(logTag, "isSupportedFunc&&&&&&&&&&&&&&&&funcType===" + funcCode);
		boolean isFuncSupported = true;
		// Only 107 and 105 are reported as supported.
		switch (funcCode) {
		case 107:
		case 105:
				isFuncSupported = true;
			break;
		default:
			isFuncSupported = false;
		}
		return isFuncSupported;
	}
	
	/**
	 * Copies ActivityAdapter.logTag when the singleton is created, so a later change to that tag
	 * is not seen here.
	 */
	private String logTag = ActivityAdapter.logTag;
	
	public static ExtendAdapter getInstance() {
		return AdapterHolder.INSTANCE;
	}

	private boolean adultChannel;
	public void setAdultChannel(boolean adultChannel){
		this.adultChannel = adultChannel;
		Log.d(logTag, "adultChannel======="+adultChannel);
	}
	private int ageChannel;
	public void setAgeChannel(int ageChannel){
		this.ageChannel = ageChannel;
		Log.d(logTag, "ageChannel======="+ageChannel);
	}
	
	/**
	 * Builds uid, age and realName JSON and hands it to the callback when there is one. It then
	 * writes the values into the user info and passes that to plugin code 10086. The stored age is
	 * coarsened, so 17 gives "0" and 25 gives "18"; realName becomes "1" or "0".
	 */
	private void reportUserInfo(Activity activity,BaseCallBack baseCallBack){
		JSONObject obj = new JSONObject();
		boolean adult = adultChannel;
		int age = ageChannel;
		// A JSONException is ignored, so the callback may get a partly filled object.
		try {
			obj.put("uid", UserAdapter.getInstance().getUserInfo(activity).getUID());
			obj.put("age", age);
			obj.put("realName", adult);
			obj.put("resumeGame", true);
			obj.put("other", "");
		} catch (JSONException e) {}
		
		Log.d(logTag, obj.toString());
		if (baseCallBack != null) {
			baseCallBack.onSuccess(obj);	
		}
		UserAdapter.getInstance().getUserInfo(activity).setRealName(adult?"1":"0");
		UserAdapter.getInstance().getUserInfo(activity).setAge(age>=18?"18":"0");
		Extend.getInstance().callPlugin(activity, 10086, UserAdapter.getInstance().getUserInfo(activity));
	}
	
	private static class AdapterHolder {
		private static final ExtendAdapter INSTANCE = new ExtendAdapter();
	}

}
