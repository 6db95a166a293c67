/*
 * Stand-in for the QuickSDK framework (not served): Payment hands the order to the channel's
 * PayAdapter. The real framework first registers the order with QuickSDK's server, which is not
 * here, so no QuickSDK order id is passed and the adapter uses the game's own order id.
 */
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.apiadapter.ewan.PayAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public class Payment {
    private static final Payment INSTANCE = new Payment();

    public static Payment getInstance() {
        return INSTANCE;
    }

    public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {
        PayAdapter.getInstance().pay(activity, null, orderInfo.getExtrasParams(), orderInfo, roleInfo);
    }
}
