package com.dorrivan.integrate.callback;

/**
 * Called when the account is switched or logged out with no logout callback set.
 */
public interface SDKSwitchCallBack
{
	/**
	 * 切换账号
	 */
	public void doSwitch();
}
