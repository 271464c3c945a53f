package com.dorrivan.integrate.callback;

/**
 * Anti-addiction events forwarded from the channel.
 */
public interface GameAntiAddictionCallBack
{
	/**
	 * 防沉迷
	 */
	public void doAntiAddiction();
	
	/**
	 * 实名认证成功
	 */
	public void onVerifiedSucc();
	
	/**
	 * 失败
	 */
	public void onFail();
}
