/*
 * Stand-in for the QuickSDK framework (not served): a channel adapter's billing.
 */
package com.quicksdk.apiadapter;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public interface IPayAdapter {
    String getPayParams();

    void pay(Activity activity, String orderId, String extrasParams, OrderInfo orderInfo, GameRoleInfo roleInfo);
}
