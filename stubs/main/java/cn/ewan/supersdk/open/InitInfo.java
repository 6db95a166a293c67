/*
 * Stand-in for the ewan channel SDK (not served): the game's channel settings for init.
 */
package cn.ewan.supersdk.open;

public class InitInfo {
    private String appId;
    private String packetid;
    private String signKey;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPacketid() {
        return packetid;
    }

    public void setPacketid(String packetid) {
        this.packetid = packetid;
    }

    public String getSignKey() {
        return signKey;
    }

    public void setSignKey(String signKey) {
        this.signKey = signKey;
    }
}
