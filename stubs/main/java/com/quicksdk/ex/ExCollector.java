/*
 * Stand-in for the QuickSDK framework (not served): its error reporting. There is no QuickSDK
 * server here, so reported errors go to the log.
 */
package com.quicksdk.ex;

import android.util.Log;

public class ExCollector {
    public static void reportError(Throwable error, ExNode node) {
        Log.e("quicksdk.ex", node + ": " + error, error);
    }
}
