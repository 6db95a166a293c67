/*
 * Singleton that forwards each Activity lifecycle callback and activity result to SuperPlatform,
 * logging each one under a tag built in onApplicationInit. onApplicationInit must run first, since
 * it sets the static context used by getResId as well as the log tag; onDestroy clears that
 * context.
 */
package com.quicksdk.apiadapter.ewan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.ewan.supersdk.open.SuperPlatform;

import com.quicksdk.apiadapter.IActivityAdapter;
import com.quicksdk.utility.AppConfig;

public class ActivityAdapter implements IActivityAdapter {

	/**
	 * Becomes "channel." plus the configured channel name once onApplicationInit runs; empty
	 * before that.
	 */
	public static String logTag = "";
	private static Context appContext;
	private Activity activity;
	public static ActivityAdapter getInstance() {
		return AdapterHolder.INSTANCE;
	}
	
	/**
	 * Looks up a resource id by name and type in the app's package; getIdentifier gives 0 when
	 * none exists. Needs appContext, so it only works between onApplicationInit and onDestroy.
	 */
	public static int getResId(String name,String type){
		return appContext.getResources().getIdentifier(name, type, appContext.getPackageName());
	}
	
	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode,
			Intent data) {
		Log.d(logTag, "onActivityResult");
		SuperPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onApplicationInit(Context applicationContext) {
		appContext = applicationContext;
		logTag = "channel." + AppConfig.getInstance().getConfigValue("quicksdk_channel_name");
		Log.d(logTag, "onApplicationInit");
	}

	@Override
	public void onCreate(Activity activity) {
		Log.d(logTag, "onCreate");
		// Kept so onNewIntent, which gets no activity argument, can pass one on.
		this.activity = activity;
		// 调用平台的初始化
		if(SdkAdapter.getInstance().platformInitialized){
			SuperPlatform.getInstance().onCreate(activity);
			SdkAdapter.getInstance().platformInitialized = false;
		}
	}

	@Override
	public void onDestroy(Activity activity) {
		Log.d(logTag, "onDestroy");
		SuperPlatform.getInstance().onDestroy(activity);
		appContext = null;
	}

	@Override
	public void onNewIntent(Intent intent) {
		Log.d(logTag, "onNewIntent");
		SuperPlatform.getInstance().onNewIntent(activity, intent);
	}

	@Override
	public void onPause(Activity activity) {
		Log.d(logTag, "onPause");
		SuperPlatform.getInstance().onPause(activity);
	}

	@Override
	public void onRestart(Activity activity) {
		Log.d(logTag, "onRestart");
		SuperPlatform.getInstance().onRestart(activity);
	}

	@Override
	public void onResume(Activity activity) {
		Log.d(logTag, "onResume");
		SuperPlatform.getInstance().onResume(activity);
	}

	@Override
	public void onStart(Activity activity) {
		Log.d(logTag, "onStart");
		SuperPlatform.getInstance().onStart(activity);
	}

	@Override
	public void onStop(Activity activity) {
		Log.d(logTag, "onStop");
		SuperPlatform.getInstance().onStop(activity);
	}

	/**
	 * Holder class that creates the single instance when getInstance is first called.
	 */
	private static class AdapterHolder {
		private static final ActivityAdapter INSTANCE = new ActivityAdapter();
	}
}
