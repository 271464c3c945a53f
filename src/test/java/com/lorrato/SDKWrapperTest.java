package com.lorrato;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;

import com.dorrivan.integrate.AppHarness;
import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.manager.InterfaceRecordManager;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.server.BackendStub;

/** The Egret bridge driven by script messages, as a host forwards them. */
@RunWith(RobolectricTestRunner.class)
public class SDKWrapperTest {

    /**
     * Role fields with no braces and no leading comma, so each caller prepends the comma itself.
     */
    private static final String ROLE = "\"serverId\":\"2018\",\"serverName\":\"s\",\"roleId\":\"666\",\"roleName\":\"r\","
            + "\"roleLevel\":\"10\",\"roleVIPLevel\":\"1\",\"roleBalance\":\"100\",\"society\":\"g\",\"roleParty\":\"g\",\"rExInfo\":\"\"";
    /**
     * PAY starts with its own comma, so send("send_pay", PAY) posts
     * {"func_name":"send_pay","serverId":"2018",...,"money":"1"}.
     */
    private static final String PAY = "," + ROLE + ",\"orderId\":\"G1\",\"productId\":\"1350\",\"productName\":\"n\","
            + "\"productDesc\":\"d\",\"money\":\"1\"";
    private final List<String> toScript = new CopyOnWriteArrayList<>();
    private Activity activity;
    private EgretNativeAndroid egret;

    @Before
    public void setUp() {
        AppHarness.startServer();
        AppHarness.grantAll();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        egret = new EgretNativeAndroid(activity);
        SDKWrapper.getInstance().init(activity.getApplicationContext(), activity, null);
        // The test registers sendToJS after the wrapper's interfaces, and the stub host keeps one
        // interface per name, so any sendToJS the wrapper set is replaced.
        SDKWrapper.getInstance().setExternalInterfaces(egret);
        egret.setExternalInterface("sendToJS", toScript::add);
    }

    @After
    public void tearDown() {
        AppHarness.reset();
    }

    /**
     * fields must be empty or start with a comma. For example, send("showToast",
     * ",\"string\":\"hi\"") posts {"func_name":"showToast","string":"hi"}, and settle runs before
     * the next assertion.
     */
    private void send(String func, String fields) {
        egret.callExternalInterface("sendToNative", "{\"func_name\":\"" + func + "\"" + fields + "}");
        AppHarness.settle();
    }

    @Test
    public void scriptMessagesDriveTheSdk() {
        assertFalse(AppHarness.inited());
        send("send_login", "");
        // The login answer comes asynchronously, so the test waits for the first script message
        // before reading it.
        AppHarness.await(() -> !toScript.isEmpty());
        assertTrue(toScript.get(0), toScript.get(0).startsWith("{\"args\":[{")
                && toScript.get(0).contains("\"userId\":\"" + SDKDYB.getInstance().getLoginResult().getUserId() + "\""));
        send("send_enter_server", "," + ROLE);
        send("send_createrole", "," + ROLE);
        send("send_levelup", "," + ROLE);
        send("send_pay", PAY);
        // Role reports and the pay-way request reach the backend asynchronously. The count of two
        // is checked again at the end, so the later messages must add none.
        AppHarness.await(() -> BackendStub.received("api/reportRoleInfo").size() == 2 && !BackendStub.received("api/payway").isEmpty());
        assertEquals("1", BackendStub.received("api/submitEntergame").get(0).get("submitType"));
        assertEquals("G1", BackendStub.received("api/order").get(0).get("gameOrderId"));

        send("copyString", ",\"string\":\"G1\"");
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("G1", cm.getPrimaryClip().getItemAt(0).getText().toString());
        send("showToast", ",\"string\":\"hi\"");
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        send("jumpToMarket", "");
        // getNextStartedActivity removes the intent it returns, so the next check sees the QQ
        // group intent.
        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        send("joinQQGroup", ",\"key\":\"abc\"");
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("mqqopensdkapi://bizAgent/qm/qr?url="));

        send("send_logout", "");
        assertEquals("{\"func_name\":\"restartGame\"}", toScript.get(1));
        send("send_exit_game", "," + ROLE);
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        // The exit dialog is closed with its negative button, and the back press that follows must
        // reach the script as onBackPressed.
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        SDKWrapper.getInstance().onBackPressed();
        assertEquals("{\"func_name\":\"onBackPressed\"}", toScript.get(2));
        assertEquals(3, toScript.size());
        assertEquals(2, BackendStub.received("api/reportRoleInfo").size());
    }

    @Test
    public void refusedAndDroppedMessages() {
        // Forcing code 1001 on api/login makes the backend refuse the sign-in, so the only script
        // message is send_login_fall.
        BackendStub.set("api/login.code", "1001");
        send("send_login", "");
        AppHarness.await(() -> !toScript.isEmpty());
        assertEquals("[{\"func_name\":\"send_login_fall\"}]", toScript.toString());
        send("send_enter_server", "," + ROLE);
        send("send_pay", PAY);
        // Without a login, the role and pay messages end in the not-logged-in toast.
        assertEquals("尚未登录！", ShadowToast.getTextOfLatestToast());
        // These are malformed messages: one without func_name, an empty object and plain text.
        // None of them may send anything back to the script.
        egret.callExternalInterface("sendToNative", "{\"string\":\"x\"}");
        egret.callExternalInterface("sendToNative", "{}");
        egret.callExternalInterface("sendToNative", "send_logout");
        // These direct calls bypass send(), so settle is called once here for all three.
        AppHarness.settle();
        assertEquals(1, toScript.size());
        assertFalse(InterfaceRecordManager.hasRecord(1) || InterfaceRecordManager.hasRecord(5));
    }
}
