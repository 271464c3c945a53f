/*
 * Reports the result of a check, handing back a WxUserInfo on success and no details on failure.
 */
package com.dorrivan.integrate.callback;

import com.dorrivan.integrate.bean.WxUserInfo;

public interface GameCheckWxAuthCallBack
{
	/**
	 * 检验成功
	 * @param wxUserInfo
	 */
	public void onSuccess(WxUserInfo wxUserInfo);
	
	/**
	 * 检验失败
	 */
    void onFailed();
}
