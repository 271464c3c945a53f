package com.dorrivan.integrate.callback;

/**
 * Result of a like (parise).
 */
public interface GamePariseCallBack
{
	/**
	 * 点赞成功
	 */
	public void pariseSuccess();
	
	/**
	 * 点赞失败
	 */
	public void pariseFail();
	
	/**
	 * 点赞取消
	 */
	public void pariseCancel();
}
