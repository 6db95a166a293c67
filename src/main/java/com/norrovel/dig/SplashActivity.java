/*
 * Shows the QuickSDK splash on white, then starts AppActivity and finishes itself so Back skips
 * the splash.
 */
package com.norrovel.dig;

import android.content.Intent;
import android.graphics.Color;

import com.quicksdk.QuickSdkSplashActivity;

public class SplashActivity extends QuickSdkSplashActivity {
	@Override
	public void onSplashStop() {
		Intent intent = new Intent(this, AppActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public int getBackgroundColor() {
		return Color.WHITE;//Background color
	}
}
