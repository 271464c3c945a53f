/*
 * Gives each IUser method a default: the void methods do nothing, the three isXxx queries return
 * false, and checkWxAuth calls SDKHelper.checkWxAuthFailed. A subclass overrides only the calls it
 * supports.
 */
package com.dorrivan.integrate.adapter;

import android.app.Activity;

import com.dorrivan.integrate.api.IUser;
import com.dorrivan.integrate.bean.SubmitExtraDataParams;
import com.dorrivan.integrate.helper.SDKHelper;

public abstract class DYBUserAdapter implements IUser{

    /**
     * Set once from the constructor; the per-call methods also take their own Activity argument,
     * which need not be this one.
     */
    public Activity context;
	
	public DYBUserAdapter(Activity act) {
		context = act;
	}
    
    	public void setFloatVisible(boolean visible){
		
	}
	
	public void init(Activity context) {
		
	}
	
	public void login(Activity context, String extraInfo){
		
	}
	
	public void exit(Activity context){
		
	}
	public void logout(Activity context){
		
	}
	public void switchAccount(Activity context){
		
	}
	
	public void submitExtraData(Activity context, SubmitExtraDataParams params){
		
	}
	public void setData(Activity context, SubmitExtraDataParams params){
		
	}

	public void antiAddiction(Activity context) {

	}
	public boolean isLoginByQQ(){
		return false;
	}
	public boolean isSupportForum(){
		return false;
	}
	public void openForum(Activity context){
		
	}
	
	public boolean isSupportRealName(){
		return false;
	}
	public void registerRealName(Activity context){
		
	}

	public void getRealNameInfo(Activity context){
		
	}
	
	/**
	 * The default does no check at all and reports the check as failed.
	 */
	public void checkWxAuth(){
		SDKHelper.checkWxAuthFailed();
	}
}
