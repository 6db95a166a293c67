/*
 * Stand-in for the QuickSDK framework (not served): Sdk forwards the game's start, life cycle and
 * exit to the channel's adapters. The channel's Application subclass does not call
 * onApplicationInit, so the first onCreate of each application does.
 */
package com.quicksdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.quicksdk.apiadapter.ewan.ActivityAdapter;
import com.quicksdk.apiadapter.ewan.SdkAdapter;
import com.quicksdk.utility.AppConfig;

public class Sdk {
    private static final Sdk INSTANCE = new Sdk();

    private Context application;

    public static Sdk getInstance() {
        return INSTANCE;
    }

    public void onCreate(Activity activity) {
        Context context = activity.getApplicationContext();
        if (context != application) {
            application = context;
            AppConfig.getInstance().load(context);
            ActivityAdapter.getInstance().onApplicationInit(context);
        }
        ActivityAdapter.getInstance().onCreate(activity);
    }

    public void init(Activity activity, String productCode, String productKey) {
        AppConfig.getInstance().setProductCode(productCode);
        SdkAdapter.getInstance().init(activity);
    }

    public void onStart(Activity activity) {
        ActivityAdapter.getInstance().onStart(activity);
    }

    public void onRestart(Activity activity) {
        ActivityAdapter.getInstance().onRestart(activity);
    }

    public void onResume(Activity activity) {
        ActivityAdapter.getInstance().onResume(activity);
    }

    public void onPause(Activity activity) {
        ActivityAdapter.getInstance().onPause(activity);
    }

    public void onStop(Activity activity) {
        ActivityAdapter.getInstance().onStop(activity);
    }

    public void onDestroy(Activity activity) {
        ActivityAdapter.getInstance().onDestroy(activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ActivityAdapter.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
        ActivityAdapter.getInstance().onNewIntent(intent);
    }

    public void exit(Activity activity) {
        SdkAdapter.getInstance().exit(activity);
    }
}
