/*
 * Stand-in for the QuickSDK framework (not served): Extend reads the channel settings and forwards
 * extension functions to the channel's ExtendAdapter. No QuickSDK plug-in is installed here, so
 * callPlugin has nobody to hand the call to.
 */
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.apiadapter.ewan.ExtendAdapter;
import com.quicksdk.utility.AppConfig;

public class Extend {
    private static final Extend INSTANCE = new Extend();

    public static Extend getInstance() {
        return INSTANCE;
    }

    public String getExtrasConfig(String key) {
        return AppConfig.getInstance().getConfigValue(key);
    }

    public int getChannelType() {
        return AppConfig.getInstance().getChannelType();
    }

    public boolean isFunctionSupported(int funcCode) {
        return ExtendAdapter.getInstance().isFunctionSupported(funcCode);
    }

    public void callFunctionWithParamsCallBack(Activity activity, int funcCode, BaseCallBack callBack, Object... params) {
        ExtendAdapter.getInstance().callFunctionWithParamsCallBack(activity, funcCode, callBack, params);
    }

    public void callPlugin(Activity activity, int pluginCode, Object... params) {
    }
}
