package com.dorrivan.integrate.callback;

/**
 * Pay callback that is also told the SDK's transaction id once the order is created.
 */
public interface GameNewPayCallBack extends GamePayCallBack
{
	/**
	 * 下单成功后返回交易流水号
	 * @param transactionId
	 */
	public void payTransactionId(String transactionId);
}
