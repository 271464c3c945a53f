/*
 * Routes user-account calls (login, account switch, exit, logout, role-data submission, forum,
 * real-name and WeChat auth checks) to a DYBUserAdapter taken from ComponentFactory, through one
 * lazily created shared instance. init() must run first to load that adapter, and init(Activity)
 * then starts it. The only shared state is the adapter field. Every public method after init()
 * checks it for null and, when no adapter is loaded, falls back to simulated dialogs, a toast,
 * UserManager, SDKHelper or a plain return value. With no adapter, isLoginByQQ and isSupportForum
 * answer true and isSupportRealName answers false.
 */
package com.dorrivan.integrate.manager;

import android.app.Activity;
import android.widget.Toast;

import com.dorrivan.achive.RegisterRealNameDialog;
import com.dorrivan.achive.SimulateDialog;
import com.dorrivan.achive.SimulateLgDialog;
import com.dorrivan.integrate.ComponentFactory;
import com.dorrivan.integrate.adapter.DYBUserAdapter;
import com.dorrivan.integrate.api.UserManager;
import com.dorrivan.integrate.bean.SubmitExtraDataParams;
import com.dorrivan.integrate.helper.SDKHelper;
import com.dorrivan.integrate.util.ConstantUtil;

public class DYBUserComponent {

    /**
     * Created on the first getInstance call and never reset by the shown code, so every caller
     * shares the same adapter field.
     */
    private static DYBUserComponent instance = null;

    private DYBUserComponent() {

    }

    public static DYBUserComponent getInstance() {
        if (instance == null) {
            instance = new DYBUserComponent();
        }
        return instance;
    }

    /**
     * Stays null until init() stores the factory result; that null is what sends each method below
     * to its fallback branch.
     */
    private DYBUserAdapter userComponent;

    /**
     * Must run before init(Activity), otherwise that call does nothing. The cast fails if the
     * factory's user component (TYPE_USER) is not a DYBUserAdapter.
     */
    public void init() {
        // 初始化用户组件
        userComponent = (DYBUserAdapter) ComponentFactory.getInstance().initComponent(ConstantUtil.TYPE_USER);
    }

    /**
     * Does nothing when init() has not yet loaded an adapter, so the activity is not kept anywhere
     * for later.
     */
    public void init(Activity activity) {
        if (userComponent != null) {
            userComponent.init(activity);
        }
    }

    /**
     * With no adapter, a simulated login dialog tagged InterfaceRecordManager.LOGIN is shown in
     * place of a real login, and exinfo is not used.
     */
    public void login(Activity activity, String exinfo) {
        if (userComponent == null) {
            // 未加载用户组件时，弹出模拟登录框
            SimulateLgDialog simulateLgDialog = new SimulateLgDialog(activity, InterfaceRecordManager.LOGIN, "登录接口测试", "登录", "取消");
            simulateLgDialog.show();
            return;
        }
        userComponent.login(activity, exinfo);
    }

    /**
     * The fallback reuses the LOGIN tag, so a simulated switch is handled the same way as a
     * simulated login; only the title differs.
     */
    public void switchAccount(Activity activity) {
        if (userComponent == null) {
            // 未加载用户组件时，弹出模拟登录框
            SimulateLgDialog simulateLgDialog = new SimulateLgDialog(activity, InterfaceRecordManager.LOGIN, "切换账号接口测试", "登录", "取消");
            simulateLgDialog.show();
            return;
        }
        userComponent.switchAccount(activity);
    }

    public void submitExtraData(Activity activity, SubmitExtraDataParams data) {
        if (userComponent != null) {
            userComponent.submitExtraData(activity, data);
        }
    }

    public void exit(final Activity activity) {
        if (userComponent == null) {
            // Appends InterfaceRecordManager.check() to the prompt, so the exit dialog also shows
            // either the numbered list of unrecorded integration steps or the success note.
            SimulateDialog simulateDialog = new SimulateDialog(activity, SimulateDialog.TYPE_EXIT, "提示", "是否退出游戏？" + InterfaceRecordManager.check(), "是的", "再玩玩");
            simulateDialog.show();
            return;
        }
        userComponent.exit(activity);
    }

    public void setFloatVisible(boolean isVisible) {
        if (userComponent != null) {
            userComponent.setFloatVisible(isVisible);
        }
    }

