/*
 * Acts as the single entry point through which a game drives the SDK: initialization, login and
 * account switching, data reporting, payment, sharing, real-name checks, customer service and
 * forwarding of Activity lifecycle events. initSDK stores the Activity, creates a fresh
 * SDKListenerManager, loads channel config and inits the business components, then (after an
 * optional permission prompt) resolves a domain, starts plugins and runs an update check before
 * the user component's final init. Most public calls register the game's callback in
 * listenerManager and hand off to a component on the UI thread, and components later fetch that
 * callback through the getters here. Payment is two-stage: startPay posts a signed order, and on
 * success py asks PyManager for payment ways, whose reply mHandler handles using tempParams.
 */
package com.dorrivan.integrate.api;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.dorrivan.achive.SimulatePyDlg;
import com.dorrivan.integrate.ComponentFactory;
import com.dorrivan.integrate.adapter.ActivityListenerAdapter;
import com.dorrivan.integrate.auth.UserAuthManage;
import com.dorrivan.integrate.bean.InviteParams;
import com.dorrivan.integrate.bean.LoginResult;
import com.dorrivan.integrate.bean.PariseParams;
import com.dorrivan.integrate.bean.PayParams;
import com.dorrivan.integrate.bean.PermissionBean;
import com.dorrivan.integrate.bean.SDKConfigData;
import com.dorrivan.integrate.bean.ShareParams;
import com.dorrivan.integrate.bean.SubmitExtraDataParams;
import com.dorrivan.integrate.callback.GameAntiAddictionCallBack;
import com.dorrivan.integrate.callback.GameCheckWxAuthCallBack;
import com.dorrivan.integrate.callback.GameExitCallBack;
import com.dorrivan.integrate.callback.GameInitCallBack;
import com.dorrivan.integrate.callback.GameInviteCallBack;
import com.dorrivan.integrate.callback.GameLoginCallBack;
import com.dorrivan.integrate.callback.GameLogoutCallback;
import com.dorrivan.integrate.callback.GameNewPayCallBack;
import com.dorrivan.integrate.callback.GamePariseCallBack;
import com.dorrivan.integrate.callback.GamePayCallBack;
import com.dorrivan.integrate.callback.GameRealNameCallBack;
import com.dorrivan.integrate.callback.GameRealNameInfoCallBack;
import com.dorrivan.integrate.callback.GameSetDataBack;
import com.dorrivan.integrate.callback.GameShareCallBack;
import com.dorrivan.integrate.callback.GameSubmitDataCallBack;
import com.dorrivan.integrate.callback.IActivityListener;
import com.dorrivan.integrate.callback.SDKSwitchCallBack;
import com.dorrivan.integrate.helper.PyManager;
import com.dorrivan.integrate.helper.SDKHelper;
import com.dorrivan.integrate.helper.UploadServer;
import com.dorrivan.integrate.manager.DYBAdComponent;
import com.dorrivan.integrate.manager.DYBCsComponent;
import com.dorrivan.integrate.manager.DYBPyComponent;
import com.dorrivan.integrate.manager.DYBShareComponent;
import com.dorrivan.integrate.manager.DYBUserComponent;
import com.dorrivan.integrate.manager.SDKListenerManager;
import com.dorrivan.integrate.network.HttpConnectionUtil;
import com.dorrivan.integrate.network.HttpUrl;
import com.dorrivan.integrate.permission.OnPermission;
import com.dorrivan.integrate.permission.PermissionFragment;
import com.dorrivan.integrate.plugin.PluginManager;
import com.dorrivan.integrate.update.CheckUpdate;
import com.dorrivan.integrate.util.ConstantUtil;
import com.dorrivan.integrate.util.CryptogramUtil;
import com.dorrivan.integrate.util.DeviceUtil;
import com.dorrivan.integrate.util.EmulatorChecker;
import com.dorrivan.integrate.util.LogUtil;
import com.dorrivan.integrate.util.PermissionUtils;
import com.dorrivan.integrate.util.SubmitUtil;
import com.dorrivan.sdk.domain.DomainOptListener;
import com.dorrivan.sdk.domain.DomainOptimizeLib;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * SDK对外提供的接口类。
 */
public class SDKDYB {

	/**
	 * Params of the latest py call, read back by mHandler when the payment-ways reply arrives; a
	 * second py before that reply overwrites them.
	 */
	private PayParams tempParams;
	/**
	 * Set by initSDK or setContext; used by showToast, mHandler, startPay's device lookups and
	 * setFloatVisible. While null, showToast does nothing.
	 */
	private Activity context;
	private Application mApplication;

