package com.dorrivan.integrate.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state helpers; needs the ACCESS_NETWORK_STATE permission.
 */
public class NetWorkUtil {

	/**
	 * True when the device is connected through Wi-Fi.
	 */
	public static boolean isWifiConnect(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null on devices with no Wi-Fi network type; that counts as not connected.
		NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return wifiInfo != null && wifiInfo.isConnected();
	}
}
