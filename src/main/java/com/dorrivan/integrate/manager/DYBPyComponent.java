package com.dorrivan.integrate.manager;

import android.app.Activity;

import com.dorrivan.integrate.ComponentFactory;
import com.dorrivan.integrate.adapter.DYBPayAdapter;
import com.dorrivan.integrate.bean.PayParams;
import com.dorrivan.integrate.util.ConstantUtil;

import java.util.HashMap;

/**
 * Facade over the pay adapter; with no adapter loaded the SDK runs in simulate mode.
 */
public class DYBPyComponent {

    private static DYBPyComponent instance = null;

    private DYBPyComponent() {

    }

    /**
     * Lazy singleton with an unsynchronized check, like DYBUserComponent.
     */
    public static DYBPyComponent getInstance() {
        if (instance == null) {
            instance = new DYBPyComponent();
        }
        return instance;
    }

    /**
     * Null until init() runs, or when the factory has no pay component.
     */
    private DYBPayAdapter payComponent;

    /**
     * Must run before py or isSimulate; until then every call behaves as simulate mode.
     */
    public void init() {
        // 初始化支付组件
        payComponent = (DYBPayAdapter) ComponentFactory.getInstance().initComponent(ConstantUtil.TYPE_PY);
    }

    /**
     * 未加载支付组件时为模拟模式
     */
    public boolean isSimulate() {
        return payComponent == null;
    }

    /**
     * With no adapter this returns without any callback; isSimulate is how the caller tells this
     * case apart.
     */
    public void py(Activity activity, PayParams params) {
        if (payComponent != null) {
            payComponent.pay(activity, params);
        }
    }

    public void qzonePay(Activity activity, String serviceId, String roleId) {
        if (payComponent != null) {
            payComponent.qzonePay(activity, serviceId, roleId);
        }
    }

    public void expandablePay(Activity activity, HashMap<String, String> params) {
        if (payComponent != null) {
            payComponent.expandablePay(activity, params);
        }
    }

}
