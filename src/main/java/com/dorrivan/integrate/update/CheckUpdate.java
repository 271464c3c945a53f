/*
 * Asks the update server whether a newer build exists, then either shows the update dialog or
 * tells the caller the check is over. check stores the listener in the package-visible mListener,
 * which checkVersion's HTTP callback and DownloadDlgListener read later. checkVersion sends a
 * signed POST and parses the JSON reply, and every outcome except the dialog path calls onFinish
 * from the callback.
 */
package com.dorrivan.integrate.update;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.dorrivan.integrate.ComponentFactory;
import com.dorrivan.integrate.bean.SDKConfigData;
import com.dorrivan.integrate.network.HttpConnectionUtil;
import com.dorrivan.integrate.network.HttpUrl;
import com.dorrivan.integrate.util.CryptogramUtil;
import com.dorrivan.integrate.util.DeviceUtil;
import com.dorrivan.integrate.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CheckUpdate {
	OnCheckUpdateListener mListener;
	
	/**
	 * A null activity or a null listener is only logged, and the listener then never gets
	 * onFinish, so callers must pass both.
	 */
	public void check(Activity activity,OnCheckUpdateListener listener){
		if(activity == null){
			LogUtil.e("check update activity is null");
		}else if(listener == null){
			LogUtil.e("check update listener is null");
		}else{
			mListener = listener;
			checkVersion(activity);
		}
	}
	
	private void checkVersion(final Activity context) {
		// The query uses log settings from the SDK config rather than the ys_ keys, and the appKey
		// parameter carries the logKey value.
		SDKConfigData config = ComponentFactory.getInstance().getSDKConfigData(context);
    	String logUrl = HttpUrl.getInstance().getUrl();
    	StringBuffer versionUrl = new StringBuffer();
    	versionUrl.append(logUrl);
    	versionUrl.append("api/versionVerify");
    	String advChannel = config.getValue("advChannel");
    	String appKey = config.getValue("logKey");
    	String subChannel = config.getValue("subChannel");
    	String appId = config.getValue("appId");
    	String appScret = config.getValue("logSecret");
    	int gameVersion = DeviceUtil.getVersionCode(context);
    	
    	Map<String,Object> params = new HashMap<String,Object>();
    	params.put("operatorOs", "android"+Build.VERSION.RELEASE);
    	params.put("gameVersion", gameVersion);
    	params.put("device", DeviceUtil.getDeviceId(context));
    	params.put("appKey",appKey );
    	params.put("advChannel", advChannel);
    	params.put("advSubChannel", subChannel);
    	// The sign is the MD5 of version code, advChannel, appId, logKey and logSecret joined with
    	// no separator; version 12 gives "12" followed by the four strings. appId and the secret
    	// go only into the sign and are not sent as parameters.
    	StringBuffer md5Str = new StringBuffer();
    	md5Str.append(gameVersion);
    	md5Str.append(advChannel);
    	md5Str.append(appId);
    	md5Str.append(appKey);
    	md5Str.append(appScret);
    	String sign = CryptogramUtil.encryptMD5(md5Str.toString());
    	params.put("sign", sign);
		HttpConnectionUtil.asyncConnect(
				versionUrl.toString(), 
				params, 
				HttpConnectionUtil.HttpMethod.POST, 
				null, 
				new HttpConnectionUtil.HttpConnectionCallback() {
					@Override
					public void onFault() {
						mListener.onFinish();
					}
					
					@Override
					public void onComplete(String response, Object custom) {
						try {
							JSONObject jsonObj = new JSONObject(response);
							// A code other than 200, a reply that is not JSON, or a missing data
							// object all end in onFinish.
							if(jsonObj.getInt("code") == 200){
								boolean needUpdate = jsonObj.getJSONObject("data").optBoolean("needUpdate", false);
								long gameVersion = jsonObj.getJSONObject("data").optLong("gameVersion", 0);
								String downloadUrl = jsonObj.getJSONObject("data").optString("downloadUrl", "");
								String dlgMsg = jsonObj.getJSONObject("data").optString("content", "");
								// A missing needUpdate defaults to false and a missing gameVersion
								// to 0, and either one skips the update; otherwise the server
								// version must exceed the local code, for example 6 against 5.
								if(!needUpdate || gameVersion <=  DeviceUtil.getVersionCode(context)){
									//不需要更新
									LogUtil.d("不需要更新");
									mListener.onFinish();
									
								}else{
									if(TextUtils.isEmpty(downloadUrl)){
										String err = "请去后台配置下载地址";
										LogUtil.e(err);
										mListener.onFinish();
									}else{
										// onFinish is not called on this path; the check continues
										// in the update dialog.
										showDownloadDlg(context,dlgMsg,downloadUrl);
									}
								}
							}else{
								mListener.onFinish();
							}
						} catch (Exception e) {
							LogUtil.e("checkVersion exception:"+e.getMessage());
							mListener.onFinish();
						}
					}
				});
	}
	
	private void showDownloadDlg(final Activity activity,final String msg,final String downloadUrl){
		// runOnUiThread puts the fragment start on the main thread whichever thread delivers the
		// HTTP callback.
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				UpdateDlgFragment.startFragment(
						activity, 
						downloadUrl,
						msg);
			}
		});
		
		
	}
	
	public interface OnCheckUpdateListener{
		public void onFinish();
	}
}
