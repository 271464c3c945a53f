/*
 * A plain activity gets an EgretNativeAndroid runtime. SDKWrapper is initialised with that runtime
 * and hooked to its external interfaces, and the host forwards each lifecycle call. The role and
 * pay messages follow only after the reply to send_login has come back, and the run ends on the
 * exit dialog, Back and the teardown of the host.
 */
package com.lorrato;

import android.app.Activity;
import android.app.AlertDialog;

import com.dorrivan.integrate.AppHarness;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * An Egret host's part (README: mvn -B test -Dtest=EgretExample): creates the runtime stand-in,
 * hands it to SDKWrapper, forwards the lifecycle and sends the script's messages; prints what
 * SDKWrapper sends back to the script. Not one of the suite's tests.
 */
@RunWith(RobolectricTestRunner.class)
public class EgretExample {

    /**
     * Role fields shared by the role and pay messages; the fragment starts with a comma because
     * send appends it after func_name.
     */
    private static final String ROLE = ",\"serverId\":\"2018\",\"serverName\":\"班德尔城\",\"roleId\":\"666\",\"roleName\":\"李青\","
            + "\"roleLevel\":\"10\",\"roleVIPLevel\":\"1\",\"roleBalance\":\"100\",\"society\":\"艾欧尼亚\",\"roleParty\":\"艾欧尼亚\",\"rExInfo\":\"\"";
    /**
     * Set by the sendToJS handler and polled by await, so it is volatile in case the reply comes
     * on another thread.
     */
    private volatile boolean loggedIn;

    @After
    public void tearDown() {
        AppHarness.reset();
    }

    private static void send(EgretNativeAndroid egret, String func, String fields) {
        // Builds a JSON object with func_name first, followed by the given fields. settle then
        // lets queued replies reach sendToJS before the next message is sent.
        String message = "{\"func_name\":\"" + func + "\"" + fields + "}";
        System.out.println("script -> sendToNative: " + message);
        egret.callExternalInterface("sendToNative", message);
        AppHarness.settle();
    }

    @Test
    public void run() {
        AppHarness.startServer();
        AppHarness.grantAll();
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = host.get();
        EgretNativeAndroid egret = new EgretNativeAndroid(activity);
        SDKWrapper sdk = SDKWrapper.getInstance();
        sdk.init(activity.getApplicationContext(), activity, null);
        sdk.setExternalInterfaces(egret);
        // Any reply mentioning send_login counts as the login answer.
        egret.setExternalInterface("sendToJS", message -> {
            System.out.println("sendToJS -> script: " + message);
            loggedIn |= message.contains("\"send_login\"");
        });
        sdk.onStart();
        sdk.onResume();

        send(egret, "send_login", "");
        // The role and pay messages wait for the login answer.
        AppHarness.await(() -> loggedIn);
        send(egret, "send_enter_server", ROLE);
        send(egret, "send_createrole", ROLE);
        send(egret, "send_levelup", ROLE);
        send(egret, "send_pay", ROLE + ",\"orderId\":\"G1001\",\"productId\":\"1350\",\"productName\":\"10点劵\","
                + "\"productDesc\":\"获得10点劵\",\"money\":\"1\"");
        send(egret, "copyString", ",\"string\":\"G1001\"");
        send(egret, "showToast", ",\"string\":\"你好\"");
        send(egret, "jumpToMarket", "");
        send(egret, "joinQQGroup", ",\"key\":\"abc123\"");
        send(egret, "send_logout", "");
        send(egret, "send_exit_game", ROLE);
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("user: presses \"" + exit.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "\" on the exit dialog, then Back");
        // The negative button of the exit dialog is pressed, then Back is passed to SDKWrapper
        // before the lifecycle winds down in activity order.
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        sdk.onBackPressed();
        sdk.onPause();
        sdk.onStop();
        sdk.onDestroy();
        // The host activity is torn down after SDKWrapper has had its onDestroy.
        host.pause().stop().destroy();
    }
}