	/**
	 * Changed only through setInited; initSDK returns early when true and login refuses to run
	 * while false.
	 */
	private boolean isInited;

	private PluginManager manager;

	/**
	 * Receiver of forwarded lifecycle events; every forwarding method skips the call while this is
	 * null.
	 */
	private IActivityListener activityCallback;
	
	private static SDKDYB instance; 
	/**
	 * Created in initSDK, so methods that use it without a null check need initSDK to have run
	 * first.
	 */
	private SDKListenerManager listenerManager;
	/**
	 * Channel config loaded in initSDK; getCurrChannel returns "0" while it is null.
	 */
	private SDKConfigData channelInfo;
	/**
	 * Last params passed to setData; only the customer service methods read it.
	 */
	private SubmitExtraDataParams mSubmitExtraDataParams;
	/**
	 * Supplied from outside via setLoginResult; startPay reads its user id for both the order body
	 * and the sign.
	 */
	private LoginResult loginResult;

	public LoginResult getLoginResult() {
		return this.loginResult;
	}
	public void setLoginResult(LoginResult res){
		this.loginResult = res;
	}

	/**
	 * Lazily creates the single instance on first call.
	 */
	public static SDKDYB getInstance(){
		if(null == instance){
			instance = new SDKDYB();
		}
		return instance;
	}

	public Application getApplication() {
		return mApplication;
	}

	public void setApplication(Application application) {
		this.mApplication = application;
	}
	
	public void setInited(boolean inited) {
		this.isInited = inited;
	}

	/**
	 * callCustomerService appends the string from getCustomerServiceParams, which starts with "&",
	 * so this base must already carry a query part.
	 */
	private String mCustomerServiceUrl = "https://support.example/chat/h5/v2/index.html?sysnum=YOUR_SYSNUM&channelid=9";

	/**
	 * When true, login shows a toast and never reaches the user component.
	 */
	private boolean confined = false;
	private boolean reportLog = false;
	/**
	 * Returned by isChangeLogin as an int, starting at 1.
	 */
	private int changeLogin = 1;

	public boolean isConfined() {
		return confined;
	}

	public void setConfined(boolean confined) {
		this.confined = confined;
	}

	public boolean isReportLog() {
		return reportLog;
	}

	public void setReportLog(boolean reportLog) {
		this.reportLog = reportLog;
	}

	public int isChangeLogin() {
		return changeLogin;
	}

	public void setChangeLogin(int changeLogin) {
		this.changeLogin = changeLogin;
	}

	/**
	 * Private so the instance comes only from getInstance.
	 */
	private SDKDYB(){

	}

	/** SDK初始化 */
	public void initSDK(Activity context, String gameVersion,
						GameInitCallBack callback) {
		
		// A repeat call only toasts (in simulate mode) and logs, leaving all state as it was.
		if(isInited){
			if(DYBPyComponent.getInstance().isSimulate()){
				showToast("检测到多次调用初始化，初始化成功后请勿再次调用，请检查代码~");
			}
			LogUtil.i("dybsdk已初始化，重复调用无效");
			return;
		}
		this.context = context;
		// Replacing the manager drops any callbacks registered before this call.
		listenerManager = new SDKListenerManager();
		listenerManager.setInitCallBack(callback);
		// 初始化sdk配置信息
		channelInfo = ComponentFactory.getInstance().getSDKConfigData(context);
		
		//初始化组件工厂
		ComponentFactory.getInstance().init(context);
		//初始化sdk业务组件
		DYBUserComponent.getInstance().init();
		DYBPyComponent.getInstance().init();
		DYBShareComponent.getInstance().init();
		DYBAdComponent.getInstance().init();
		DYBCsComponent.getInstance().init();
		LogUtil.i("init DYB_SDK_VERSION = V1.2");
		LogUtil.i("init sdk config data："+"\n"+channelInfo.toString());

		// Needs channelInfo for the optional ipUrl, so it follows the config load; the request is
		// async and does not hold up init.
		requestIp();
		//统一申请权限
		initWithPermission();
	}

