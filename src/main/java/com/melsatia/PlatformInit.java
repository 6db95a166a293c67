package com.melsatia;

import com.melsatia.quick.QuickSDKDelegate;

public class PlatformInit {
    public static void init() {
        PlatformSDK.registerDelegate("quick_sdk", new QuickSDKDelegate());
    }
}
