/*
 * A sample plugin for PluginManager whose onInit only writes one log line and ignores both the
 * activity and the configs.
 */
package com.dorrivan.integrate.plugin;

import android.app.Activity;
import android.util.Log;

import java.util.Map;

public class TestPlugin implements PluginInterface {

    @Override
    public void onInit(Activity activity, Map<String,String> configs) {
        Log.i(tag,"TestPlugin init");
    }

    private final static String tag="DYB_SDK";
}
