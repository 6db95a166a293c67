/*
 * Stand-in for QuickSDK's verification server (not served). It checks the channel token with the
 * channel, as the real server does, and adds the real-name data the channel holds: real name "1"
 * with the birth date (yyyyMMdd) as extra when the account gave one, "0" and no extra when not.
 */
package com.quicksdk.net;

import android.app.Activity;
import android.text.TextUtils;

import cn.ewan.supersdk.open.SuperLogin;
import cn.ewan.supersdk.open.SuperPlatform;

import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.LoginNotifier;

public class Connect {
    private static final Connect INSTANCE = new Connect();

    public static Connect getInstance() {
        return INSTANCE;
    }

    public void login(Activity activity, UserInfo userInfo, LoginNotifier notifier) {
        SuperLogin login = SuperPlatform.getInstance().verifyToken(userInfo.getToken());
        if (login == null || !login.getOpenid().equals(userInfo.getUID())) {
            notifier.onFailed("token not valid", "");
            return;
        }
        UserInfo verified = new UserInfo();
        verified.setUID(login.getOpenid());
        verified.setUserName(login.getUsername());
        verified.setToken(userInfo.getToken());
        verified.setChannelToken(login.getToken());
        boolean realName = !TextUtils.isEmpty(login.getBirthday());
        verified.setRealName(realName ? "1" : "0");
        verified.setExtra(realName ? login.getBirthday() : null);
        notifier.onSuccess(verified);
    }
}
