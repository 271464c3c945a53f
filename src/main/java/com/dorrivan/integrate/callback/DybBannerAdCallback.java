package com.dorrivan.integrate.callback;

/**
 * Events of a banner ad.
 */
public interface DybBannerAdCallback
{
	/**
	 * 展示
	 */
	public void onAdShow();
	
	/**
	 * 加载或展示失败
	 * @param message
	 */
	public void onAdFailed(String message);
	
	/**
	 * 关闭
	 * @param closeType
	 */
	public void onAdClosed(int closeType);
	
	/**
	 * 点击
	 */
	public void onAdClicked();
}
