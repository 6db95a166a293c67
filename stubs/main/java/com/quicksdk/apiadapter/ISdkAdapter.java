/*
 * Stand-in for the QuickSDK framework (not served): a channel adapter's init, exit and versions.
 */
package com.quicksdk.apiadapter;

import android.app.Activity;

public interface ISdkAdapter {
    String getChannelSdkVersion();

    void init(Activity activity);

    void exit(Activity activity);

    String getSdkSubVersion();

    boolean isShowExitDialog();

    void checkUpdate(Activity activity);
}