	/**
	 * An empty sdkPermissions value means prompt; otherwise Boolean.parseBoolean decides, so only
	 * "true" in any case prompts and text such as "yes" skips it. Every branch ends in
	 * componentInit, which on API 23+ waits for PermissionFragment's result.
	 */
	private void initWithPermission() {
		String per = channelInfo.getValue("sdkPermissions");
		boolean checkPermission;
		if(TextUtils.isEmpty(per)){
			checkPermission = true;
		}else {
			checkPermission = Boolean.parseBoolean(per);
		}
		LogUtil.i("统一申请权限=" + String.valueOf(checkPermission));
		if(checkPermission){
			// Runtime permission prompts exist only from Android 6.0 (M) on.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
				PermissionFragment.getInstance(context, new OnPermission() {
					@Override
					public void onPermissionResult() {
						componentInit();
					}
				}).prepare();
			}else {
				componentInit();
			}
		}else {
			componentInit();
		}
	}

	/**
	 * Uses the configured logUrl as the fallback domain; once DomainOptimizeLib reports a domain,
	 * it becomes the HttpUrl base, plugins start, and an update check runs whose finish triggers
	 * the user component's Activity-bound init.
	 */
	private void componentInit() {
		String defaultUrl = getInstance().getSDKParams().getValue("logUrl");
		DomainOptimizeLib dOptimizeLib = new DomainOptimizeLib(defaultUrl, DomainOptimizeLib.TYPE_RH);
		dOptimizeLib.request(context, new DomainOptListener() {
			@Override
			public void onOptDomain(String domain) {
				// startPay appends "api/order" straight onto this value with no separator added.
				HttpUrl.getInstance().setUrl(domain);
				pluginInit(context);
				CheckUpdate checkUpdate = new CheckUpdate();
				checkUpdate.check(context,new CheckUpdate.OnCheckUpdateListener() {
					@Override
					public void onFinish() {
						if(context!=null){
							context.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									DYBUserComponent.getInstance().init(context);
								}
							});
						}
						// Only in simulate mode does this path report init success itself.
						if(DYBPyComponent.getInstance().isSimulate()){
							SDKHelper.initSuccess();
						}
					}
				});
			}
		});
	}

	public String getCurrChannel() {
		return channelInfo == null ? "0":channelInfo.getValue("SDK_Channel");
	}

	/** SDK账号登录 */
	public void login(final Activity context, final String exinfo,
			final GameLoginCallBack callback) {
		// Before init the call only toasts and prints; the callback is not registered, so it is
		// never invoked.
		if(!isInited){
			showToast("请等待初始化完成，再登录！");
			System.out.println("调用登录失败，SDK尚未初始化");
			return;
		}
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Registered before the emulator and confined checks, so a blocked login still
				// replaces the earlier login callback.
				listenerManager.setLoginCallBack(callback);
				// An empty value leaves the emulator check off; parseBoolean means only "true"
				// turns it on.
				String forbidEmulator = channelInfo.getValue("jinzhimoniqi");
				if (!TextUtils.isEmpty(forbidEmulator)) {
					boolean disable = Boolean.parseBoolean(forbidEmulator);
					if (disable && EmulatorChecker.isEmulator(context)) {
						LogUtil.toast(context, "检测到您当前为模拟器环境，暂时无法登陆");
						return;
					}
				}
				if (isConfined()) {
					LogUtil.toast(context, "您暂时无法登陆");
				} else {
					DYBUserComponent.getInstance().login(context, exinfo);
				}
			}
		});
	}

	/** 账号切换 */
	public void switchAccount(final Activity context, final GameLoginCallBack callback) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// No isInited check here, unlike login.
				listenerManager.setLoginCallBack(callback);
				DYBUserComponent.getInstance().switchAccount(context);
			}
		});
	}

	/** 账号切换回调 */
	public void switchListener(Activity activity, SDKSwitchCallBack callBack){
		// The activity argument is not used; only the callback is stored.
		listenerManager.setSwitchCallBack(callBack);
	}
	
	/** 上报数据 */
	public void submitExtraData(final Activity context, final SubmitExtraDataParams params) {
		// Goes straight to UploadServer without keeping params; only setData stores them for
		// customer service.
		UploadServer.enterGame(context, params);
	}

	public void uploadUser(final Activity context, final SubmitExtraDataParams params) {
		UploadServer.uploadUser(context, params);
	}

	/** 设置数据回调 */
	public void setData(final Activity context, final SubmitExtraDataParams params,
						final GameSetDataBack callback) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				listenerManager.setSetDataBack(callback);
				// Kept so customer service can send server, role and VIP details.
				mSubmitExtraDataParams = params;
				DYBUserComponent.getInstance().setData(context, params);
			}
		});
	}

	/** SDK退出 */
	public void exit(final Activity context, final GameExitCallBack callback) {
		LogUtil.i("onExit");
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				listenerManager.setExitCallBack(callback);
				DYBUserComponent.getInstance().exit(context);
			}
		});
	}

	/**
	 * Second payment stage, called directly or by startPay after a successful order; on the UI
	 * thread it stores params and callback, then PyManager fetches payment ways and posts the
	 * result to mHandler.
	 */
	public void py(Activity context, PayParams param, GamePayCallBack callback) {
		LogUtil.i("dybSdk pay");
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				tempParams = param;
				listenerManager.setPayCallBack(callback);
				PyManager.getInstance().getPayWays(mHandler, param);
			}
		});
	}

	/**
	 * Bound to the main looper, so handleMessage runs on the UI thread whatever thread PyManager
	 * posts from.
	 */
	final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case ConstantUtil.HANDLE_SUCCESS:
					// Only when arg1 is 1 is the reply parsed; with any other arg1 a success
					// message ends without starting payment.
					if(msg.arg1==1){
						JSONObject jsonObj = (JSONObject) msg.obj;
						try {
							boolean confineChannelPay = jsonObj.getJSONObject("data").getBoolean("confineChannelPay");
							boolean isWapPay = jsonObj.getJSONObject("data").getBoolean("isWapPay");
							// A confined channel pay stops here silently, with no callback fired.
							if(confineChannelPay){
								return;
							}
							// Web pay shows SimulatePyDlg with the server's exInfo, submits an ad
							// report and skips the channel component.
							if(isWapPay){
								String htmlExInfo = jsonObj.getJSONObject("data").getString("exInfo");
								SimulatePyDlg pDialog = new SimulatePyDlg(context, htmlExInfo);
								pDialog.show();
								SubmitUtil.submitAd(context, tempParams);
								return;
							}
							DYBPyComponent.getInstance().py(context,tempParams);
						} catch (JSONException e) {
							e.printStackTrace();
							SDKHelper.payFail();
						}
					}
					break;
				// Failure and unknown message types both fall back to the channel component's pay
				// with tempParams; only a network error stops with a toast.
				case ConstantUtil.HANDLE_FAIL:
					DYBPyComponent.getInstance().py(context,tempParams);
					break;
				case ConstantUtil.HANDLER_NETWORK_ERROR:
					showToast("请检查您的网络连接状态后重试");
					break;
			default:
					DYBPyComponent.getInstance().py(context,tempParams);
					break;

			}
		};
	};

	/**
	 * Preconditions: setLoginResult has run and componentInit has set the HttpUrl base, since both
	 * are read without checks. Flow: build and sign the order, POST it, then on code 200 continue
	 * into py.
	 */
	public synchronized void startPay(final Activity context, final PayParams param,final GameNewPayCallBack callback){
		try {
			SDKConfigData config = getInstance().getSDKParams();
			String logUrl = HttpUrl.getInstance().getUrl();
			StringBuffer orderUrl = new StringBuffer(logUrl).append("api/order");
			String appkey = config.getValue("logKey");
			String appSecret = config.getValue("logSecret");
			String advChannel = config.getValue("advChannel");
			String currency = config.getValue("currency");
			Map<String,Object> pyParams = new HashMap<String,Object>();
			pyParams.put("userId", loginResult.getUserId());
			pyParams.put("productId", param.getProductId());
			pyParams.put("gameZoneId", param.getServerId());
			pyParams.put("roleId", param.getRoleId());
			pyParams.put("roleName", param.getRoleName());
			pyParams.put("roleLevel", param.getRoleLevel());
			// money must parse as a whole number, as goods_price below multiplies it by 100.
			pyParams.put("money", param.getMoney());
			pyParams.put("appKey", appkey);
			pyParams.put("channel",advChannel);
			// Device ids come from the stored context, not the activity passed in.
			pyParams.put("device", DeviceUtil.getDeviceId(this.context));
			pyParams.put("deviceNo", DeviceUtil.getAndroidId(this.context));
			pyParams.put("gameOrderId", param.getOrderId());
			pyParams.put("cpPrivateInfo", param.getrExInfo());
			pyParams.put("userType", UserAuthManage.getUserType(context));

			// currency goes into the body only when configured, and the sign includes it under the
			// same condition.
			if(!TextUtils.isEmpty(currency)){
				pyParams.put("currency", currency);
			}
			//exInfo 的map
			JSONObject jsonObject = new JSONObject();
			// goods_price is money times 100, so money "6" gives 600, while "6.5" throws
			// NumberFormatException and lands in the outer catch.
			jsonObject.put("goods_name", param.getProductName())
					.put("goods_desc", param.getProductDesc())
					.put("goods_price", Integer.parseInt(param.getMoney())*100)
					.put("role_name", param.getRoleName())
					.put("roleId", param.getRoleId())
					.put("roleLevel", param.getRoleLevel())
					.put("serverId", param.getServerId())
					.put("serverName", param.getServerName())
					.put("extension", UserManager.getInstance().getExtension());
			// Only for this advChannel value is param_index added to exInfo, and only when
			// configured.
			if(advChannel.equals("900009")){
				String index = config.getValue("param_index");
				System.out.println("vivo param_index "+index);
				if(!TextUtils.isEmpty(index)){
					jsonObject.put("index", index);
				}
			}
			pyParams.put("exInfo",jsonObject.toString());
			
			//得到加密字符串
			StringBuffer md5Str = new StringBuffer();
			md5Str.append(loginResult.getUserId());
			md5Str.append(param.getProductId());
			md5Str.append(advChannel);
			md5Str.append(param.getServerId());
			md5Str.append(param.getRoleId());
			md5Str.append(param.getOrderId());
			md5Str.append(param.getMoney());
			md5Str.append(appkey);
			if(!TextUtils.isEmpty(currency)){
				md5Str.append(currency);
			}
			md5Str.append(appSecret);
			String sign = CryptogramUtil.encryptMD5(md5Str.toString());
			pyParams.put("sign", sign);
			LogUtil.i("pay getOrder sign:"+sign);
			LogUtil.i("pay getOrder url:"+orderUrl.toString());
			LogUtil.i("pay getOrder params:"+pyParams.toString());
			// Async POST; a network fault reports payFail and toasts.
			HttpConnectionUtil.asyncConnect(orderUrl.toString(), pyParams, HttpConnectionUtil.HttpMethod.POST, null, new HttpConnectionUtil.HttpConnectionCallback() {
				@Override
				public void onFault() {
					callback.payFail();
					showToast("支付失败:[  网络异常！ ]");
					LogUtil.i("pay getOrder fault");
				}
				@Override
				public void onComplete(String response, Object custom) {
					LogUtil.i("pay getOrder complete:"+response);
					// code stays 0 if parsing fails before it is read, so the toast then shows
					// "0_".
					int code = 0;
					String error_msg = "";
					try {
						JSONObject jsonObj = new JSONObject(response);
						code = jsonObj.getInt("code");
						error_msg = jsonObj.getString("error_msg");
						// All data fields are read before code is checked, so a non-200 reply
						// without data throws and goes to the catch with code and error_msg
						// already set; e.g. code 1025 gives no toast, payFail, then
						// payAuth(context, 1025, error_msg).
						String transactionId = jsonObj.getJSONObject("data").getString("transactionId");
						String oExInfo = jsonObj.getJSONObject("data").getString("oExInfo");
						String channelProductId = jsonObj.getJSONObject("data").getString("channelProduct");
						String channelProductPrice = "";
						// Presence of currency_money is tested as a substring of the raw response
						// text.
						if(response.indexOf("currency_money") != -1){
							channelProductPrice = jsonObj.getJSONObject("data").getString("currency_money");
						}
						
						if(code == 200){
							// Mutates the caller's PayParams: the game order id is replaced by the
							// server transactionId before py runs.
							param.setOrderId(transactionId);
							param.setoExInfo(oExInfo);
							param.setChannelProductId(channelProductId);
							if(!TextUtils.isEmpty(channelProductPrice)){
								param.setChannelProductPrice(channelProductPrice);
							}
							// The transaction id reaches the game before the channel payment
							// starts.
							callback.payTransactionId(transactionId);
							py(SDKDYB.this.context, param, callback);
						}else{
							showToast("支付失败:[ "+code+"_"+error_msg+" ]");
							callback.payFail();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						if(code!=1025){
							showToast("支付失败:[ "+code+"_"+error_msg+" ]");
						}
						callback.payFail();
						UserAuthManage.payAuth(SDKDYB.this.context, code, error_msg);
					}
				}
			});

		} catch (JSONException | NumberFormatException e) {
			// 金额须为整数元，否则下单失败
			e.printStackTrace();
			callback.payFail();
		}
	}
	
	
	/** 
	 * extend方法
	 * 主要用于qq空间支付   
	 * */
	public void qzonePay(Activity context, String serviceId, String roleId) {
		DYBPyComponent.getInstance().qzonePay(context, serviceId, roleId);
	}
	
	public void expandablePay(Activity activity,final HashMap<String, String> params){
		DYBPyComponent.getInstance().expandablePay(activity, params);
	}
	
	/** 防沉迷 */
	public void antiAddiction(final Activity context, final GameAntiAddictionCallBack callback){
		// Registers the callback and starts the check on the UI thread of the given activity.
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				listenerManager.setAntiAddictionCallBack(callback);
				DYBUserComponent.getInstance().doAntiAddiction(context);
			}
		});
	}

	/**
	 * Uses the stored context, so initSDK or setContext must have run.
	 */
	public void setFloatVisible(final boolean isVisible){
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DYBUserComponent.getInstance().setFloatVisible(isVisible);
			}
		});
	}

	/***分享*/
	public void share(Activity context, ShareParams params, GameShareCallBack callback) {
		// Unlike login or pay, this runs on the caller's thread.
		listenerManager.setShareCallBack(callback);
		DYBShareComponent.getInstance().share(context, params);
	}

	/*** 去评价*/
	public void launchMarket(Activity activity) {
		DYBShareComponent.getInstance().launchMarket(activity);
	}

	/***点赞*/
	public void parise(Activity context, PariseParams params,
					   GamePariseCallBack callback){
		listenerManager.setPariseCallBack(callback);
		DYBShareComponent.getInstance().parise(context, params);
	}

	/** 获取实名认证信息 */
	public void getRealNameInfo(Activity context, GameRealNameInfoCallBack callBack) {
		System.out.println("callBack"+callBack.toString());
		listenerManager.setRealNameInfoCallback(callBack);
		DYBUserComponent.getInstance().getRealNameInfo(context);
	}

	/** 实名认证接口*/
	public void registerRealName(Activity context, GameRealNameCallBack callBack) {
		listenerManager.setRealNameCallback(callBack);
		DYBUserComponent.getInstance().registerRealName(context);
	}

	public boolean isSupportRealName(){
		return DYBUserComponent.getInstance().isSupportRealName();
	}

	/** 邀请*/
	public void invite(Activity context, InviteParams params, GameInviteCallBack callback) {
		listenerManager.setInviteCallBack(callback);
		DYBShareComponent.getInstance().invite(context, params);
	}

	/**
	 * These getters read listenerManager, which initSDK creates; components use them to reach the
	 * game's most recently registered callback.
	 */
	public GameInitCallBack getInitCallBack() {
		return this.listenerManager.getInitCallBack();
	}

	public GameLoginCallBack getLoginCallBack() {
		return this.listenerManager.getLoginCallBack();
	}

	public GameLogoutCallback getLogoutCallBack() {
		return this.listenerManager.getLogoutCallback();
	}

	public GameExitCallBack getExitCallBack() {
		return this.listenerManager.getExitCallBack();
	}

	public GameInviteCallBack getInviteCallBack() {
		return this.listenerManager.getInviteCallBack();
	}

	public GameShareCallBack getShareCallBack() {
		return this.listenerManager.getShareCallBack();
	}

	public GameSubmitDataCallBack getSubmitDataCallBack() {
		return this.listenerManager.getSubmitDataCallBack();
	}

	public GameSetDataBack getSetDataCallBack() {
		return this.listenerManager.getSetDataBack();
	}

	public GameAntiAddictionCallBack getAntiAddictionCallBack() {
		return this.listenerManager.getAntiAddictionCallBack();
	}

	public GamePariseCallBack getPariseCallBack() {
		return this.listenerManager.getPariseCallBack();
	}

	public GamePayCallBack getPayCallBack() {
		return this.listenerManager.getPayCallBack();
	}

	public GameRealNameCallBack getRealNameCallback() {
		return this.listenerManager.getRealNameCallback();
	}

	public GameRealNameInfoCallBack getRealNameInfoCallback() {
		return this.listenerManager.getRealNameInfoCallback();
	}

	public SDKSwitchCallBack getSDKSwitchCallBack() {
		return this.listenerManager.getSwitchCallBack();
	}

	public GameCheckWxAuthCallBack getCheckWxAuthCallBack(){
		return this.listenerManager.getCheckWxAuthListener();
	}
	/*
	 * 联系客服(在线客服)
	 */
	public void callCustomerService(final Activity activity) {
		// Only when setData has stored params; getCustomerServiceParams reads whatever
		// UploadServer.vipInfo holds when the UI runnable runs.
		if (mSubmitExtraDataParams != null) {
			UploadServer.getVipInfo(mSubmitExtraDataParams.getServerId(),
					mSubmitExtraDataParams.getRoleId());
		}
		if (activity != null) {
			try {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						Uri content_url = Uri
								.parse(mCustomerServiceUrl
										+ getCustomerServiceParams(activity));
						intent.setData(content_url);
						activity.startActivity(intent);
					}
				});
			} catch (Exception localException) {
			}
		}
	}

	/**
	 * Builds "&is_vip=..&vip_level=..&customer_fields=<URL-encoded JSON>&partnerid=<userId>", with
	 * VIP parts only when vipInfo exists and role fields only after setData; e.g. no VIP info and
	 * no setData gives just customer_fields and partnerid. Any exception returns what was built so
	 * far.
	 */
	private String getCustomerServiceParams(Activity context) {
		String params = "";
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("customField10", DeviceUtil.getAppName(context));
			jsonObject.put("customField8", UserManager.getInstance()
					.getUserId());
			jsonObject.put("customField13", context.getPackageName());
			if (mSubmitExtraDataParams != null) {
				jsonObject.put("customField4",
						mSubmitExtraDataParams.getServerName());
				jsonObject.put("customField2",
						mSubmitExtraDataParams.getRoleName());
				jsonObject
						.put("customField6", mSubmitExtraDataParams.getRoleId());
			}
			if (UploadServer.vipInfo != null) {
				jsonObject.put("customField15",
						UploadServer.vipInfo.getVipPotential());
				// vip_level follows only when isVip is true.
				params += "&is_vip=" + UploadServer.vipInfo.isVip();
				if (UploadServer.vipInfo.isVip()) {
					params += "&vip_level="
							+ UploadServer.vipInfo.getVipLevel();
				}
			}
			params += "&customer_fields=" + URLEncoder.encode(jsonObject.toString(), "UTF-8");
			params += "&partnerid=" + UserManager.getInstance().getUserId();
		} catch (Exception localException) {
		}
		return params;
	}

	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// A cancel result code fires payCancel whatever the requestCode, before the event is
		// forwarded.
		if (resultCode == ConstantUtil.PY_RESULT_CANCEL && listenerManager != null && listenerManager.getPayCallBack() != null) {
			listenerManager.getPayCallBack().payCancel();
		}
		if (activityCallback != null) {
			activityCallback.onActivityResult(requestCode, resultCode, data);
		}

	}

	/** 返回键调用 */
	public void onBackPressed() {
		if (activityCallback != null) {
			activityCallback.onBackPressed();
		}

	}

	/** 活动创建调用 */
	public void onCreate(Bundle savedInstanceState) {

		if (activityCallback != null) {
			activityCallback.onCreate(savedInstanceState);
		}
	}

	/** 活动暂停后调用 */
	public void onPause() {
		if (activityCallback != null) {
			activityCallback.onPause();
		}
	}

	public void onSaveInstanceState(Bundle outState) {

		if (activityCallback != null) {
			activityCallback.onSaveInstanceState(outState);
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		if (activityCallback != null) {
			activityCallback.onConfigurationChanged(newConfig);
		}
	}

	/** 活动重新启动后调用 */
	public void onResume() {
		if (activityCallback != null) {
			activityCallback.onResume();
		}else{
			Log.i("DYB_SDK", "activityCallback is null");
		}
	}

	/** 活动开始时调用 */
	public void onStart() {
		if (activityCallback != null) {
			activityCallback.onStart();
		}

	}

	/** 活动调用 */
	public void onRestart() {
		if (activityCallback != null) {
			activityCallback.onRestart();
		}
	}

	public void onNewIntent(Intent newIntent) {
		if (activityCallback != null) {
			activityCallback.onNewIntent(newIntent);
		}
	}

	/** 活动调用 */
	public void onStop() {

		if (activityCallback != null) {
			activityCallback.onStop();
		}
	}

	/** 活动被销毁时调用 */
	public void onDestroy() {

		if (activityCallback != null) {
			// The timer submit runs only when activityCallback is set.
			UserAuthManage.cancelTimerAndSubmit(false);
			activityCallback.onDestroy();
		}
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		// When READ_PHONE_STATE is the first entry and was granted, the device id lookup is rerun
		// now that it can succeed; the returned value is not kept here.
		if (requestCode == PermissionUtils.REQUEST_READ_PHONE_STATE && permissions.length > 0
				&& permissions[0].equals(Manifest.permission.READ_PHONE_STATE)
				&& grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			DeviceUtil.getDeviceId(context);
		}
		if (activityCallback != null) {
			activityCallback.onRequestPermissionsResult(requestCode,
					permissions, grantResults);
		}else{
			Log.i("DYB_SDK","onRequestPermissionsResult but callback is null"+"_"+requestCode+"_"+grantResults.length+"_"+permissions.length);
			// Results arriving before a callback exists are queued; setActivityCallback delivers
			// them via noticedPermission once a non-null callback is set.
			PermissionUtils.addUnnoticedPermission(new PermissionBean(requestCode,permissions,grantResults));
		}
	}

	public final Activity getContext() {
		return context;
	}

	/**
	 * Replaces the Activity that showToast, mHandler and the device lookups use.
	 */
	public final void setContext(Activity activity) {
		context = activity;
	}

	public final SDKConfigData getSDKParams() {
		return channelInfo;
	}

	public final void setActivityCallback(ActivityListenerAdapter activityCallback) {
		this.activityCallback = activityCallback;
		if(activityCallback != null){
			PermissionUtils.noticedPermission();
		}
	}

	/**
	 * Posts to the UI thread so it can be called from network callbacks; does nothing while
	 * context is null.
	 */
	private void showToast(final String msg) {
		if (context != null) {
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	public boolean isLoginByQQ() {
		return DYBUserComponent.getInstance().isLoginByQQ();
	}

	/** 登出账号 */
	public void logout(final Activity context, final GameLogoutCallback callback) {
		LogUtil.i("dybSdk logout");
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				listenerManager.setLogoutCallBack(callback);
				DYBUserComponent.getInstance().logout(context);
			}
		});
	}

	/** 移除注销回调 */
	public void removeLogoutCallBack(){
		if(listenerManager != null){listenerManager.setLogoutCallback(null);}
	}

	/**
	 * Each call builds a new PluginManager, replacing any earlier one.
	 */
	private void pluginInit(final Activity activity){
		manager = new PluginManager(activity);
		Log.i("DYB_SDK", "init plugin");
		manager.init();
	}

	/** 判断是否支持论坛 */
	public boolean isSupportForum() {
		return DYBUserComponent.getInstance().isSupportForum();
	}

	/** 打开论坛 */
	public void openForum(Activity activity) {
		if(activity != null){
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DYBUserComponent.getInstance().openForum(activity);
				}
			});
		}
	}

	/**
	 * The built-in URL is replaced by the channel's ipUrl when configured; only a reply with
	 * status 1 stores the ip, and any other reply or parse error leaves it unset.
	 */
	public void requestIp(){
		String ipUrl = "http://sdk1.example/sdk.ip.php";
		// 渠道配置了ipUrl时优先使用
		String configIpUrl = channelInfo.getValue("ipUrl");
		if(!TextUtils.isEmpty(configIpUrl)){
			ipUrl = configIpUrl;
		}
		HttpConnectionUtil.asyncConnect(ipUrl, new HashMap(), HttpConnectionUtil.HttpMethod.GET, null, new HttpConnectionUtil.HttpConnectionCallback() {
			@Override
			public void onFault() {
				LogUtil.e("请求IP地址失败");
			}
			@Override
			public void onComplete(String response, Object custom) {
				try {
					JSONObject resp = new JSONObject(response);
					if(resp.getInt("status") == 1){
						DeviceUtil.setIp(resp.getString("ip"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** 微信硬性授权检查接口 */
	public void checkWxAuth(GameCheckWxAuthCallBack checkWxAuthCallBack){
		// A null callback is only logged and the component check is not started.
		if(checkWxAuthCallBack != null){
			listenerManager.setCheckWxAuthListener(checkWxAuthCallBack);
			DYBUserComponent.getInstance().checkWxAuth();
		}else{
			LogUtil.e("GameCheckWxAuthCallBack is null");
		}

	}
}
