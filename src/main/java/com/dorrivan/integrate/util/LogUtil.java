/*
 * Wraps Android logging so that messages are written only when the SDK parameters exist and their
 * isDebug value parses as true. It also offers a UI-thread toast and uploads log text to the SDK
 * server. reportLog checks the reportLog flag in the SDK config data and then calls report. report
 * needs both the SDK context and the SDK parameters to be set before it builds and posts the
 * request.
 */
package com.dorrivan.integrate.util;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.dorrivan.integrate.ComponentFactory;
import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.bean.SDKConfigData;
import com.dorrivan.integrate.helper.UploadServer;
import com.dorrivan.integrate.network.HttpConnectionUtil;
import com.dorrivan.integrate.network.HttpUrl;

import java.util.HashMap;
import java.util.Map;

public class LogUtil {

	private static final String tag = "";

	/**
	 * Boolean.parseBoolean yields true only for "true" in any letter case, so a missing isDebug
	 * key silences every level.
	 */
	public static void d(String msg) {
		if (SDKDYB.getInstance().getSDKParams() == null) {
			return;
		}
		String isDebug = SDKDYB.getInstance().getSDKParams().getValue("isDebug");
		if (!Boolean.parseBoolean(isDebug)) {
			return;
		}
		Log.d(tag, msg);
	}

	public static void e(String msg) {
		if (SDKDYB.getInstance().getSDKParams() == null || !Boolean.parseBoolean(SDKDYB.getInstance().getSDKParams().getValue("isDebug"))) {
			return;
		}
		Log.e(tag, msg);
	}

	public static void i(String msg) {
		if (SDKDYB.getInstance().getSDKParams() == null || !Boolean.parseBoolean(SDKDYB.getInstance().getSDKParams().getValue("isDebug"))) {
			return;
		}
		Log.i(tag, msg);
	}

	public static void w(String msg) {
		if (SDKDYB.getInstance().getSDKParams() == null || !Boolean.parseBoolean(SDKDYB.getInstance().getSDKParams().getValue("isDebug"))) {
			return;
		}
		Log.w(tag, msg);
	}

	public static void v(String msg) {
		if (SDKDYB.getInstance().getSDKParams() == null || !Boolean.parseBoolean(SDKDYB.getInstance().getSDKParams().getValue("isDebug"))) {
			return;
		}
		Log.v(tag, msg);
	}

	/**
	 * Posting through runOnUiThread lets callers on worker threads show the toast.
	 */
	public static void toast(final Activity activity, final String msg) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();

			}
		});
	}

	public static void reportLog(String log) {
		boolean isNeedLog = Boolean.parseBoolean(ComponentFactory.getInstance().getSDKConfigData(SDKDYB.getInstance().getContext()).getValue("reportLog"));
		if (isNeedLog) {
			report(log);
		}
	}

	/**
	 * Sends asynchronously, and the callbacks only log success or failure, so nothing is retried
	 * and the caller gets no result.
	 */
	public static void report(String log) {
		if(SDKDYB.getInstance().getContext() == null) {
			Log.e(tag, "SDKDYB getContext=null");
			return;
		}
		SDKConfigData params = SDKDYB.getInstance().getSDKParams();
		if(params == null) {
			Log.e(tag, "SDKDYB getSDKParams=null");
			return;
		}
		String url = HttpUrl.getInstance().getUrl();
		String appKey = params.getValue("logKey");
		String sdkVersion = params.getValue("sdkVersion");
		String advChannel = params.getValue("advChannel");
		String advSubChannel = UploadServer.getSubChannel(SDKDYB.getInstance().getContext());
		// The endpoint path is appended directly, so the base URL must end with a slash.
		url = url + "api/reportLog";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appKey", appKey);
		map.put("advChannel", advChannel);
		map.put("advSubChannel", advSubChannel);
		map.put("sdkVersion", sdkVersion);
		map.put("package_name", SDKDYB.getInstance().getContext().getPackageName());
		// Uses getDeviceId, which while the cache is empty starts the identifier lookup and
		// returns the Android ID until its callback completes.
		map.put("device", DeviceUtil.getDeviceId(SDKDYB.getInstance().getContext()));
		String eventType = "EVENT";
		map.put("submit_type", eventType);
		map.put("content", log);
		String version = DeviceUtil.getVersion(SDKDYB.getInstance().getContext());
		// The input to encryptMD5 is the version name, ad channel and log key joined with no
		// separator; e.g. "1.2", "7" and "k" become "1.27k".
		String sign = CryptogramUtil.encryptMD5(version + advChannel + appKey);
		map.put("sign", sign);
		HttpConnectionUtil.asyncConnect(url, map, HttpConnectionUtil.HttpMethod.POST, null, new HttpConnectionUtil.HttpConnectionCallback() {

			@Override
			public void onFault() {
				Log.e(tag, "report log failed");
			}

			@Override
			public void onComplete(final String response, Object custom) {
				Log.i(tag, "report log=" + response);
			}
		}, false);

	}
}
