/*
 * Registers the three delegates under the codes callers pass to PlatformSDK. A repeated call
 * replaces each entry with a fresh instance.
 */
package com.melsatia;

import com.melsatia.guest.GuestDelegate;
import com.melsatia.quick.QuickSDKDelegate;
import com.melsatia.wechat.WechatDelegate;

public class PlatformInit {
    public static void init() {
        PlatformSDK.registerDelegate("quick_sdk", new QuickSDKDelegate());
        PlatformSDK.registerDelegate("guest", new GuestDelegate());
        PlatformSDK.registerDelegate("wechat", new WechatDelegate());
    }
}
