package com.dorrivan.integrate.callback;

/**
 * Result of the exit prompt.
 */
public interface GameExitCallBack
{
	/**
	 * 确认退出
	 */
	public void didExit();
	
	/**
	 * 取消退出
	 */
	public void cancelExit();
}
