/*
 * Keeps one shared instance that sends signed POST requests to the SDK server. login checks a
 * channel login, stores the returned userId and extension, and reports through SDKHelper.
 * getRealNameInfo then asks for the real-name state of that stored userId. Both put their
 * parameters in a TreeMap so the signature covers them in sorted key order, then add the sign
 * last.
 */
package com.dorrivan.integrate.api;

import android.app.Activity;
import android.text.TextUtils;

import com.dorrivan.integrate.auth.SignUtil;
import com.dorrivan.integrate.auth.http.HttpResult;
import com.dorrivan.integrate.bean.LoginResult;
import com.dorrivan.integrate.bean.SDKConfigData;
import com.dorrivan.integrate.helper.SDKHelper;
import com.dorrivan.integrate.helper.UploadServer;
import com.dorrivan.integrate.network.HttpConnectionUtil;
import com.dorrivan.integrate.network.HttpConnectionUtil.HttpConnectionCallback;
import com.dorrivan.integrate.network.HttpConnectionUtil.HttpMethod;
import com.dorrivan.integrate.network.HttpUrl;
import com.dorrivan.integrate.util.DeviceUtil;
import com.dorrivan.integrate.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 渠道登录结果到SDK服务器校验，保存SDK用户ID与扩展信息
 */
public class UserManager {

	private static UserManager instance;

	/**
	 * Both stay null until a login is verified by the server.
	 */
	private String userId;
	private String extension;

	private UserManager() {

	}

	/**
	 * Created on first use; later calls return the same object, so every caller shares userId and
	 * extension.
	 */
	public static UserManager getInstance() {
		if (instance == null) {
			instance = new UserManager();
		}
		return instance;
	}

	/**
	 * 渠道登录成功后调用：channelJson为渠道返回的登录数据（如uid、token），userType为渠道给出的用户类型。
	 * The answer comes on the request thread, through SDKHelper.loginSuccess or loginFail.
	 */
	public void login(final String channelJson, final Activity activity, final String userType) {
		final SDKConfigData sdkParams = SDKDYB.getInstance().getSDKParams();
		String url = HttpUrl.getInstance().getUrl() + "api/login";
		String deviceNo = DeviceUtil.getAndroidId(activity);
		TreeMap<String, Object> treeMap = new TreeMap<>();
		treeMap.put("appKey", sdkParams.getValue(SDKConfigData.Params.SDK_APP_KEY));
		treeMap.put("advChannel", sdkParams.getValue(SDKConfigData.Params.ADV_CHANNEL));
		treeMap.put("channelData", channelJson);
		// A null id is turned into "" so it is still signed and sent instead of being left out.
		treeMap.put("deviceNo", deviceNo == null ? "" : deviceNo);
		treeMap.put("userType", userType);
		String sign = "";
		try {
			// With key "", nothing is appended before hashing. Example: the sorted input is
			// advChannel=b&appKey=a&channelData=c&deviceNo=d&userType=u, and its MD5 becomes the
			// sign.
			sign = SignUtil.getSignData(treeMap, "");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Added only after signing, so the sign is not part of its own input. If encoding failed,
		// the request still goes out with an empty sign.
		treeMap.put("sign", sign);
		HttpConnectionUtil.asyncConnect(url, treeMap, HttpMethod.POST, null, new HttpConnectionCallback() {
			@Override
			public void onFault() {
				LogUtil.e("login verify fault");
				SDKHelper.loginFail();
			}

			@Override
			public void onComplete(String response, Object custom) {
				try {
					JSONObject jsonObj = new JSONObject(response);
					int code = jsonObj.getInt("code");
					// Any code other than 200 ends the login as a failure.
					if (code != 200) {
						LogUtil.e("login verify failed:" + code + "_" + jsonObj.optString("error_msg"));
						SDKHelper.loginFail();
						return;
					}
					JSONObject data = jsonObj.getJSONObject("data");
					userId = data.getString("userId");
					// optString gives "" when extension is missing, whereas a missing userId or
					// token throws and reaches the catch below.
					extension = data.optString("extension");

					LoginResult result = new LoginResult();
					result.setUserId(userId);
					result.setToken(data.getString("token"));
					result.setThirdAccoutId(data.optString("thirdAccountId"));
					result.setExInfo(extension);
					result.setAdvChannel(UploadServer.getAdvChannel());
					result.setSubChannel(UploadServer.getSubChannel(activity));
					result.setAppId(sdkParams.getValue(SDKConfigData.Params.SDK_APP_ID));
					result.setSdkVersion(sdkParams.getValue(SDKConfigData.Params.SDK_VERSION));
					// 渠道应用ID（本包渠道的配置项）
					result.setThirdAppId(sdkParams.getValue("ys_appid"));
					result.setDeviceInfo(DeviceUtil.getDeviceId(activity));
					SDKHelper.loginSuccess(result, userType);
				} catch (Exception e) {
					e.printStackTrace();
					LogUtil.e("login verify failed:" + response);
					SDKHelper.loginFail();
				}
			}
		});
	}

	/**
	 * 从SDK服务器获取实名信息；code为用户类型，0为未实名
	 */
	public void getRealNameInfo(Activity activity) {
		SDKConfigData sdkParams = SDKDYB.getInstance().getSDKParams();
		String url = HttpUrl.getInstance().getUrl() + "antiIndulgence/getRealNameInfo";
		TreeMap<String, Object> treeMap = new TreeMap<>();
		treeMap.put("appKey", sdkParams.getValue(SDKConfigData.Params.SDK_APP_KEY));
		// Null before a verified login; getSignData skips null values, so the request is then
		// signed without userId.
		treeMap.put("userId", userId);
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
				SDKHelper.getRealNameInfoFail();
			}

			@Override
			public void onComplete(String response, Object custom) {
				try {
					HttpResult ret = new HttpResult(response);
					// A reply without a numeric userType throws below and counts as a failure.
					if (TextUtils.equals(ret.getCode(), HttpResult.RET_SUCCESS)) {
						// The reply's msg is passed along with the parsed user type.
						SDKHelper.getRealNameInfoSuccess(Integer.parseInt(ret.getData().getUserType()), ret.getData().getMsg());
					} else {
						LogUtil.e("get real name info failed:" + ret.getCode() + "_" + ret.getError_msg());
						SDKHelper.getRealNameInfoFail();
					}
				} catch (Exception e) {
					e.printStackTrace();
					SDKHelper.getRealNameInfoFail();
				}
			}
		});
	}

	public String getUserId() {
		return userId;
	}

	public String getExtension() {
		return extension;
	}
}
