/*
 * Sends signed POST requests to the server's antiIndulgence endpoints: verify a real name and ID
 * card number, fetch the user's login time, report online minutes, and change the user type. Each
 * method reads appKey from the SDKDYB config and builds sorted parameters. It signs them with
 * SignUtil and posts them through HttpConnectionUtil.asyncConnect. The reply is parsed into
 * HttpResult and counts as success only when its code equals RET_SUCCESS. Outcomes reach the
 * caller through AuthRequestListener, except in submitOnline, which only logs.
 */
package com.dorrivan.integrate.auth.http;

import android.text.TextUtils;

import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.auth.SignUtil;
import com.dorrivan.integrate.auth.UserAuthManage;
import com.dorrivan.integrate.bean.SDKConfigData;
import com.dorrivan.integrate.network.HttpConnectionUtil;
import com.dorrivan.integrate.network.HttpConnectionUtil.HttpConnectionCallback;
import com.dorrivan.integrate.network.HttpConnectionUtil.HttpMethod;
import com.dorrivan.integrate.network.HttpUrl;
import com.dorrivan.integrate.util.DeviceUtil;
import com.dorrivan.integrate.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.TreeMap;

public class AuthRequest {
	
	/**
	 * onSuccess receives the parsed HttpResult only from requestRemianTime; the other methods pass
	 * null. onFailed receives either a fixed message or the server's code and error text.
	 */
	public interface AuthRequestListener{
		void onSuccess(HttpResult result);
		void onFailed(String msg);
	}
	
	/**
	 * Checks the name and ID number locally before any network call and stops at the first check
	 * that fails, each with its own message. All of this, the request included, runs only when
	 * listener is non-null, so a null listener makes the call do nothing. An encoding error from
	 * signing is thrown to the caller rather than caught.
	 */
	public static void checkIdCard(String realname,String idCard,final AuthRequestListener listener) throws Exception{
		if(listener != null) {
			if(TextUtils.isEmpty(realname)) {
				listener.onFailed("请输入真实姓名");
				return;
			}
			if(TextUtils.isEmpty(idCard)) {
				listener.onFailed("请输入身份证号");
				return;
			}
			
			if(!SignUtil.isIDNumber(idCard)) {
				listener.onFailed("请输入合法身份证号");
				return;
			}
			SDKConfigData sdkParams = SDKDYB.getInstance().getSDKParams();
			String url = HttpUrl.getInstance().getUrl()+"antiIndulgence/verified";
			String appKey = sdkParams.getValue(SDKConfigData.Params.SDK_APP_KEY);
			String uid = UserAuthManage.getUid();
			// TreeMap keeps its keys sorted, so SignUtil sees the same key order whatever order
			// the fields are put in.
			TreeMap<String, Object> treeMap = new TreeMap<>();
			treeMap.put("appKey", appKey);
			treeMap.put("userId", uid);
			treeMap.put("name", realname);
			treeMap.put("idCard", idCard);
			// The signature is computed before "sign" is added, so it covers only the four request
			// fields and never its own value.
			String sign = SignUtil.getSignData(treeMap, "");
			treeMap.put("sign", sign);
			// The callbacks arrive asynchronously, and onFault reports a transport failure with a
			// fixed message.
			HttpConnectionUtil.asyncConnect(url, treeMap, HttpMethod.POST, null, new HttpConnectionCallback() {
				@Override
				public void onFault() {
					listener.onFailed("认证失败");
				}
				
				@Override
				public void onComplete(String result, Object custom) {
					try {
						HttpResult ret = new HttpResult(result);
						// getCode comes from optString, so a missing code reads as an empty string
						// and goes to the failure branch instead of throwing.
						if(TextUtils.equals(ret.getCode(), HttpResult.RET_SUCCESS)) {
							listener.onSuccess(null);
						} else {
							listener.onFailed(ret.getError_msg());
						}
					} catch (Exception e) {
						// Malformed JSON makes the HttpResult constructor throw, and that ends
						// here with the same fixed message as a transport fault.
						e.printStackTrace();
						LogUtil.e("requet check id card failed:"+e.getLocalizedMessage());
						listener.onFailed("认证失败");
					}
					
				}
			});
		}
	}
	
