// Stand-in for the channel SDK's platform entry (sign-in and billing service, absent here).
// Every call answers at once on the caller's thread. Billing answers unpaid unless a test's own
// call has set paid through setPaidForTest.
package com.bignox.sdk;

import android.content.Context;
import android.provider.Settings;

import com.bignox.sdk.export.entity.KSAppEntity;
import com.bignox.sdk.export.entity.KSConsumeEntity;
import com.bignox.sdk.export.entity.KSUserEntity;
import com.bignox.sdk.export.entity.KSUserRoleEntity;
import com.bignox.sdk.export.listener.NoxEvent;
import com.bignox.sdk.export.listener.OnConsumeListener;
import com.bignox.sdk.export.listener.OnCreateRoleListener;
import com.bignox.sdk.export.listener.OnEntryListener;
import com.bignox.sdk.export.listener.OnExitListener;
import com.bignox.sdk.export.listener.OnInitListener;
import com.bignox.sdk.export.listener.OnLoginListener;
import com.bignox.sdk.export.listener.OnLogoutListener;

import java.util.UUID;

public class NoxSDKPlatform {
    private static final NoxSDKPlatform instance = new NoxSDKPlatform();
    private static boolean paid = false;

    private KSAppEntity appEntity;
    private Context context;
    /** Kept only: the stand-in never logs the user out by itself. */
    private OnLogoutListener logoutListener;

    public static NoxSDKPlatform getInstance() {
        return instance;
    }

    /** 初始化，成功时状态为1005 */
    public static void init(KSAppEntity appEntity, Context context, OnInitListener listener) {
        instance.appEntity = appEntity;
        instance.context = context;
        listener.finish(new NoxEvent<KSAppEntity>(1005, "init success", appEntity));
    }

    /** Test hook only: nothing in main code, config or start sets it. */
    public static void setPaidForTest(boolean isPaid) {
        paid = isPaid;
    }

    public void registerLogoutListener(OnLogoutListener listener) {
        logoutListener = listener;
    }

    /** 登录成功：uid由设备和应用决定（同一设备同一应用不变），token每次新生成 */
    public void noxLogin(OnLoginListener listener) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        KSUserEntity user = new KSUserEntity();
        user.setUid(String.valueOf((androidId + ":" + appEntity.getAppId()).hashCode() & 0x7fffffff));
        user.setAccessToken(UUID.randomUUID().toString().replace("-", ""));
        listener.finish(new NoxEvent<KSUserEntity>(0, "login success", user));
    }

    public void noxLogout(OnLogoutListener listener) {
        listener.finish(new NoxEvent<KSUserEntity>(0, "logout success", null));
    }

    /** 未支付时状态为1501（既不是成功0，也不是取消1509） */
    public void noxConsume(KSConsumeEntity consume, KSUserRoleEntity role, OnConsumeListener listener) {
        if (paid) {
            listener.finish(new NoxEvent<KSConsumeEntity>(0, "pay success", consume));
        } else {
            listener.finish(new NoxEvent<KSConsumeEntity>(1501, "not paid", consume));
        }
    }

    public void noxEntryGame(KSUserRoleEntity role, OnEntryListener listener) {
        listener.finish(new NoxEvent<KSUserRoleEntity>(0, "entry success", role));
    }

    public void noxCreateRole(KSUserRoleEntity role, OnCreateRoleListener listener) {
        listener.finish(new NoxEvent<KSUserRoleEntity>(0, "create role success", role));
    }

    /** 4102：由游戏自己弹出退出确认框 */
    public void noxExit(OnExitListener listener) {
        listener.finish(new NoxEvent<KSAppEntity>(4102, "game confirms exit", appEntity));
    }

    public void noxResume() {
    }

    public void noxPause() {
    }

    public void noxDestroy() {
    }
}
