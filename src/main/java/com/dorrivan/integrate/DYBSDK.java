/*
 * Exposes the game-facing SDK as static methods that mostly forward to the SDKDYB singleton, with
 * many of them adding a record to InterfaceRecordManager. Login, both switch calls, data
 * reporting, exit, logout and pay stop with a toast until initSDK has added its record, so initSDK
 * must be called first. Login and pay each keep their own timestamp for a 3-second throttle. A
 * simulate mode from DYBPyComponent turns data reporting into a parameter check and pay into a
 * dialog showing the params. The lifecycle methods pass the host activity's callbacks on to
 * SDKDYB.
 */
package com.dorrivan.integrate;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.dorrivan.achive.SimulateDialog;
import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.bean.InviteParams;
import com.dorrivan.integrate.bean.PariseParams;
import com.dorrivan.integrate.bean.PayParams;
import com.dorrivan.integrate.bean.ShareParams;
import com.dorrivan.integrate.bean.SubmitExtraDataParams;
import com.dorrivan.integrate.callback.GameAntiAddictionCallBack;
import com.dorrivan.integrate.callback.GameCheckWxAuthCallBack;
import com.dorrivan.integrate.callback.GameExitCallBack;
import com.dorrivan.integrate.callback.GameInitCallBack;
import com.dorrivan.integrate.callback.GameInviteCallBack;
import com.dorrivan.integrate.callback.GameLoginCallBack;
import com.dorrivan.integrate.callback.GameLogoutCallback;
import com.dorrivan.integrate.callback.GameNewPayCallBack;
import com.dorrivan.integrate.callback.GamePariseCallBack;
import com.dorrivan.integrate.callback.GameRealNameCallBack;
import com.dorrivan.integrate.callback.GameRealNameInfoCallBack;
import com.dorrivan.integrate.callback.GameSetDataBack;
import com.dorrivan.integrate.callback.GameShareCallBack;
import com.dorrivan.integrate.callback.SDKSwitchCallBack;
import com.dorrivan.integrate.manager.DYBPyComponent;
import com.dorrivan.integrate.manager.InterfaceRecordManager;
import com.dorrivan.integrate.util.ConstantUtil;
import com.dorrivan.integrate.util.LogUtil;
import com.dorrivan.integrate.util.ParamsCheckoutUtils;

import java.util.HashMap;

public class DYBSDK {

    /**
     * Holds only static members; the private constructor keeps it from being instantiated.
     */
    private DYBSDK() {
    }

    // region 初始化
    public static void initSDK(final Activity activity, final GameInitCallBack gameCallBack) {
        Log.i("DYB_SDK", "init");
        // 记录初始化
        InterfaceRecordManager.addRecord(InterfaceRecordManager.INIT_SDK);
        // Passes an empty game version; the other overload lets the caller supply one.
        SDKDYB.getInstance().initSDK(activity, "", gameCallBack);
    }

    public static void initSDK(final Activity activity, String gameVersion, final GameInitCallBack gameCallBack) {
        Log.i("DYB_SDK", "init");
        // 记录初始化
        InterfaceRecordManager.addRecord(InterfaceRecordManager.INIT_SDK);
        SDKDYB.getInstance().initSDK(activity, gameVersion, gameCallBack);
    }
    // endregion

    // region 登录相关
    private static long mLastLoginTime = 0;

    /**
     * A call within 3000 ms of the last accepted one is dropped with no message. For example, a
     * last call at 10000 ms and a new one at 12500 ms gives 2500 < 3000, so it returns. The
     * timestamp is stored before the init check, so a call refused for missing init still starts a
     * new window.
     */
    public static void login(Activity context, String exinfo, final GameLoginCallBack gameCallBack) {
        long currentTime = System.currentTimeMillis();
        if ((currentTime - mLastLoginTime) < 3000) {
            return;
        }
        // Reads the clock again rather than reusing currentTime, so the stored value can be a
        // little later than the one just compared.
        mLastLoginTime = System.currentTimeMillis();

        Log.i("DYB_SDK", "login");
        if (!InterfaceRecordManager.hasRecord(InterfaceRecordManager.INIT_SDK)) {
            LogUtil.toast(context, "SDK尚未初始化！");
            return;
        }
        // 记录登录
        InterfaceRecordManager.addRecord(InterfaceRecordManager.LOGIN);
        SDKDYB.getInstance().login(context, exinfo, gameCallBack);
    }

