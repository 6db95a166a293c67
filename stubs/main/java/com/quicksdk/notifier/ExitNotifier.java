/*
 * Stand-in for the QuickSDK framework (not served): the game's exit callback.
 */
package com.quicksdk.notifier;

public interface ExitNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
