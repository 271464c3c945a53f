package com.dorrivan.integrate.adapter;

import android.app.Activity;

import com.dorrivan.integrate.callback.DybBannerAdCallback;
import com.dorrivan.integrate.callback.DybInsertAdCallback;
import com.dorrivan.integrate.callback.DybVideoAdCallback;

/**
 * Base for ad service adapters (component type 2 of plugin_config.xml); DYBAdComponent forwards
 * each show to it.
 */
public abstract class DYBAdAdapter {

	/**
	 * Activity given at construction. Each show call also receives an Activity, which may be a
	 * different one.
	 */
	public Activity context;

	public DYBAdAdapter(Activity act) {
		context = act;
	}

	/**
	 * Results go back only through the callback passed with each call.
	 */
	public abstract void showBannerAd(Activity context, DybBannerAdCallback callback);

	public abstract void showVideoAd(Activity context, DybVideoAdCallback callback);

	public abstract void showInsertAd(Activity context, DybInsertAdCallback callback);
}