    /**
     * With no adapter, the params are only shown to the developer through showSetDataDialog and
     * are not submitted anywhere.
     */
    public void setData(Activity context, SubmitExtraDataParams extraData) {
        if (userComponent == null) {
            showSetDataDialog(context, extraData);
            return;
        }
        userComponent.setData(context, extraData);
    }

    public void doAntiAddiction(Activity context) {
        if (userComponent != null) {
            userComponent.antiAddiction(context);
        }
    }

    /**
     * 未加载用户组件时，弹窗提示提交的信息
     *
     * @param context
     * @param data
     */
    private void showSetDataDialog(Activity context, SubmitExtraDataParams data) {
        // A submit type that matches no case keeps type -1 and the empty title, and still reaches
        // the dialog below. For example, CREATE_ROLE sets type to SET_DATA_BY_CREATE (2) with the
        // create-role title.
        int type = -1;
        String title = "";
        switch (data.getSubmitType()) {
            case ConstantUtil.ENTER_GAME:
                type = InterfaceRecordManager.SET_DATA_BY_ENTER;
                title = "提交信息接口测试(进入游戏)";
                break;
            case ConstantUtil.CREATE_ROLE:
                type = InterfaceRecordManager.SET_DATA_BY_CREATE;
                title = "提交信息接口测试(创建角色)";
                break;
            case ConstantUtil.LEVEL_UP:
                type = InterfaceRecordManager.SET_DATA_BY_LEVELUP;
                // Level-up gives only a short toast, because the check below skips the dialog for
                // this type.
                Toast.makeText(context, "角色升级提交数据：\n" + data.toString(), Toast.LENGTH_SHORT).show();
                break;
            case ConstantUtil.EXIT:
                // For EXIT the dialog type is ConstantUtil.EXIT itself, not an
                // InterfaceRecordManager code.
                type = ConstantUtil.EXIT;
                title = "提交信息接口测试(退出游戏)";
                break;
        }
        // Skips the dialog only for level-up; every other type, including an unknown one,
        // shows it.
        if (type != InterfaceRecordManager.SET_DATA_BY_LEVELUP) {
            SimulateDialog simulateDialog = new SimulateDialog(context, type, title, "以下是提交的信息：\n\n" + data.toString(), "知道了", "");
            simulateDialog.show();
        }
    }

    public boolean isLoginByQQ() {
        // Short-circuits to true when no adapter is loaded; otherwise the adapter decides.
        return userComponent == null || userComponent.isLoginByQQ();
    }

    public void logout(final Activity activity) {
        if (userComponent == null) {
            SimulateDialog simulateDialog = new SimulateDialog(activity, SimulateDialog.TYPE_LOGOUT, "提示", "是否退出账号？", "确定", "取消");
            simulateDialog.show();
            return;
        }
        userComponent.logout(activity);
    }

    public void openForum(Activity activity) {
        if (userComponent != null) {
            userComponent.openForum(activity);
            return;
        }
        // With no adapter, only a notice is shown saying the forum link works once the channel SDK
        // is packaged.
        SimulateDialog simulateDialog = new SimulateDialog(activity, 13, "提示", "待打包渠道SDK后，跳转至渠道游戏社区", "知道了", "");
        simulateDialog.show();
    }

    public boolean isSupportForum() {
        return userComponent == null || userComponent.isSupportForum();
    }

    public void getRealNameInfo(Activity activity) {
        // isSupportRealName() is already false when the adapter is null, so UserManager handles
        // the request whenever the adapter is missing or lacks real-name support.
        if (userComponent == null || !isSupportRealName()) {
            UserManager.getInstance().getRealNameInfo(activity);
        } else {
            userComponent.getRealNameInfo(activity);
        }

    }

    public void registerRealName(Activity activity) {
        // Uses the same test as getRealNameInfo, so the local registration dialog appears exactly
        // when UserManager would answer the info query.
        if (userComponent == null || !isSupportRealName()) {
            RegisterRealNameDialog registerRealNameDialog = new RegisterRealNameDialog(activity);
            registerRealNameDialog.show();
        } else {
            userComponent.registerRealName(activity);
        }

    }

    public boolean isSupportRealName() {
        return userComponent != null && userComponent.isSupportRealName();
    }

    public void checkWxAuth() {
        if (userComponent != null) {
            userComponent.checkWxAuth();
        } else {
            // With no adapter, the check is reported as failed through SDKHelper instead of being
            // silently dropped.
            SDKHelper.checkWxAuthFailed();
        }
    }

}
