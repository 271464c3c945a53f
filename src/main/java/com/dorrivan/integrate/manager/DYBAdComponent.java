package com.dorrivan.integrate.manager;

import android.app.Activity;

import com.dorrivan.integrate.ComponentFactory;
import com.dorrivan.integrate.callback.DybBannerAdCallback;
import com.dorrivan.integrate.callback.DybInsertAdCallback;
import com.dorrivan.integrate.callback.DybVideoAdCallback;

/**
 * Banner, video and insert ads. This build has no ad channel, so each call answers onAdFailed.
 */
public class DYBAdComponent {

    private static final String NOT_SUPPORT = "当前渠道不支持广告";

    private static DYBAdComponent instance = null;

    private DYBAdComponent() {

    }

    public static DYBAdComponent getInstance() {
        if (instance == null) {
            instance = new DYBAdComponent();
        }
        return instance;
    }

    public void init() {
        // 广告组件（类型2）：本包未接入广告渠道
        ComponentFactory.getInstance().initComponent(2);
    }

    public void showBannerAd(Activity activity, DybBannerAdCallback callback) {
        callback.onAdFailed(NOT_SUPPORT);
    }

    public void showVideoAd(Activity activity, DybVideoAdCallback callback) {
        callback.onAdFailed(NOT_SUPPORT);
    }

    public void showInsertAd(Activity activity, DybInsertAdCallback callback) {
        callback.onAdFailed(NOT_SUPPORT);
    }

}
