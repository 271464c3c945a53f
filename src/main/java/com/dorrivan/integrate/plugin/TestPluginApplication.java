/*
 * A sample plugin application for PluginApplication. The proxy attach stores the plugin's config
 * map and gives this instance a base context. The proxy create then runs Application.onCreate and
 * logs the application context and the "bugly" config entry.
 */
package com.dorrivan.integrate.plugin;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class TestPluginApplication extends Application implements PluginAplInterface{

    private final static String tag="DYB_SDK";

    private Map<String,String> map;

    @Override
    public void onProxyAttachBaseContext(Context base,Map<String,String> configs) {
        // Attaching the base context here is what lets getApplicationContext work later in
        // onProxyCreate.
        super.attachBaseContext(base);
        map=configs;
    }

    @Override
    public void onProxyCreate() {
        super.onCreate();
        Log.i(tag,"TestPluginApplication onCreate");
        Log.i(tag,"TestPluginApplication context="+getApplicationContext().toString());
        // Uses the map stored in onProxyAttachBaseContext, so that call must come first; a missing
        // key logs "null".
        Log.i(tag,"cofig="+map.get("bugly"));

    }
}
