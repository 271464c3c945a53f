package com.dorrivan.integrate.callback;

/**
 * Result of an extra data submit.
 */
public interface GameSubmitDataCallBack
{
	/**
	 * 提交成功
	 */
	public void submitDataSuccess();
	
	/**
	 * 提交失败
	 */
	public void submitDataFail();
	
	/**
	 * 提交取消
	 */
	public void submitDataCancel();
}
