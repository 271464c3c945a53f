package com.dorrivan.integrate.callback;

/**
 * Events of a rewarded video ad; onAdComplete means the video played to the end.
 */
public interface DybVideoAdCallback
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
	 * 播放完成
	 */
	public void onAdComplete();
	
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
