/*
 * Stand-in for the ewan channel SDK (not served): the role data the game reports.
 */
package cn.ewan.supersdk.open;

public class CollectInfo {
    private int dataType;
    private String roleId;
    private int roleLevel;
    private String rolename;
    private String serverid;
    private String servername;
    private String extend;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public String getServerid() {
        return serverid;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public String getServername() {
        return servername;
    }

    public void setServername(String servername) {
        this.servername = servername;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }
}
