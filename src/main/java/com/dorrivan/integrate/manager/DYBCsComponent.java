package com.dorrivan.integrate.manager;

import com.dorrivan.integrate.ComponentFactory;
import com.dorrivan.integrate.util.ConstantUtil;

/**
 * Cloud-control component. This build has no such channel; only init is called.
 */
public class DYBCsComponent {

    private static DYBCsComponent instance = null;

    private DYBCsComponent() {

    }

    public static DYBCsComponent getInstance() {
        if (instance == null) {
            instance = new DYBCsComponent();
        }
        return instance;
    }

    /**
     * The returned component is not kept; only initComponent's own work takes effect.
     */
    public void init() {
        // 云控组件：本包未接入
        ComponentFactory.getInstance().initComponent(ConstantUtil.TYPE_CS);
    }

}
