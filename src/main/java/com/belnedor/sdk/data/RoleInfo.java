/*
 * Carries the reported role's app, server, level and creation time as strings, each null until its
 * setter is called.
 */
package com.belnedor.sdk.data;

/** The role that the game reports with GMcenter.submitRoleInfo. */
public class RoleInfo {
	/**
	 * A string here, while UserInfo keeps its app id as an int and turns it into a string in
	 * getAppId.
	 */
	private String appId;
	private String roleId;
	private String roleName;
	private String roleLevel;
	private String serverId;
	private String serverName;
	private String vipLevel;
	private String roleCreateTime;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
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

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setVipLevel(String vipLevel) {
		this.vipLevel = vipLevel;
	}

	public String getRoleCreateTime() {
		return roleCreateTime;
	}
}
