package com.dorrivan.integrate.callback;

/**
 * Result of an invite.
 */
public interface GameInviteCallBack
{
	/**
	 * 邀请成功
	 */
	public void inviteSuccess();
	
	/**
	 * 邀请失败
	 */
	public void inviteFail();
	
	/**
	 * 邀请取消
	 */
	public void inviteCancel();
}
