/*
 * Loads the plugin list from the config in the app's assets and, for each plugin, creates its
 * application class by reflection and forwards this application's attachBaseContext and onCreate
 * to it. Android calls attachBaseContext before onCreate, so the plugin list is built before
 * onCreate walks it, and plugins are notified in the order they appear in the config.
 */
package com.dorrivan.integrate.plugin;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PluginApplication extends Application {

    private List<PluginBean> mPlugins;
    private List<PluginAplInterface> listerns;

    @Override
    public void onCreate() {
        super.onCreate();
        for (PluginAplInterface listerner:listerns){
            if(listerner!=null){
                listerner.onProxyCreate();
            }
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Parsing happens this early so each plugin is attached before any of them is created.
        mPlugins = XMLParser.getPluginConfig(this);
        listerns = new ArrayList<>();
        for(int i=0;i< mPlugins.size();i++){
            PluginBean bean= mPlugins.get(i);
            try {
                Class<?> clazz = Class.forName(bean.getApplicationName());
                PluginAplInterface itf = (PluginAplInterface)clazz.newInstance();
                listerns.add(itf);
                itf.onProxyAttachBaseContext(base,bean.getMaps());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
