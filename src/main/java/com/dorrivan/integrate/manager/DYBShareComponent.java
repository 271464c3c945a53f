/*
 * Routes share, praise and invite requests to the share adapter that ComponentFactory loads. The
 * adapter stays null until init runs, so calls made earlier take the failure path. These methods
 * take no callback argument, so failures are reported through SDKHelper. launchMarket works
 * without any adapter.
 */
package com.dorrivan.integrate.manager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.dorrivan.integrate.ComponentFactory;
import com.dorrivan.integrate.adapter.DYBShareAdapter;
import com.dorrivan.integrate.bean.InviteParams;
import com.dorrivan.integrate.bean.PariseParams;
import com.dorrivan.integrate.bean.ShareParams;
import com.dorrivan.integrate.helper.SDKHelper;
import com.dorrivan.integrate.util.ConstantUtil;
import com.dorrivan.integrate.util.LogUtil;

/**
 * Share, praise and invite, forwarded to the share adapter; with no adapter loaded each call
 * answers its callback with a failure. launchMarket opens the app's market page.
 */
public class DYBShareComponent {

    private static DYBShareComponent instance = null;

    private DYBShareComponent() {

    }

    public static DYBShareComponent getInstance() {
        if (instance == null) {
            instance = new DYBShareComponent();
        }
        return instance;
    }

    /**
     * Null until init() runs, or when the factory has no share component.
     */
    private DYBShareAdapter shareComponent;

    /**
     * Calling init again replaces the adapter with whatever the factory returns at that time,
     * including null.
     */
    public void init() {
        // 初始化分享组件
        shareComponent = (DYBShareAdapter) ComponentFactory.getInstance().initComponent(ConstantUtil.TYPE_SHARE);
    }

    /**
     * The share result is not returned; on the unsupported path it is logged and then reported
     * through SDKHelper.shareFail.
     */
    public void share(Activity activity, ShareParams params) {
        if (shareComponent == null) {
            LogUtil.e("share is not supported by this channel");
            SDKHelper.shareFail();
            return;
        }
        shareComponent.share(activity, params);
    }

    /**
     * Praise failures use SDKHelper.likeFail, not a parise-named method.
     */
    public void parise(Activity activity, PariseParams params) {
        if (shareComponent == null) {
            LogUtil.e("parise is not supported by this channel");
            SDKHelper.likeFail();
            return;
        }
        shareComponent.parise(activity, params);
    }

    public void invite(Activity activity, InviteParams params) {
        if (shareComponent == null) {
            LogUtil.e("invite is not supported by this channel");
            SDKHelper.inviteFail();
            return;
        }
        shareComponent.invite(activity, params);
    }

    /**
     * 打开应用市场中本应用的详情页
     */
    public void launchMarket(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        // With NEW_TASK the store page opens in its own task instead of the game's.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.toast(activity, "未找到应用市场");
        }
    }

}
