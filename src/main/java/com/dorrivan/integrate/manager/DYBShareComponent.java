package com.dorrivan.integrate.manager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.dorrivan.integrate.ComponentFactory;
import com.dorrivan.integrate.bean.InviteParams;
import com.dorrivan.integrate.bean.PariseParams;
import com.dorrivan.integrate.bean.ShareParams;
import com.dorrivan.integrate.helper.SDKHelper;
import com.dorrivan.integrate.util.LogUtil;

/**
 * Share, praise and invite. This build has no share channel, so each call answers its callback
 * with a failure; launchMarket opens the app's market page.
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

    public void init() {
        // 分享组件（类型4）：本包未接入分享渠道
        ComponentFactory.getInstance().initComponent(4);
    }

    public void share(Activity activity, ShareParams params) {
        LogUtil.e("share is not supported by this channel");
        SDKHelper.shareFail();
    }

    public void parise(Activity activity, PariseParams params) {
        LogUtil.e("parise is not supported by this channel");
        SDKHelper.likeFail();
    }

    public void invite(Activity activity, InviteParams params) {
        LogUtil.e("invite is not supported by this channel");
        SDKHelper.inviteFail();
    }

    /**
     * 打开应用市场中本应用的详情页
     */
    public void launchMarket(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.toast(activity, "未找到应用市场");
        }
    }

}