    /**
     * 切换账号
     *
     * @param activity
     */
    public static void switchAccount(Activity activity, final GameLoginCallBack gameCallBack) {
        // Unlike switchListener, this adds no SWITCH record before forwarding.
        Log.i("DYB_SDK", "switch");
        if (!InterfaceRecordManager.hasRecord(InterfaceRecordManager.INIT_SDK)) {
            LogUtil.toast(activity, "SDK尚未初始化！");
            return;
        }
        SDKDYB.getInstance().switchAccount(activity, gameCallBack);
    }

    /**
     * 切换账号监听
     *
     * @param activity         主上下文
     * @param switchCallBack
     */
    public static void switchListener(Activity activity, SDKSwitchCallBack switchCallBack) {
        // 切换账号监听
        if (!InterfaceRecordManager.hasRecord(InterfaceRecordManager.INIT_SDK)) {
            LogUtil.toast(activity, "SDK尚未初始化！");
            return;
        }
        // 记录切换账号
        InterfaceRecordManager.addRecord(InterfaceRecordManager.SWITCH);
        SDKDYB.getInstance().switchListener(activity, switchCallBack);
    }

    /**
     * @param activity 主上下文
     * @param params   上报参数
     */
    public static void setData(Activity activity, SubmitExtraDataParams params, GameSetDataBack setDataBack) {
        if (!InterfaceRecordManager.hasRecord(InterfaceRecordManager.INIT_SDK)) {
            LogUtil.toast(activity, "SDK尚未初始化！");
            return;
        }

        // 模拟模式 检查上报参数
        if (DYBPyComponent.getInstance().isSimulate()) {
            // Params are validated here only in simulate mode; a failed check stops the report
            // before anything is forwarded or recorded.
            if (!ParamsCheckoutUtils.checkoutSetData(activity, params)) {
                return;
            }
        }

        // In simulate mode a null params reaches checkoutSetData before this test; outside
        // simulate mode, null just returns without forwarding or recording.
        if (params == null) {
            return;
        }

        // Logs the full params via toString before anything is forwarded.
        LogUtil.i("setData: " + params.toString());

        // The callback call comes first, then the submit type is recorded, then one of the two
        // submit calls below runs, so each report reaches SDKDYB twice.
        SDKDYB.getInstance().setData(activity, params, setDataBack);

        // 添加上报记录
        InterfaceRecordManager.addRecord(params.getSubmitType());

        switch (params.getSubmitType()) {
            // Entering the game goes to submitExtraData; every other type goes to uploadUser.
            case ConstantUtil.ENTER_GAME: {
                SDKDYB.getInstance().submitExtraData(activity, params);
                break;
            }
            default: {
                SDKDYB.getInstance().uploadUser(activity, params);
                break;
            }
        }
    }
    // endregion

    // region 退出
    public static void exit(Activity activity, final GameExitCallBack gameCallBack) {
        if (!InterfaceRecordManager.hasRecord(InterfaceRecordManager.INIT_SDK)) {
            LogUtil.toast(activity, "SDK尚未初始化！");
            return;
        }
        // 添加退出登录接口
        InterfaceRecordManager.addRecord(InterfaceRecordManager.EXIT);
        SDKDYB.getInstance().exit(activity, gameCallBack);
    }
    // endregion

    // region 登出
    public static void logout(Activity activity, final GameLogoutCallback logoutCallback) {
        Log.i("DYB_SDK", "logout");
        if (!InterfaceRecordManager.hasRecord(InterfaceRecordManager.INIT_SDK)) {
            LogUtil.toast(activity, "SDK尚未初始化！");
            return;
        }
        SDKDYB.getInstance().logout(activity, logoutCallback);
    }
    // endregion

    // region 充值
    private static long mLastPayTime = 0;

