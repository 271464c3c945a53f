package com.dorrivan.integrate.callback;

/**
 * Result of DYBSDK.initSDK.
 */
public interface GameInitCallBack
{
	/**
	 * 初始化成功
	 */
	public void initSuccess();
	
	/**
	 * 初始化失败
	 */
	public void initFail();
}
