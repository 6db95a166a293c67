/*
 * Stand-in for the ewan channel SDK (not served): a signed-in channel account.
 */
package cn.ewan.supersdk.open;

public class SuperLogin {
    private final String openid;
    private final String username;
    private final String token;
    private final String birthday;

    SuperLogin(String openid, String username, String token, String birthday) {
        this.openid = openid;
        this.username = username;
        this.token = token;
        this.birthday = birthday;
    }

    public String getOpenid() {
        return openid;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }

    /** The birth date the account gave (yyyyMMdd), empty when none. */
    public String getBirthday() {
        return birthday;
    }
}
