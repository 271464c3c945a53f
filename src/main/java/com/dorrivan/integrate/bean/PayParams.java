/*
 * Carries one purchase from the game to the SDK as plain fields with no checks. The strings stay
 * null and count stays 0 until set. Several fields have only setters: roleBalance, roleParty,
 * exchangeRate, coinType, count, oExInfo, channelProductId and channelProductPrice. Code outside
 * this class can set them but can read them back only through toString.
 */
package com.dorrivan.integrate.bean;

/**
 * Payment parameters the game passes to DYBSDK.startPay; orderId and oExInfo are replaced by the
 * SDK order's values once the order is created.
 */
public class PayParams {

	private String orderId;	//订单号
	private String serverId;	//服务器ID
	private String serverName;	//服务器名称
	private String roleId;	//角色ID
	private String roleName;	//角色名
	private String roleLevel;	//角色等级
	private String roleVIPLevel;	//角色VIP等级
	private String roleBalance;	//角色余额
	private String roleParty;	//阵营/帮派
	private String exchangeRate;	//兑换比例
	/**
	 * Kept as the caller's text, so its format, such as "6" or "6.00", is whatever the game
	 * passes.
	 */
	private String money;	//价格，单位元
	private String coinType;	//货币类型
	private String productId;	//商品id
	private String productName;	//商品名称
	private String productDesc;	//商品介绍
	/**
	 * The only non-string field; it reads 0 when the game never sets it.
	 */
	private int count;	//商品数量
	/**
	 * Set by the game, as opposed to oExInfo, which comes back from order creation.
	 */
	private String rExInfo;	//游戏扩展信息
	private String oExInfo;	//下单返回的扩展信息
	private String channelProductId;	//渠道商品id
	private String channelProductPrice;	//渠道商品价格

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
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

	public void setRoleBalance(String roleBalance) {
		this.roleBalance = roleBalance;
	}

	public void setRoleParty(String roleParty) {
		this.roleParty = roleParty;
	}

	public void setExchangeRate(String exchangeRate) {
		this.exchangeRate = exchangeRate;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public void setCoinType(String coinType) {
		this.coinType = coinType;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getrExInfo() {
		return rExInfo;
	}

	public void setrExInfo(String rExInfo) {
		this.rExInfo = rExInfo;
	}

	/**
	 * There is no getter, so after this call the value shows up only in toString.
	 */
	public void setoExInfo(String oExInfo) {
		this.oExInfo = oExInfo;
	}

	public void setChannelProductId(String channelProductId) {
		this.channelProductId = channelProductId;
	}

	public void setChannelProductPrice(String channelProductPrice) {
		this.channelProductPrice = channelProductPrice;
	}

	/**
	 * Prints every field, including those without getters, and writes a null string inside the
	 * quotes. Example: with only money set to "6", the output has orderId='null', money='6' and
	 * count=0.
	 */
	@Override
	public String toString() {
		return "PayParams{" +
				"orderId='" + orderId + '\'' +
				", serverId='" + serverId + '\'' +
				", serverName='" + serverName + '\'' +
				", roleId='" + roleId + '\'' +
				", roleName='" + roleName + '\'' +
				", roleLevel='" + roleLevel + '\'' +
				", roleVIPLevel='" + roleVIPLevel + '\'' +
				", roleBalance='" + roleBalance + '\'' +
				", roleParty='" + roleParty + '\'' +
				", exchangeRate='" + exchangeRate + '\'' +
				", money='" + money + '\'' +
				", coinType='" + coinType + '\'' +
				", productId='" + productId + '\'' +
				", productName='" + productName + '\'' +
				", productDesc='" + productDesc + '\'' +
				", count=" + count +
				", rExInfo='" + rExInfo + '\'' +
				", oExInfo='" + oExInfo + '\'' +
				", channelProductId='" + channelProductId + '\'' +
				", channelProductPrice='" + channelProductPrice + '\'' +
				'}';
	}
}