    /**
     * Mirrors login's 3000 ms window but shows a toast. The timestamp is stored before the init
     * and parameter checks, so a rejected call still blocks the next 3 seconds.
     */
    public static void startPay(Activity activity, PayParams params, final GameNewPayCallBack gamePayCallBack) {
        long currentTime = System.currentTimeMillis();
        if ((currentTime - mLastPayTime) < 3000) {
            Toast.makeText(activity, "请求频繁，请稍后重试~", Toast.LENGTH_SHORT).show();
            return;
        }

        mLastPayTime = System.currentTimeMillis();
        if (!InterfaceRecordManager.hasRecord(InterfaceRecordManager.INIT_SDK)) {
            LogUtil.toast(activity, "SDK尚未初始化！");
            return;
        }

        // 参数检查
        if (!ParamsCheckoutUtils.checkoutPay(activity, params)) {
            return;
        }

        // The pay record is added before the simulate and confined checks, so it is kept even when
        // no real payment starts.
        InterfaceRecordManager.addRecord(InterfaceRecordManager.PAY);

        // 模拟模式 只显示参数
        if (DYBPyComponent.getInstance().isSimulate()) {
            // The dialog receives the params and the game callback, and this method returns, so
            // SDKDYB.startPay is never reached in simulate mode.
            SimulateDialog dialog = new SimulateDialog(activity, SimulateDialog.TYPE_PAY, "支付接口测试", "以下是传入的支付参数：\n\n" + params.toString(), "支付", "取消");
            dialog.setPayParams(params, gamePayCallBack);
            dialog.show();
            return;
        }

        // 受限时不能支付
        if (SDKDYB.getInstance().isConfined()) {
            // Checked only outside simulate mode, so confinement never blocks the simulated
            // dialog.
            LogUtil.toast(activity, "您暂时无法支付");
            return;
        }

        // A real payment starts only after the throttle, init check, parameter check, pay record,
        // simulate test and confinement test have all passed, in that order.
        SDKDYB.getInstance().startPay(activity, params, gamePayCallBack);
    }
    // endregion

    /**
     * 空间支付
     */
    @Deprecated
    public static void qzonePay(Activity activity, String serviceId, String roleId) {
        // This method and every one below it run without checking for the init record.
        SDKDYB.getInstance().qzonePay(activity, serviceId, roleId);
    }

    /**
     * 申请可变额度支付
     *
     * @param activity
     * @param expandPayParams
     */
    public static void expandablePay(Activity activity,
                                     final HashMap<String, String> expandPayParams) {
        SDKDYB.getInstance().expandablePay(activity, expandPayParams);
    }

    /**
     * 当前登录方式
     *
     * @return boolean
     */
    public static boolean isLoginByQQ() {
        return SDKDYB.getInstance().isLoginByQQ();
    }

    /**
     * 打开论坛、社区、QQ群
     *
     * @param activity
     * @return void
     */
    public static void openForum(Activity activity) {
        // Does nothing when forums are unsupported, and the caller gets no signal either way.
        if (isSupportForum()) {
            SDKDYB.getInstance().openForum(activity);
        }
    }

    /**
     * 是否打开论坛、QQ群
     */
    public static boolean isSupportForum() {
        return SDKDYB.getInstance().isSupportForum();
    }

    /**
     * 是否为防沉迷用户
     *
     * @param activity
     */
    public static void antiAddiction(Activity activity, GameAntiAddictionCallBack antiAddictionCallBack) {
        SDKDYB.getInstance().antiAddiction(activity, antiAddictionCallBack);
    }

    /**
     * 修改浮窗是否显示
     *
     * @param visible
     */
    public static void setFloatVisible(boolean visible) {
        SDKDYB.getInstance().setFloatVisible(visible);
    }

    /**
     * 分享
     *
     * @param activity
     * @param shareParams
     * @param gameShareCallBack
     */
    public static void share(Activity activity, ShareParams shareParams, GameShareCallBack gameShareCallBack) {
        SDKDYB.getInstance().share(activity, shareParams, gameShareCallBack);
    }

    /**
     * 赞赏
     *
     * @param activity
     * @param params
     * @param callBack
     */
    public static void parise(Activity activity, PariseParams params, GamePariseCallBack callBack) {
        SDKDYB.getInstance().parise(activity, params, callBack);
    }

    /**
     * 邀请
     *
     * @param activity
     * @param params
     * @param callBack
     */
    public static void invite(Activity activity, InviteParams params, GameInviteCallBack callBack) {
        SDKDYB.getInstance().invite(activity, params, callBack);
    }


