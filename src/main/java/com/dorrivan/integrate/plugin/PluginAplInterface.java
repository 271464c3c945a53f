package com.dorrivan.integrate.plugin;

import android.content.Context;

import java.util.Map;

/**
 * Application part of a plugin; PluginApplication calls these from its own lifecycle.
 */
public interface PluginAplInterface {

    /**
     * Comes before onProxyCreate, just as attachBaseContext precedes onCreate in an Application.
     */
    void onProxyAttachBaseContext(Context base, Map<String,String> configs);

    void onProxyCreate();
}
