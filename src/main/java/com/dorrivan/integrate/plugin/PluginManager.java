/*
 * Builds one PluginInterface per configured plugin when it is constructed, and later hands each
 * one the activity and its config map. The constructor parses the config and creates each plugin
 * by reflection; init must be called afterwards to run each plugin's onInit.
 */
package com.dorrivan.integrate.plugin;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PluginManager {

    private Activity mActivity;

    private List<PluginBean> mPlugins;

    private List<PluginInterface> mListeners;

    /**
     * Each bean is mapped to its plugin instance, and init walks this map, so plugins are
     * initialised in HashMap order, which need not match their order in the config file.
     */
    private Map<PluginBean,PluginInterface> map;

    public PluginManager(Activity activity){
        //read xml
        mPlugins = XMLParser.getPluginConfig(activity);
        mActivity = activity;
        initInterface();
    }

    public void init(){
        if(mPlugins == null){
            Log.i("DYB_SDK","mPlugin is null");
        }
        else {
            Iterator<PluginBean> iterator=map.keySet().iterator();
            while (iterator.hasNext()){
                PluginBean bean=iterator.next();
                PluginInterface pluginItf=map.get(bean);
                pluginItf.onInit(mActivity,bean.getMaps());
            }
        }
    }


    private void initInterface(){
        mListeners = new ArrayList<>();
        map=new HashMap<>();
        for(int i=0;i< mPlugins.size();i++){
            PluginBean bean= mPlugins.get(i);
            try {
                Class<?> clazz = Class.forName(bean.getClassName());
                PluginInterface itf = (PluginInterface)clazz.newInstance();
                mListeners.add(itf);
                map.put(bean,itf);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
