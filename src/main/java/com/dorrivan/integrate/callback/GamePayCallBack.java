package com.dorrivan.integrate.callback;

/**
 * Result of a payment.
 */
public interface GamePayCallBack
{
	/**
	 * 支付成功
	 */
	public void paySuccess();
	
	/**
	 * 支付失败
	 */
	public void payFail();
	
	/**
	 * 支付取消
	 */
	public void payCancel();
}
