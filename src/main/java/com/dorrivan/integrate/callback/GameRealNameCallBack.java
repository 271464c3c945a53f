package com.dorrivan.integrate.callback;

/**
 * Callback for a real-name verification request; failure reports a code and a message.
 */
public interface GameRealNameCallBack
{
	/**
	 * 成功
	 * @param msg
	 */
	public void onSuccess(String msg);
	
	/**
	 * 失败
	 * @param code
	 * @param msg
	 */
	public void onFail(int code, String msg);
}
