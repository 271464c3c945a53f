package com.dorrivan.integrate.adapter;

import android.app.Activity;

import com.dorrivan.integrate.bean.InviteParams;
import com.dorrivan.integrate.bean.PariseParams;
import com.dorrivan.integrate.bean.ShareParams;

/**
 * Base for share service adapters (component type 4 of plugin_config.xml); DYBShareComponent
 * forwards share, parise and invite to it, and the adapter answers through SDKHelper.
 */
public abstract class DYBShareAdapter {

	/**
	 * Activity given at construction. Each call below also receives an Activity, which may be a
	 * different one.
	 */
	public Activity context;

	public DYBShareAdapter(Activity act) {
		context = act;
	}

	public abstract void share(Activity context, ShareParams params);

	public abstract void parise(Activity context, PariseParams params);

	public abstract void invite(Activity context, InviteParams params);
}
