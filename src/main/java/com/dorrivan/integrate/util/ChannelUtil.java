package com.dorrivan.integrate.util;

import android.content.Context;
import android.text.TextUtils;

import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.bean.SDKConfigData;

/**
 * Sub-channel of this build.
 */
public class ChannelUtil {

	/**
	 * The "subChannel" value of the SDK config, or null when it is missing or empty; callers then
	 * fall back to the ad channel. SDKDYB must already hold the config (after initSDK).
	 */
	public static String getChannel(Context context) {
		String subChannel = SDKDYB.getInstance().getSDKParams().getValue(SDKConfigData.Params.SDK_SUBCHANNEL);
		// Empty is folded into null, so callers need to test for null only.
		return TextUtils.isEmpty(subChannel) ? null : subChannel;
	}
}
