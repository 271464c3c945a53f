/*
 * Holds one role data report that the game fills in before calling the SDK.
 * ParamsCheckoutUtils.checkoutSetData validates it. It is Serializable, so a filled instance can
 * be written out as bytes and read back later.
 */
package com.dorrivan.integrate.bean;

import java.io.Serializable;

/**
 * Role data the game reports through DYBSDK.setData; submitType 1 enter game, 2 create role,
 * 3 level up, 4 exit.
 */
public class SubmitExtraDataParams implements Serializable {

	/**
	 * A fixed version id keeps serialized copies readable after compatible edits to the class;
	 * changing it makes earlier copies fail to read with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * checkoutSetData rejects any value outside the inclusive range from ConstantUtil.ENTER_GAME
	 * to ConstantUtil.EXIT.
	 */
	private int submitType;	//上报类型
	private String serverId;	//服务器ID
	private String serverName;	//服务器名称
	private String roleId;	//角色ID
	private String roleName;	//角色名
	private String roleLevel;	//角色等级
	/**
	 * The VIP level, balance, society and rExInfo are optional; checkoutSetData requires only
	 * serverId, serverName, roleId, roleName and roleLevel to be non-empty.
	 */
	private String roleVIPLevel;	//角色VIP等级
	private String roleBalance;	//角色余额
	private String society;	//所属帮派
	private String rExInfo;	//扩展信息

	public int getSubmitType() {
		return submitType;
	}

	public void setSubmitType(int submitType) {
		this.submitType = submitType;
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

	public String getRoleVIPLevel() {
		return roleVIPLevel;
	}

	public void setRoleVIPLevel(String roleVIPLevel) {
		this.roleVIPLevel = roleVIPLevel;
	}

	public String getRoleBalance() {
		return roleBalance;
	}

	public void setRoleBalance(String roleBalance) {
		this.roleBalance = roleBalance;
	}

	public String getSociety() {
		return society;
	}

	public void setSociety(String society) {
		this.society = society;
	}

	/**
	 * rExInfo has no getter, so toString is the only place that reads it.
	 */
	public void setrExInfo(String rExInfo) {
		this.rExInfo = rExInfo;
	}

	@Override
	public String toString() {
		// Every field is printed, and an unset string shows as 'null'.
		return "SubmitExtraDataParams{" +
				"submitType=" + submitType +
				", serverId='" + serverId + '\'' +
				", serverName='" + serverName + '\'' +
				", roleId='" + roleId + '\'' +
				", roleName='" + roleName + '\'' +
				", roleLevel='" + roleLevel + '\'' +
				", roleVIPLevel='" + roleVIPLevel + '\'' +
				", roleBalance='" + roleBalance + '\'' +
				", society='" + society + '\'' +
				", rExInfo='" + rExInfo + '\'' +
				'}';
	}
}
