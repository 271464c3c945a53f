/*
 * Application base class that hooks the SDK into startup. attachBaseContext runs first: it loads
 * an optional proxy application named in manifest meta-data and forwards the base context to it.
 * It then starts the MIIT library only when a given dex is shipped in assets. onCreate registers
 * the app with SDKDYB, records the call, installs lifecycle callbacks and the crash handler, and
 * then forwards creation to the proxy. Configuration changes are forwarded too.
 */
package com.dorrivan.integrate.util;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.JLibrary;
import com.dorrivan.integrate.api.IApplicationListener;
import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.manager.InterfaceRecordManager;

import java.io.IOException;

public class DYBApplication extends Application{
	private static final String PROXY_NAME = "DYB_APPLICATION_PROXY_NAME";
	
	private IApplicationListener listener;

    public void onCreate() {
    	super.onCreate();
    	SDKDYB.getInstance().setApplication(this);
    	InterfaceRecordManager.addRecord(InterfaceRecordManager.APPLICATION);
    	LifecycleCallbacks.init(this);
    	MyCrashHandler.getInstance().init(this);
    	
        if (listener != null) {
        	listener.onProxyCreate();
        }
    }
   
    public void attachBaseContext(Context base) {
    	super.attachBaseContext(base);
    	// The framework calls attachBaseContext before onCreate, so listener is already set when
    	// onCreate forwards to it.
    	listener = initProxyApplication();
    	if (listener != null) {
    		listener.onProxyAttachBaseContext(base);
    	}
    	// Runs after super.attachBaseContext so the context's resources and assets can be read.
    	initEntry(base);
    }
    
    private void initEntry(Context context) {
    	if (findDex(context)) {
    		try {
    			// Exceptions from the library are caught and logged so app startup continues.
    			JLibrary.InitEntry(context);
        		Log.i(ConstantUtil.TAG, "init miit sdk..");
			} catch (Exception e) {
				e.printStackTrace();
				Log.i(ConstantUtil.TAG, "init miit sdk error.." + e.getMessage());
			}
		}
    }
    
    /**
     * Searches only the top level of assets for an exact name match. Returns false if the listing
     * is null or throws.
     */
    private boolean findDex(Context context) {
    	boolean hasDex = false;
    	try {
			AssetManager assets = context.getResources().getAssets();
			String[] list = assets.list("");
			if (list != null) {
				for (String string : list) { 
		            if (TextUtils.equals(string, "39285EFA.dex")) {
		            	hasDex = true;
					}
		        }
			}else {
				Log.i(ConstantUtil.TAG, "assets dir is null");
			}
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(ConstantUtil.TAG, e.getLocalizedMessage());
		}
    	return hasDex;
    }
    
    public void onConfigurationChanged(Configuration newConfig){
    	super.onConfigurationChanged(newConfig);
        if(listener != null){
            listener.onProxyConfigurationChanged(newConfig);
        }
    }
    
    public void onTerminate() {
        super.onTerminate();
      }
  
    /**
     * Reads a class name from meta-data and creates it by its no-argument constructor. If no
     * loadable IApplicationListener can be made, the exception is printed inside a banner saying
     * it is expected during integration, and the current listener field, null on first use, is
     * returned.
     */
    private IApplicationListener initProxyApplication() {
  		String proxyAppName = DeviceUtil.getMetaData(this, PROXY_NAME);
  		IApplicationListener obj = null;
  		
  		Class<?> clazz;
  		try {
  			clazz = Class.forName(proxyAppName);
  			obj= (IApplicationListener) clazz.newInstance();
  		} catch (Exception e) {
  			System.out.println("↓↓↓↓↓↓接入SDK期间出现此异常为正常现象↓↓↓↓↓↓");
  			e.printStackTrace();
  			System.out.println("↑↑↑↑↑↑接入SDK期间出现此异常为正常现象↑↑↑↑↑↑");
  			obj = listener;
  		}
  		return obj;
  	}
}
