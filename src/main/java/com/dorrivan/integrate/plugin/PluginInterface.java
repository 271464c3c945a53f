package com.dorrivan.integrate.plugin;

import android.app.Activity;

import java.util.Map;

/**
 * Plugin started by PluginManager at SDK init, with the configs of its dyb_plugin.xml entry.
 */
public interface PluginInterface {

    void onInit(Activity activity, Map<String,String> configs);
}