    public static void onCreate(Bundle savedInstanceState) {
        Log.i("DYB_SDK", "dyb_onCreate");
        // Each lifecycle forwarder adds its record but destroy, which adds none.
        InterfaceRecordManager.addRecord(InterfaceRecordManager.ON_CREATE);
        SDKDYB.getInstance().onCreate(savedInstanceState);
    }

    /**
     * 一键评分
     *
     * @param activity
     */
    public static void launchMarket(Activity activity) {
        SDKDYB.getInstance().launchMarket(activity);
    }

    public static void getRealNameInfo(Activity ctx, GameRealNameInfoCallBack callBack) {
        SDKDYB.getInstance().getRealNameInfo(ctx, callBack);
    }

    public static void registerRealName(Activity ctx, final GameRealNameCallBack callBack) {
        SDKDYB.getInstance().registerRealName(ctx, callBack);
    }

    /**
     * 呼叫客服
     */
    public static void callCustomerService(Activity ctx) {
        SDKDYB.getInstance().callCustomerService(ctx);
    }

    /**
     * 是否支持实名认证
     */
    public static boolean isSupportRealName() {
        return SDKDYB.getInstance().isSupportRealName();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("DYB_SDK", "dyb_onActivityResult");
        // Adds no record, and neither do back press, new intent, saved state, configuration change
        // or permission results.
        SDKDYB.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public static void onBackPressed() {
        Log.i("DYB_SDK", "dyb_onBackPressed");
        SDKDYB.getInstance().onBackPressed();
    }

    public static void onPause() {
        Log.i("DYB_SDK", "dyb_onPause");
        InterfaceRecordManager.addRecord(InterfaceRecordManager.ON_PAUSE);
        SDKDYB.getInstance().onPause();
    }

    public static void onResume() {
        Log.i("DYB_SDK", "dyb_onResume");
        InterfaceRecordManager.addRecord(InterfaceRecordManager.ON_RUSUME);
        SDKDYB.getInstance().onResume();
    }

    public static void onStart() {
        Log.i("DYB_SDK", "dyb_onStart");
        InterfaceRecordManager.addRecord(InterfaceRecordManager.ON_START);
        SDKDYB.getInstance().onStart();
    }

    public static void onRestart() {
        Log.i("DYB_SDK", "dyb_onRestart");
        InterfaceRecordManager.addRecord(InterfaceRecordManager.ON_RESTART);
        SDKDYB.getInstance().onRestart();
    }

    public static void onNewIntent(Intent newIntent) {
        Log.i("DYB_SDK", "dyb_onNewIntent");
        SDKDYB.getInstance().onNewIntent(newIntent);
    }

    public static void onStop() {
        Log.i("DYB_SDK", "dyb_onStop");
        InterfaceRecordManager.addRecord(InterfaceRecordManager.ON_STOP);
        SDKDYB.getInstance().onStop();
    }

    public static void onDestroy() {
        Log.i("DYB_SDK", "dyb_onDestroy");
        SDKDYB.getInstance().onDestroy();
    }

    public static void onSaveInstanceState(Bundle outState) {
        Log.i("DYB_SDK", "dyb_onSaveInstanceState");
        SDKDYB.getInstance().onSaveInstanceState(outState);
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        Log.i("DYB_SDK", "dyb_onConfigurationChanged");
        SDKDYB.getInstance().onConfigurationChanged(newConfig);
    }

    public static void onRequestPermissionsResult(int requestCode,
                                                  String[] permissions, int[] grantResults) {
        Log.i("DYB_SDK", "dyb_onRequestPermissionsResult_" + requestCode);
        // Request code, permissions and results are passed on unchanged; the request code also
        // appears in the log message.
        SDKDYB.getInstance().onRequestPermissionsResult(requestCode,
                permissions, grantResults);
    }

    public static void checkWxAuth(GameCheckWxAuthCallBack checkWxAuthCallback) {
        Log.i("DYB_SDK", "dyb_DybCheckWxAuthListener");
        // Needs no activity; the callback goes straight to SDKDYB.
        SDKDYB.getInstance().checkWxAuth(checkWxAuthCallback);
    }
}
