package com.dorrivan.integrate.api;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Proxy application of a channel; DYBApplication forwards its own lifecycle to it.
 */
public interface IApplicationListener {

	/**
	 * Receives the base context the application is attached with.
	 */
	void onProxyAttachBaseContext(Context base);

	void onProxyCreate();

	void onProxyConfigurationChanged(Configuration newConfig);
}
