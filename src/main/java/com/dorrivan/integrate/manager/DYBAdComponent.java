/*
 * Routes ad requests from the game to the ad adapter that ComponentFactory loads. It keeps one
 * shared instance whose adapter stays null until init runs. A show call made before init, or on a
 * channel without ads, goes straight to the callback's onAdFailed.
 */
package com.dorrivan.integrate.manager;

import android.app.Activity;

import com.dorrivan.integrate.ComponentFactory;
import com.dorrivan.integrate.adapter.DYBAdAdapter;
import com.dorrivan.integrate.callback.DybBannerAdCallback;
import com.dorrivan.integrate.callback.DybInsertAdCallback;
import com.dorrivan.integrate.callback.DybVideoAdCallback;
import com.dorrivan.integrate.util.ConstantUtil;

/**
 * Banner, video and insert ads, forwarded to the ad adapter; with no adapter loaded each call
 * answers onAdFailed.
 */
public class DYBAdComponent {

    /**
     * This is the message text passed to onAdFailed.
     */
    private static final String NOT_SUPPORT = "当前渠道不支持广告";

    private static DYBAdComponent instance = null;

    private DYBAdComponent() {

    }

    /**
     * The instance is created lazily on the first call, and every later call returns the same
     * object.
     */
    public static DYBAdComponent getInstance() {
        if (instance == null) {
            instance = new DYBAdComponent();
        }
        return instance;
    }

    /**
     * Null until init() runs, or when the factory has no ad component.
     */
    private DYBAdAdapter adComponent;

    /**
     * Call init before any show method. Calling it again replaces the adapter with whatever the
     * factory returns at that time, including null.
     */
    public void init() {
        // 初始化广告组件
        adComponent = (DYBAdAdapter) ComponentFactory.getInstance().initComponent(ConstantUtil.TYPE_AD);
    }

    public void showBannerAd(Activity activity, DybBannerAdCallback callback) {
        // The callback must be non-null, because the unsupported path calls it directly.
        if (adComponent == null) {
            callback.onAdFailed(NOT_SUPPORT);
            return;
        }
        adComponent.showBannerAd(activity, callback);
    }

    public void showVideoAd(Activity activity, DybVideoAdCallback callback) {
        if (adComponent == null) {
            callback.onAdFailed(NOT_SUPPORT);
            return;
        }
        adComponent.showVideoAd(activity, callback);
    }

    public void showInsertAd(Activity activity, DybInsertAdCallback callback) {
        if (adComponent == null) {
            callback.onAdFailed(NOT_SUPPORT);
            return;
        }
        adComponent.showInsertAd(activity, callback);
    }

}
