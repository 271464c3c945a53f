/*
 * Plain holder for ten string fields, each with a getter and setter and no checks.
 * UserManager.login fills all ten from the server reply, the SDK config and device data before
 * passing the result to SDKHelper.loginSuccess.
 */
package com.dorrivan.integrate.bean;

/**
 * Login data handed to GameLoginCallBack.loginSuccess.
 */
public class LoginResult {

	private String userId;	//SDK用户ID
	/**
	 * Comes from the server reply; a reply without it fails the login instead of leaving this
	 * null.
	 */
	private String token;
	/**
	 * Set from the reply with optString, so it is "" rather than null when the server leaves it
	 * out.
	 */
	private String thirdAccoutId;	//渠道账号ID
	/**
	 * Read from the SDK config, not from the server reply.
	 */
	private String appId;
	private String thirdAppId;	//渠道appId
	/**
	 * Taken from UploadServer, not from the login reply.
	 */
	private String advChannel;
	private String subChannel;	//子渠道
	private String sdkVersion;
	private String deviceInfo;
	/**
	 * Holds the same value UserManager keeps as extension.
	 */
	private String exInfo;	//扩展信息

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getThirdAccoutId() {
		return thirdAccoutId;
	}

	public void setThirdAccoutId(String thirdAccoutId) {
		this.thirdAccoutId = thirdAccoutId;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getThirdAppId() {
		return thirdAppId;
	}

	public void setThirdAppId(String thirdAppId) {
		this.thirdAppId = thirdAppId;
	}

	public String getAdvChannel() {
		return advChannel;
	}

	public void setAdvChannel(String advChannel) {
		this.advChannel = advChannel;
	}

	public String getSubChannel() {
		return subChannel;
	}

	public void setSubChannel(String subChannel) {
		this.subChannel = subChannel;
	}

	public String getSdkVersion() {
		return sdkVersion;
	}

	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	public String getDeviceInfo() {
		return deviceInfo;
	}

	public void setDeviceInfo(String deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	public String getExInfo() {
		return exInfo;
	}

	public void setExInfo(String exInfo) {
		this.exInfo = exInfo;
	}
}
