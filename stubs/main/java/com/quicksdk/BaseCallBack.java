/*
 * Stand-in for the QuickSDK framework (not served): the callback of extension functions.
 */
package com.quicksdk;

public interface BaseCallBack {
    void onSuccess(Object... args);

    void onFailed(Object... args);
}
