/*
 * Collects device, app and network facts for the SDK as static helpers. The device ID is resolved
 * through shared static state: getDeviceId returns a cached value if one is set. Otherwise, on
 * Android Q and later it starts the MdidSdkHelper identifier SDK. On older releases it first tries
 * the telephony device ID when READ_PHONE_STATE is granted, and falls back to the identifier SDK.
 * The SDK answers through an asynchronous callback that fills the cache, so early calls return the
 * Android ID instead. The metadata and package readers catch exceptions and return a fixed
 * default.
 */
package com.dorrivan.integrate.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.Keep;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

public class DeviceUtil {
	/**
	 * Written by setDiviceId, the identifier callback and checkPhoneState. It is volatile so a
	 * value set on the callback's thread is seen by later getDeviceId calls, which stop querying
	 * once it is non-empty.
	 */
	private static volatile String diviceId;
	/**
	 * Holds the first non-empty identifier found by getId; it stays empty when only the Android ID
	 * was available.
	 */
	private static String oaid = "";
	private static String ip = "";

	/**
	 * A non-empty value preset here makes getDeviceId return it without any lookup.
	 */
	public static void setDiviceId(String divice) {
		diviceId = divice;
	}

	public static String getOaid() {
		return oaid;
	}

	public static void setIp(String ipAdrress) {
		ip = ipAdrress;
	}

	public static String getIp() {
		return ip;
	}