	/**
	 * On success the whole HttpResult is passed on, so the caller can read getData. That data can
	 * still be null when the reply had no data object. listener must be non-null because both
	 * callbacks call it directly.
	 */
	public static void requestRemianTime(String userType,final AuthRequestListener listener) {
		SDKConfigData sdkParams = SDKDYB.getInstance().getSDKParams();
		String url = HttpUrl.getInstance().getUrl()+"antiIndulgence/getLoginTime";
		String appKey = sdkParams.getValue(SDKConfigData.Params.SDK_APP_KEY);
		String channel = sdkParams.getValue(SDKConfigData.Params.ADV_CHANNEL);
		String uid = UserAuthManage.getUid();
		TreeMap<String, Object> treeMap = new TreeMap<>();
		treeMap.put("appKey", appKey);
		treeMap.put("advChannel", channel);
		treeMap.put("userId", uid);
		// An empty string replaces a null Android id, so deviceNo is always present in the signed
		// map.
		treeMap.put("deviceNo",DeviceUtil.getAndroidId(SDKDYB.getInstance().getContext())==null?"":DeviceUtil.getAndroidId(SDKDYB.getInstance().getContext()));
		treeMap.put("userType", userType);
		String sign = "";
		// If encoding fails, the exception is only printed and sign stays empty, yet the request
		// is still sent.
		try {
			sign = SignUtil.getSignData(treeMap, "");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		treeMap.put("sign", sign);
		HttpConnectionUtil.asyncConnect(url, treeMap, HttpMethod.POST, null, new HttpConnectionCallback() {
			@Override
			public void onFault() {
				listener.onFailed("500 requet check id card failed");
			}
			
			@Override
			public void onComplete(String result, Object custom) {
				try {
					HttpResult ret = new HttpResult(result);
					if(TextUtils.equals(ret.getCode(), HttpResult.RET_SUCCESS)) {
						listener.onSuccess(ret);
					} else {
						// The failure text joins code and message with an underscore: code "401"
						// with message "expired" gives "401_expired".
						listener.onFailed(ret.getCode() + "_" + ret.getError_msg());
					}
				} catch (Exception e) {
					// Parse errors pass on the exception's own message rather than a fixed one.
					e.printStackTrace();
					LogUtil.e("requet check id card failed:"+e.getLocalizedMessage());
					listener.onFailed(e.getLocalizedMessage());
				}
			}
		});
	}

	/**
	 * There is no listener, so the outcome is only logged and a non-success code produces no
	 * output at all.
	 */
	public static void submitOnline(String uid,int onlineTime) {
		SDKConfigData sdkParams = SDKDYB.getInstance().getSDKParams();
		String url = HttpUrl.getInstance().getUrl()+"antiIndulgence/reportOnline";
		String appKey = sdkParams.getValue(SDKConfigData.Params.SDK_APP_KEY);
		TreeMap<String, Object> treeMap = new TreeMap<>();
		treeMap.put("appKey", appKey);
		treeMap.put("userId", uid);
		// The minutes are sent as text, so 15 becomes "15" before signing.
		treeMap.put("minute", String.valueOf(onlineTime));

		String sign = "";
		try {
			sign = SignUtil.getSignData(treeMap, "");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		treeMap.put("sign", sign);
		HttpConnectionUtil.asyncConnect(url, treeMap, HttpMethod.POST, null, new HttpConnectionCallback() {
			@Override
			public void onFault() {
				LogUtil.e("requet is_auth failed");
			}

			@Override
			public void onComplete(String result, Object custom) {
				try {
					HttpResult ret = new HttpResult(result);
					if (TextUtils.equals(ret.getCode(), HttpResult.RET_SUCCESS)) {
						LogUtil.i("submit online success");
					}
				} catch (Exception e) {
					e.printStackTrace();
					LogUtil.e("requet is_auth failed:" + e.getLocalizedMessage());
				}
			}
		});
	}

	/**
	 * Success passes null to the listener, so the new user type is not reported back by this call.
	 */
	public static void changeUserType(String uid,final AuthRequestListener listener) {
		SDKConfigData sdkParams = SDKDYB.getInstance().getSDKParams();
		String url = HttpUrl.getInstance().getUrl() + "antiIndulgence/changeUserType";
		String appKey = sdkParams.getValue(SDKConfigData.Params.SDK_APP_KEY);
		TreeMap<String, Object> treeMap = new TreeMap<>();
		treeMap.put("appKey", appKey);
		treeMap.put("userId", uid);

		String sign = "";
		try {
			sign = SignUtil.getSignData(treeMap, "");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		treeMap.put("sign", sign);
		HttpConnectionUtil.asyncConnect(url, treeMap, HttpMethod.POST, null, new HttpConnectionCallback() {
			@Override
			public void onFault() {
				listener.onFailed("请求失败");
			}

			@Override
			public void onComplete(String result, Object custom) {
				try {
					HttpResult ret = new HttpResult(result);
					if (TextUtils.equals(ret.getCode(),HttpResult.RET_SUCCESS)) {
						listener.onSuccess(null);
					} else {
						listener.onFailed(ret.getCode() + "_" + ret.getError_msg());
					}
				} catch (Exception e) {
					e.printStackTrace();
					LogUtil.e("requet check id card failed:" + e.getLocalizedMessage());
					listener.onFailed("请求失败");
				}

			}
		});
	}
	
}
