/*
 * Runs the demo with no channel user or pay component, so DYBPyComponent works in simulate mode
 * and each demo button opens an AlertDialog describing the call. setUp swaps a filtering map into
 * ComponentFactory before launch, then waits for init. The helpers read the latest dialog's title
 * and message and click its buttons, settling the looper after each click. login() goes through
 * the positive dialog button, the trial tips fragment and its cancel button. The tests then check
 * toasts, BackendStub records, and the exit dialog's checklist of missed calls and lifecycle
 * callbacks.
 */
package com.dorrivan.integrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.TextView;

import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.auth.UserAuthTipsFragment;
import com.dorrivan.integrate.bean.SubmitExtraDataParams;
import com.dorrivan.integrate.callback.GameExitCallBack;
import com.dorrivan.integrate.manager.DYBPyComponent;
import com.dorrivan.integrate.sdk.MainActivity;
import com.dorrivan.integrate.util.ResourceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import stub.server.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class SimulateModeTest {

    /**
     * Kept so exitReportLogoutAndForum can drive the activity through pause, stop, restart, start
     * and resume.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * Starts the app with no channel component loadable: the factory's plugin map drops the user (0)
     * and pay (1) entries that plugin_config.xml names, as a build without them would have.
     */
    @Before
    public void setUp() {
        AppHarness.startServer();
        // Installed before launch so the filtered map is in place when the activity starts. put
        // returns null for keys 0 and 1 without storing them and stores every other key.
        AppHarness.set(ComponentFactory.getInstance(), "supportedComponents", new HashMap<Integer, String>() {
            @Override
            public String put(Integer type, String name) {
                return type == 0 || type == 1 ? null : super.put(type, name);
            }
        });
        controller = AppHarness.launch();
        activity = controller.get();
        // Waits for init because simulateMode asserts the simulate flag and the init toast
        // straight away.
        AppHarness.await(AppHarness::inited);
    }

    @After
    public void tearDown() {
        AppHarness.reset();
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String title() {
        // String.valueOf turns a null title or message into "null" instead of throwing, so a
        // missing text fails the assertion with a readable value.
        return String.valueOf(shadowOf(dialog()).getTitle());
    }

    private static String message() {
        return String.valueOf(shadowOf(dialog()).getMessage());
    }

    /**
     * Settling after the click lets the button's callbacks, toasts and requests run before the
     * caller asserts.
     */
    private static void click(int which) {
        dialog().getButton(which).performClick();
        AppHarness.settle();
    }

    /**
     * Returns null while the trial tips are not shown, which login() uses as its wait condition.
     */
    private UserAuthTipsFragment tips() {
        for (Object f : activity.getFragmentManager().getFragments()) {
            if (f instanceof UserAuthTipsFragment) {
                return (UserAuthTipsFragment) f;
            }
        }
        return null;
    }

    /**
     * Logs the test account in: no channel verified it, so the server's record decides, and an
     * unverified account meets the trial tips first, then plays as a guest.
     */
    private String login() {
        activity.login(null);
        // Positive answer in the simulated login dialog; the request that follows carries uid
        // dyb_test_account, as simulateMode checks.
        click(DialogInterface.BUTTON_POSITIVE);
        AppHarness.await(() -> tips() != null);
        DialogFragment tips = tips();
        // No login result yet, because the session waits until the tips are dismissed.
        assertNull(SDKDYB.getInstance().getLoginResult());
        TextView msg = tips.getDialog().findViewById(ResourceUtil.getId(activity, "tv_msg"));
        assertEquals("您尚未实名认证，剩余体验时间60分钟。", msg.getText().toString());
        // Cancel on the tips continues as a trial player, after which the login result appears.
        tips.getDialog().findViewById(ResourceUtil.getId(activity, "btn_cancel")).performClick();
        AppHarness.await(() -> SDKDYB.getInstance().getLoginResult() != null);
        return SDKDYB.getInstance().getLoginResult().getUserId();
    }

    /**
     * Fills every field validly except the type and name under test, so setData's checks can fail
     * on those alone.
     */
    private static SubmitExtraDataParams role(int type, String roleName) {
        SubmitExtraDataParams p = new SubmitExtraDataParams();
        p.setSubmitType(type);
        p.setServerId("1");
        p.setServerName("s1");
        p.setRoleId("r1");
        p.setRoleName(roleName);
        p.setRoleLevel("2");
        return p;
    }

    @Test
    public void simulateMode() {
        assertTrue(DYBPyComponent.getInstance().isSimulate());
        assertTrue(ShadowToast.showedToast("DYBSDK 初始化成功！"));
        AppHarness.await(() -> !BackendStub.received("api/submitInit").isEmpty());

        activity.login(null);
        // login() below calls activity.login again, so its positive click lands on the newer
        // dialog.
        assertEquals("登录接口测试", title());
        String userId = login();
        Map<String, String> sent = BackendStub.received("api/login").get(0);
        assertTrue(sent.get("channelData").contains("\"uid\":\"dyb_test_account\""));
        // With no channel, channelData holds the simulated uid and userType is sent as an empty
        // string.
        assertEquals("", sent.get("userType"));
        assertEquals(userId, BackendStub.received("antiIndulgence/getLoginTime").get(0).get("userId"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("DYBSDK 登录成功！ " + userId + "_"));

        activity.pay(null);
        assertEquals("支付接口测试", title());
        assertTrue(message().contains("productId='1350'") && message().contains("roleName='李青'"));
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("DYBSDK 支付成功！", ShadowToast.getTextOfLatestToast());
        // A simulated payment reports success locally and sends no api/order.
        assertTrue(BackendStub.received("api/order").isEmpty());

        activity.entry(null);
        assertEquals("提交信息接口测试(进入游戏)", title());
        assertTrue(message().contains("submitType=1") && message().contains("roleId='666'"));
        click(DialogInterface.BUTTON_POSITIVE);

        // After login, pay and entering the game only, the checklist ends with items 2 to 5: the
        // missing level-up submission and the missing onPause, onStop and onRestart callbacks.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(message().startsWith("是否退出游戏？"));
        assertTrue(message().endsWith("2、未调用提交角色信息接口（角色升级时）\n3、未回调生命周期：onPause\n4、未回调生命周期：onStop\n5、未回调生命周期：onRestart\n"));
        click(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog().isShowing());
    }

    @Test
    public void loginAndPayAnswers() {
        activity.switchAccount(null);
        assertEquals("切换账号接口测试", title());
        // Declining the switch-account dialog counts as a failed login and sends no api/login.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("DYBSDK 登录失败！", ShadowToast.getTextOfLatestToast());
        assertTrue(BackendStub.received("api/login").isEmpty());

        login();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("DYBSDK 登录成功！"));

        activity.pay(null);
        // The negative button in the pay dialog gives the cancel toast.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("DYBSDK 支付取消！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setDataDialogsAndChecks() {
        login();
        activity.create(null);
        AlertDialog create = dialog();
        assertEquals("提交信息接口测试(创建角色)", title());
        assertTrue(message().contains("submitType=2"));
        activity.levelup(null);
        // Level-up opens no new dialog and only toasts the submitted data, so the create dialog is
        // still the latest.
        assertSame(create, dialog());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("角色升级提交数据：\nSubmitExtraDataParams{submitType=3"));
        activity.exitGame(null);
        assertEquals("提交信息接口测试(退出游戏)", title());
        // Create, level-up and exit each report to api/reportRoleInfo even though their dialogs
        // were never clicked.
        AppHarness.await(() -> BackendStub.received("api/reportRoleInfo").size() == 3);

        AlertDialog last = dialog();
        // Type 5 lies outside 1-4 and an empty role name is rejected. Both are refused with a
        // toast only: the latest dialog is unchanged and the count stays at 3.
        DYBSDK.setData(activity, role(5, "n1"), null);
        assertEquals("上报参数错误：上报类型(submitType)须为1-4", ShadowToast.getTextOfLatestToast());
        DYBSDK.setData(activity, role(2, ""), null);
        assertEquals("上报参数错误：角色名(roleName)不能为空", ShadowToast.getTextOfLatestToast());
        AppHarness.settle();
        assertSame(last, dialog());
        assertEquals(3, BackendStub.received("api/reportRoleInfo").size());
    }

    @Test
    public void exitReportLogoutAndForum() {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Before any login or payment, the checklist names both calls as missing.
        assertTrue(message().contains("、未调用登录接口: DYBSDK.login\n"));
        assertTrue(message().contains("、未调用支付接口:DYBSDK.startPay\n"));
        click(DialogInterface.BUTTON_NEGATIVE);

        login();
        activity.pay(null);
        activity.entry(null);
        activity.create(null);
        activity.levelup(null);
        // Runs the lifecycle callbacks the checklist looks for, so with every call made the dialog
        // ends with the success line.
        controller.pause().stop().restart().start().resume();
        final StringBuilder exit = new StringBuilder();
        // exit records which callback ran; the positive button must call didExit and nothing else.
        DYBSDK.exit(activity, new GameExitCallBack() {
            public void didExit() { exit.append("exit"); }
            public void cancelExit() { exit.append("cancel"); }
        });
        assertTrue(message().endsWith("\n结果：接入正确，请将此框截图发给我方对接运营人员！"));
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("exit", exit.toString());

        activity.logout(null);
        // Logout asks for confirmation first; the positive button then clears the login result.
        assertEquals("是否退出账号？", message());
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("DYBSDK 账号退出成功!", ShadowToast.getTextOfLatestToast());
        assertNull(SDKDYB.getInstance().getLoginResult());

        DYBSDK.openForum(activity);
        // With no channel, openForum shows a message instead of a community page.
        assertEquals("待打包渠道SDK后，跳转至渠道游戏社区", message());
    }
}
