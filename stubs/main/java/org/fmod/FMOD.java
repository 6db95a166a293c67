/*
 * Stand-in for the FMOD audio engine's Java side (an engine, not rebuilt here): it only keeps
 * whether the game started it.
 */
package org.fmod;

import android.content.Context;

public class FMOD {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void close() {
        context = null;
    }

    public static boolean checkInit() {
        return context != null;
    }
}
