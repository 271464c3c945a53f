package com.dorrivan.integrate.callback;

/**
 * Called once the account has been logged out.
 */
public interface GameLogoutCallback
{
	/**
	 * 登出成功
	 */
	public void onLogout();
}
