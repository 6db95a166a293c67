/*
 * Stand-in for the ewan channel SDK (not served): the login and account switch callback.
 */
package cn.ewan.supersdk.open;

public interface SuperLoginListener {
    void onLoginSuccess(SuperLogin login);

    void onLoginFail(String desc);

    void onNoticeGameToSwitchAccount();

    void onSwitchAccountSuccess(SuperLogin login);

    void onLoginCancel();
}
