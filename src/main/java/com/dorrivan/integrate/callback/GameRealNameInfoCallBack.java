package com.dorrivan.integrate.callback;

/**
 * Callback carrying real-name user information as a string on success.
 */
public interface GameRealNameInfoCallBack
{
	/**
	 * 成功
	 * @param code
	 * @param userInfo
	 */
	public void onSuccess(int code, String userInfo);
	
	/**
	 * 失败
	 */
	public void onFail();
}
