package com.dorrivan.integrate.adapter;

import android.app.Activity;

import com.dorrivan.integrate.bean.PayParams;

import java.util.HashMap;

/**
 * Base for channel pay adapters: pay must be implemented, the extra pay ways are no-ops, so a
 * subclass overrides only what its channel supports.
 */
public abstract class DYBPayAdapter {

	public Activity context;
	
	public DYBPayAdapter(Activity act) {
		context = act;
	}
	
	/**
	 * The only method a subclass must implement. A call to a pay way below that is not overridden
	 * does nothing.
	 */
	public abstract void pay(Activity context, PayParams params);
	
	//qq空间支付
	public void qzonePay(Activity context, String serviceId, String roleId){
		
	}
	
	//可变额度支付
	public void expandablePay(Activity context, HashMap<String, String> params){
		
	}
}
