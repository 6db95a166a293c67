/*
 * Static wrappers over android.util.Log that put every message under the single tag sdkf. The
 * private constructor prevents instances.
 */
package com.veltevio.sdkf.log;

import android.util.Log;

public final class Logger
{
    private static final String TAG = "sdkf";

    private Logger()
    {
    }

    public static void info(String message)
    {
        Log.i(TAG, message);
    }

    public static void debug(String message)
    {
        Log.d(TAG, message);
    }

    public static void error(String message)
    {
        Log.e(TAG, message);
    }
}
