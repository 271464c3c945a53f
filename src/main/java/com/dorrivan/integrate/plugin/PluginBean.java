/*
 * Describes one plugin entry read from dyb_plugin.xml: its name, the class names it uses and its
 * settings map. PluginManager fills it through the setters and then reads the class names and
 * settings back.
 */
package com.dorrivan.integrate.plugin;

import java.util.Map;

/**
 * One plugin entry of dyb_plugin.xml.
 */
public class PluginBean {

    /**
     * name has a setter but no getter; only toString reads it.
     */
    private String name;
    private String className;
    private String applicationName;
    private Map<String,String> maps;

    public void setName(String name) {
        this.name = name;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public Map<String, String> getMaps() {
        return maps;
    }

    /**
     * The map is stored by reference, not copied, so later changes made through the caller's map
     * show up in this bean.
     */
    public void setMaps(Map<String, String> maps) {
        this.maps = maps;
    }

    @Override
    public String toString() {
        // This string is meant for logging and prints the map with its own toString.
        return "PluginBean{" +
                "name='" + name + '\'' +
                ", className='" + className + '\'' +
                ", applicationName='" + applicationName + '\'' +
                ", maps=" + maps +
                '}';
    }
}
