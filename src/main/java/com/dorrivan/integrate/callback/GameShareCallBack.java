package com.dorrivan.integrate.callback;

/**
 * Result of a share.
 */
public interface GameShareCallBack
{
	/**
	 * 分享成功
	 */
	public void shareSuccess();
	
	/**
	 * 分享失败
	 */
	public void shareFail();
	
	/**
	 * 分享取消
	 */
	public void shareCancel();
}
