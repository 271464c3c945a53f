/*
 * Declares the user-account calls an SDK adapter must provide: setup, login, account switch,
 * logout and exit, data submission, an anti-addiction hook, feature queries paired with their
 * actions, and a Wx auth check.
 */
package com.dorrivan.integrate.api;

import android.app.Activity;

import com.dorrivan.integrate.bean.SubmitExtraDataParams;

public interface IUser {


	void setFloatVisible(boolean visible);

	void init(Activity context);

	//普通登录
	void login(Activity context, String extraInfo);

	//切换账号
	void switchAccount(Activity context);

	//登出
	void logout(Activity context);
	
	//退出
	void exit(Activity context);


	/**
	 * Both take the same parameter type; DYBUserAdapter leaves both empty.
	 */
	void submitExtraData(Activity context, SubmitExtraDataParams params);
	void setData(Activity context, SubmitExtraDataParams params);

	//反沉迷接口
	void antiAddiction(Activity context);
	
	//是否用qq登录
	boolean isLoginByQQ();
	
	//是否支持论坛
	boolean isSupportForum();
	void openForum(Activity context);
	
	boolean isSupportRealName();
	void registerRealName(Activity context);
	void getRealNameInfo(Activity context);
	
	//微信授权检查
	void checkWxAuth();
}