	public static String getLocalMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}

	/**
	 * Rounds half up for positive values: at density 1.5, 3 dip gives 4.5 + 0.5 = 5.0, so 5 px. It
	 * uses the system display density, not that of a particular Context.
	 */
	public static int dip2px(int dipValue) {
		float scale = Resources.getSystem().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	public static String getAndroidId(final Context context){
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * Each call made while the cache is empty starts a new lookup, so repeated early calls may
	 * initialise the identifier SDK more than once.
	 */
	public static String getDeviceId(final Context context) {
		if(!TextUtils.isEmpty(diviceId)) {
			return diviceId;
		}
		else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				getOAID(context);
			}
			else {
				checkPhoneState(context);
			}
			// 设备标识SDK异步回调前，先返回Android id
			return !TextUtils.isEmpty(diviceId) ? diviceId : getAndroidId(context);
		}
	}

	/**
	 * Assigns diviceId either later in OnSupport or, for one result code, immediately; otherwise
	 * the return code is only logged.
	 */
	private static void getOAID(final Context context) {
		int nres = MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
			@Override
			@Keep
			public void OnSupport(boolean isSupport, IdSupplier supplier) {
				LogUtil.d("MdidSdkHelper is support="+String.valueOf(isSupport));
				// When the device lacks support, the Android ID is cached, so getDeviceId will not
				// try the SDK again.
				if(isSupport) {
					diviceId = getId(context, supplier);
				}
				else {
					diviceId = getAndroidId(context);
				}
				LogUtil.i("deviceId="+diviceId);
			}
		});
		// Each listed result code logs its own message. Only the last one assigns an ID right
		// away; for the others diviceId stays as it was unless the callback fires.
		if(nres == 1008612){
			LogUtil.e("不支持的设备");
		}else if(nres == 1008613){
			LogUtil.e("加载配置文件出错");
		}else if(nres == 1008611){
			LogUtil.e("不支持的设备厂商");
		}else if(nres == 1008614){
			LogUtil.e("获取接口是异步");
		}else if(nres == 1008615){
			LogUtil.e("反射调用出错");
			diviceId = getAndroidId(context);
			Log.i("","deviceId="+diviceId);
		}
	}

	/**
	 * Takes the first non-empty value of OAID, AAID and VAID. For example, an empty OAID and an
	 * AAID of "x" yield "x" and store it in oaid, while falling through to the Android ID leaves
	 * oaid unchanged.
	 */
	private static String getId(Context context, IdSupplier supplier){
		String mid = supplier.getOAID();
		if(TextUtils.isEmpty(mid)){
			mid = supplier.getAAID();
		}
		if(TextUtils.isEmpty(mid)){
			mid = supplier.getVAID();
		}
		if(TextUtils.isEmpty(mid)){
			mid = getAndroidId(context);
		}
		else {
			oaid = mid;
		}
		Log.i("","mid="+mid);
		return mid;
	}

	/**
	 * Uses the telephony device ID when the permission is granted and the ID is non-empty;
	 * otherwise, or when the permission is denied, defers to the identifier SDK.
	 */
	private static void checkPhoneState(Context context) {
		Log.i("","checkPhoneState");
		if (PermissionUtils.checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String device_id = tm.getDeviceId();
			if(TextUtils.isEmpty(device_id)) {
				getOAID(context);
			}
			else {
				diviceId = device_id;
			}
		}
		else {
			getOAID(context);
		}
	}

	public static String getVersion(Context context) {
		String versionName = "";

		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			versionName = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Returns 0 if the package lookup throws.
	 */
	public static int getVersionCode(Context context) {
		int versionCode = 0;
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			versionCode = info.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	public static String getAppName(Context context) {
		String appName = "";
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			appName = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appName;
	}

	/**
	 * Returns -1 only when the lookup throws, such as when the manifest has no meta-data bundle.
	 * If the bundle exists but lacks channelID, Bundle.getInt returns 0.
	 */
	public static int getChannelID(Context context) {
		int appChannel = -1;
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			appChannel = appInfo.metaData.getInt("channelID");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appChannel;
	}

	/**
	 * Any value type is stringified, e.g. an integer 12 gives "12". A missing bundle or key makes
	 * the call throw, which is caught and leaves the "metaDataNotFound" default.
	 */
	public static String getMetaData(Context context, String key) {
		String value = "metaDataNotFound";
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			value = appInfo.metaData.get(key).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Whitespace-only strings such as " " are not treated as empty.
	 */
	public static boolean isNullOrEmpty(String proxyAppName) {
		return proxyAppName == null || proxyAppName.equals("");
	}

	/**
	 * Same lookup as getMetaData with the key advChannel, but the default on failure is "".
	 */
	public static String getAdvChannel(Context context) {
		String advChannel = "";
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			advChannel = appInfo.metaData.get("advChannel").toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return advChannel;
	}

	/**
	 * Writes into the bundle of the ApplicationInfo this call obtained; any failure, including a
	 * missing bundle, is printed and ignored.
	 */
	public static void setMetaData(String key, String value, Context context) {
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			appInfo.metaData.putString(key, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only when a host is set and the port is not -1. For example, a host with no
	 * http.proxyPort property gives port -1 and so false.
	 */
	@SuppressLint("NewApi")
	public static boolean isWifiProxy(Context context) {
		String host = "";
		int port = -1;
		// From Ice Cream Sandwich on, the proxy is read from the JVM system properties instead of
		// the android.net.Proxy calls.
		boolean IS_ICS_OR_LATER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
		if (IS_ICS_OR_LATER) {
			host = System.getProperty("http.proxyHost");
			String portStr = System.getProperty("http.proxyPort");
			if (portStr == null) {
				portStr = "-1";
			}
			port = Integer.parseInt(portStr);
		} else {
			host = Proxy.getHost(context);
			port = Proxy.getPort(context);
		}

		return !TextUtils.isEmpty(host) && (port != -1);

	}

	/**
	 * Returns Point.toString of the default display size, e.g. "Point(1080, 1920)".
	 */
	@SuppressLint("NewApi")
	public static String getDisplayInformation(Activity activity) {
		Point point = new Point();
		activity.getWindowManager().getDefaultDisplay().getSize(point);
		return point.toString();
	}

	/**
	 * Without permission to read the subscriber ID, the SecurityException is caught and IMSI stays
	 * null, so the initial providersName is returned. Otherwise the prefix picks one of the local
	 * carrier names, with both 46000 and 46002 mapping to CM.
	 */
	public static String getCarrier(Context context) {
		String providersName = "";
		String CU = "";
		String CM = "";
		String CT = "";
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String IMSI = null;
		try {
			IMSI = telephonyManager.getSubscriberId();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		if (IMSI != null) {
			if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
				providersName = CM;
			} else if (IMSI.startsWith("46001")) {
				providersName = CU;
			} else if (IMSI.startsWith("46003")) {
				providersName = CT;
			}
		}
		return providersName;
	}


	/**
	 * Returns "Other" when there is no connectivity service, no available active network, or
	 * neither Wi-Fi nor mobile is connected or connecting.
	 */
	public static String getNetworkType(Context context)
	{
		String retNetType = "Other";
		ConnectivityManager connManager = (ConnectivityManager)
				context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager != null)
		{
			NetworkInfo activeNetInfo = connManager.getActiveNetworkInfo();
			if ((activeNetInfo != null) && activeNetInfo.isAvailable())
			{
				// Wi-Fi is checked first, so it wins when both Wi-Fi and mobile are up.
				NetworkInfo wifiNetworkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if ((wifiNetworkInfo != null)
						&& ((wifiNetworkInfo.getState() == NetworkInfo.State.CONNECTED) || (wifiNetworkInfo
						.getState() == NetworkInfo.State.CONNECTING)))
				{
					retNetType = "WIFI";
				}
				else
				{
					NetworkInfo mobileNetworkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
					if ((mobileNetworkInfo != null)
							&& ((mobileNetworkInfo.getState() == NetworkInfo.State.CONNECTED) || (mobileNetworkInfo
							.getState() == NetworkInfo.State.CONNECTING)))
					{
						String sChildSubTypeName = mobileNetworkInfo.getSubtypeName();
						// Classifies by the active network's subtype, not the mobile
						// NetworkInfo's. Subtypes not listed fall to default, which compares the
						// mobile subtype name instead.
						switch (activeNetInfo.getSubtype()) {
							case TelephonyManager.NETWORK_TYPE_GPRS:
							case TelephonyManager.NETWORK_TYPE_EDGE:
							case TelephonyManager.NETWORK_TYPE_CDMA:
							case TelephonyManager.NETWORK_TYPE_1xRTT:
							case TelephonyManager.NETWORK_TYPE_IDEN:
								retNetType = "";
								break;
							case TelephonyManager.NETWORK_TYPE_UMTS:
							case TelephonyManager.NETWORK_TYPE_EVDO_0:
							case TelephonyManager.NETWORK_TYPE_EVDO_A:
							case TelephonyManager.NETWORK_TYPE_HSDPA:
							case TelephonyManager.NETWORK_TYPE_HSUPA:
							case TelephonyManager.NETWORK_TYPE_HSPA:
							case TelephonyManager.NETWORK_TYPE_EVDO_B:
							case TelephonyManager.NETWORK_TYPE_EHRPD:
							case TelephonyManager.NETWORK_TYPE_HSPAP:
								retNetType = "";
								break;
							case TelephonyManager.NETWORK_TYPE_LTE:
								retNetType = "";
								break;
							default:
								if ((sChildSubTypeName.equalsIgnoreCase("TD-SCDMA"))
										|| (sChildSubTypeName.equalsIgnoreCase(""))
										|| (sChildSubTypeName.equalsIgnoreCase("")))
								{
									retNetType = "";
								}
								else
								{
									retNetType = "";
								}
								break;
						}
					}
				}
			}
		}
		return retNetType;
	}

}
