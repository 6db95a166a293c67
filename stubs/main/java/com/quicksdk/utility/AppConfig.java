/*
 * Stand-in for the QuickSDK framework (not served): the channel settings, read from the
 * application's manifest meta-data, and the product code the game gave to init.
 */
package com.quicksdk.utility;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();

    private Bundle metaData = new Bundle();
    private String productCode;

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public void load(Context context) {
        try {
            Bundle bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            metaData = bundle == null ? new Bundle() : bundle;
        } catch (PackageManager.NameNotFoundException e) {
            metaData = new Bundle();
        }
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getConfigValue(String key) {
        Object value = metaData.get(key);
        return value == null ? null : String.valueOf(value);
    }

    public int getChannelType() {
        return metaData.getInt("channel_type");
    }

    public String getProductCode() {
        return productCode;
    }
}
