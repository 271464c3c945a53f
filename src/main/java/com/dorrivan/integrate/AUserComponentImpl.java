/*
 * Adapts the adapter base class's user-account calls onto the SDKImpl singleton, passing each
 * activity straight through. init also hands over the SDK params held by SDKDYB, and login
 * forwards only the activity, not exinfo.
 */
package com.dorrivan.integrate;

import android.app.Activity;

import com.dorrivan.integrate.adapter.DYBUserAdapter;
import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.bean.SubmitExtraDataParams;
import com.dorrivan.integrate.sdk.SDKImpl;

public class AUserComponentImpl extends DYBUserAdapter {
	
	public AUserComponentImpl(Activity activity) {
		super(activity);
	}

	@Override
	public void init(Activity activity) {
		// The params are read from SDKDYB at the moment of this call, so they must already be in
		// place when init runs.
		SDKImpl.getInstance().initSDK(activity, SDKDYB.getInstance().getSDKParams());
	}

	@Override
	public void login(Activity activity,String exinfo) {
		SDKImpl.getInstance().login(activity);
	}

	@Override
	public void exit(Activity activity) {
		SDKImpl.getInstance().exit(activity);
	}

	@Override
	public void setData(Activity activity, SubmitExtraDataParams param) {
		SDKImpl.getInstance().setData(activity, param);
	}
	@Override
	public void switchAccount(Activity activity) {
		SDKImpl.getInstance().switchAccount(activity);
	}

	@Override
	public void logout(Activity activity) {
		SDKImpl.getInstance().logout(activity);
	}

}
