/*
 * Stand-in for the QuickSDK framework (not served): the game's init callback.
 */
package com.quicksdk.notifier;

public interface InitNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
