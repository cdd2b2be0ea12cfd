/*
 * Mutable carrier for one game character's data, filled through setters and passed to
 * IUser.submitExtraData, IAppEvents.setEvent and SubmitExtraDataUtil.submitExtraData.
 */
package com.ck.sdk.bean;

/** 角色数据 */
public class UserExtraData {
    /**
     * Plain int with no range check in this class; it stays 0 until set.
     */
    private int callType;
    private String roleID;
    private String roleName;
    /**
     * The level is kept as text, not a number, and SubmitExtraDataUtil posts it unchanged as
     * roleLevel.
     */
    private String roleLevel;
    private String gameName;
    /**
     * Stored as a long and posted as roleCTime; it stays 0 when never set.
     */
    private long roleCTime;
    private String zoneId;
    /**
     * SubmitExtraDataUtil.submitExtraData posts zoneId but not zoneName, gameName or callType, so
     * setting only these leaves the upload unchanged.
     */
    private String zoneName;
    private String serverID;
    private String serverName;

    public int getCallType() {
        return callType;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public long getRoleCTime() {
        return roleCTime;
    }

    public void setRoleCTime(long roleCTime) {
        this.roleCTime = roleCTime;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
