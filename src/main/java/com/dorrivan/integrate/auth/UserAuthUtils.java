/*
 * Helpers for the auth flow: screen orientation, and whether config switches anti-addiction off.
 */
package com.dorrivan.integrate.auth;

import android.app.Activity;
import android.content.res.Configuration;

import com.dorrivan.integrate.ComponentFactory;

public class UserAuthUtils {

	public static boolean isScreenLandscape(Activity activity){
		Configuration configuration = activity.getResources()
				.getConfiguration();
		return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
	}
	/**
	 * 返回true:成年人防沉迷已关闭；返回false:成年人防沉迷已开启
	 */
	public static boolean isClose(Activity activity){
		// parseBoolean gives false for a missing value, so anti-addiction stays on unless
		// authClose is true.
		return Boolean.parseBoolean(ComponentFactory.getInstance().getSDKConfigData(activity).getValue("authClose"));
	}
}
