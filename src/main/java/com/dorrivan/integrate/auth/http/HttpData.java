/*
 * Holds the data object of a server reply as parsed by HttpResult, and converts it into a
 * UserAuthBean for the auth layer.
 */
package com.dorrivan.integrate.auth.http;

import com.dorrivan.integrate.auth.UserAuthBean;

public class HttpData {
	private String msg;
	private int remainTime;
	private String userType;
	
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public int getRemainTime() {
		return remainTime;
	}
	public void setRemainTime(int remainTime) {
		this.remainTime = remainTime;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	/**
	 * Copies the remaining time and user type, together with the given uid, into a new bean. data
	 * must be non-null, which HttpResult.getData does not guarantee.
	 */
	public static UserAuthBean toUserAuthBean(String UID,HttpData data) {
		UserAuthBean bean = new UserAuthBean();
		bean.setUid(UID);
		bean.setRemainingTime(data.getRemainTime());
		bean.setType(data.getUserType());
		return bean;
	}
}
