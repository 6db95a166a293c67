/*
 * Stand-in for the QuickSDK framework (not served): the game's logout callback.
 */
package com.quicksdk.notifier;

public interface LogoutNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
