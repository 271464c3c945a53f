/*
 * Parses a JSON server reply into a code, an error message and an optional HttpData; success means
 * the code equals the string "200".
 */
package com.dorrivan.integrate.auth.http;

import org.json.JSONObject;

public class HttpResult {
	private String code;
	private String errMsg;
	private HttpData data;
	
	public static final String RET_SUCCESS = "200";
	
	
	
	/**
	 * Invalid JSON throws here, but missing fields do not. optString yields an empty string and
	 * optInt yields 0, so a reply without onlineTime reads as zero remaining time. data stays null
	 * when the reply has no data object.
	 */
	public HttpResult(String result) throws Exception {
		JSONObject object = new JSONObject(result);
		code = object.optString("code");
		errMsg = object.optString("error_msg");
		JSONObject dataObject = object.optJSONObject("data");
		if(dataObject!=null){
			data = new HttpData();
			data.setMsg(dataObject.optString("msg"));
			data.setRemainTime(dataObject.optInt("onlineTime"));
			data.setUserType(dataObject.optString("userType",""));
		}
	}
	public void setData(HttpData data) {
		this.data = data;
	}
	public HttpData getData() {
		return data;
	}
	
	public void setCode(String code) {
		this.code = code;
	}
	public String getCode() {
		return code;
	}
	
	public void setError_msg(String error_msg) {
		this.errMsg = error_msg;
	}
	public String getError_msg() {
		return errMsg;
	}
}
