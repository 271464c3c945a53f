/*
 * Turns the assets file dyb_plugin.xml into a list of PluginBean by walking pull-parser events
 * once. A plugin start tag starts a new current bean, and its child tags fill in its names. A
 * configs tag starts a fresh map that config entries fill and that is set on the bean at the
 * configs end tag. A plugin end tag adds the bean to the list. For example, a plugin named a with
 * className X and one config k=v gives a bean named a, class X and map {k=v}. An exception stops
 * the walk, and the beans completed so far are returned.
 */
package com.dorrivan.integrate.plugin;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class XMLParser {

    private static final String Tag="DYB_SDK";

    private final static String PLUGIN_CONFIG_FILE = "dyb_plugin.xml";

    public static ArrayList<PluginBean> getPluginConfig(Context context) {

        ArrayList<PluginBean> PluginBeans = new ArrayList<>();
        PluginBean pluginBean = null;
        Map<String,String> map = null;
        AssetManager assetManager = context.getAssets();
        XmlPullParser pullParser = Xml.newPullParser();
        // Try-with-resources closes the asset stream whether parsing finishes or throws.
        try (InputStream is = assetManager.open(PLUGIN_CONFIG_FILE)) {
            pullParser.setInput(is, "utf-8");

            int e = pullParser.getEventType();
            while (e != XmlPullParser.END_DOCUMENT) {
                switch (e) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG: {
                        String name = pullParser.getName();

                        // Read on every start tag; it is null for tags without a name attribute
                        // and is used only by plugin and config.
                        String attrName = pullParser.getAttributeValue(null,"name");

                        //<plugin name='xxx'>
                        if (TextUtils.equals(name, "plugin")){
                            pluginBean = new PluginBean();
                            pluginBean.setName(attrName);
                        }

                        //<applicationName>
                        if(TextUtils.equals("applicationName", name)){
                            assert pluginBean != null;
                            // nextText returns the element's text and leaves the parser on its end
                            // tag, which the next() at the loop's end then steps past, so the
                            // end-tag branch never sees this element.
                            pluginBean.setApplicationName(pullParser.nextText());
                        }

                        //<className>
                        if (TextUtils.equals("className", name)){
                            assert pluginBean != null;
                            pluginBean.setClassName(pullParser.nextText());
                        }

                        //<configs>
                        if(TextUtils.equals("configs", name)){
                            // Each configs element gets a new map, so beans never share one; the
                            // map reaches the bean only at the configs end tag.
                            map=new HashMap<>();
                        }
                        //<config name="JK">
                        if(TextUtils.equals("config",name)){
                            // A repeated config name overwrites the earlier value, because
                            // HashMap.put keeps the last one.
                            map.put(attrName,pullParser.nextText());
                        }
                        break;
                    }
                    case XmlPullParser.END_TAG:
                        if(TextUtils.equals(pullParser.getName(), "plugin")){
                            Log.i(Tag,"PluginBean="+pluginBean.toString());
                            // A bean is added only at its end tag, so a plugin cut off by a parse
                            // error is not returned.
                            PluginBeans.add(pluginBean);
                        }
                        if(TextUtils.equals(pullParser.getName(), "configs")){
                            pluginBean.setMaps(map);
                        }
                        break;
                }
                e = pullParser.next();
            }
        } catch (Exception e) {
            Log.i(Tag,e.getMessage());
            e.printStackTrace();
        }

        // Logs how many beans were completed, including after a failure.
        Log.i(Tag,"PluginBeans size="+PluginBeans.size());
        return PluginBeans;
    }
}
