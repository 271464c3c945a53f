package com.dorrivan.integrate.callback;

/**
 * Result of a role data report (DYBSDK.setData).
 */
public interface GameSetDataBack
{
	/**
	 * 上报成功
	 */
	public void setDataSuccess();
	
	/**
	 * 上报失败
	 */
	public void setDataFail();
}
