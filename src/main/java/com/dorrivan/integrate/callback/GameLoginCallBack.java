package com.dorrivan.integrate.callback;

import com.dorrivan.integrate.bean.LoginResult;

/**
 * Result of a login or account switch; a cancel is also reported as loginFail.
 */
public interface GameLoginCallBack
{
	/**
	 * 登录成功
	 * @param result
	 */
	public void loginSuccess(LoginResult result);
	
	/**
	 * 登录失败
	 */
	public void loginFail();
}
