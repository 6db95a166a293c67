/*
 * Hosts the Cocos2d-x game activity, forwarding every lifecycle, result, intent and permission
 * callback to PlatformSDK once the superclass has processed it. Loading fmod and uv in the static
 * block ties them to class loading, ahead of FMOD.init and PlatformSDK.init in onCreate.
 */
package com.peldelor.yqlwb.guopan;

import android.content.Intent;
import android.os.Bundle;

import com.melsatia.PlatformSDK;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.fmod.FMOD;

public class AppActivity extends Cocos2dxActivity {
	static {
		System.loadLibrary("fmod");
		System.loadLibrary("uv");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FMOD.init(this);
		PlatformSDK.init(this);
	}

	@Override
	protected void onDestroy() {
		// FMOD and PlatformSDK close before super.onDestroy, reversing onCreate, where they start
		// after super.onCreate.
		FMOD.close();
		PlatformSDK.close();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();

		PlatformSDK.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();

		PlatformSDK.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		PlatformSDK.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();

		PlatformSDK.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();

		PlatformSDK.onStop();
	}	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		PlatformSDK.onActivityResult(requestCode, resultCode, data);
	}	

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		PlatformSDK.onNewIntent(intent);
	}

	@Override  
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {  
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		PlatformSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
