/*
 * Tests of the pay path, run with a user who is already logged in: a pay from the demo screen, the
 * refusals that come before any order, the server refusing the order or being unreachable, and the
 * different payway answers. DYBSDK.startPay sends api/order, then api/payway, then hands over to
 * the channel or to a web page. Every outcome is reported to the shared recorder, which writes the
 * callbacks into events in order. again() clears the pay throttle and the recorded toasts between
 * pays in one test. NoxSDKPlatform.setPaidForTest chooses whether the channel reports paid, and
 * AppHarness.reset() sets it back to false.
 */
package com.dorrivan.integrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.bignox.sdk.NoxSDKPlatform;
import com.dorrivan.achive.SimulatePyDlg;
import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.bean.PayParams;
import com.dorrivan.integrate.callback.GameNewPayCallBack;
import com.dorrivan.integrate.network.HttpUrl;
import com.dorrivan.integrate.sdk.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stub.server.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /**
     * Launched and logged in by setUp, because every pay here needs a logged-in user.
     */
    private MainActivity activity;
    private final StringBuilder events = new StringBuilder();
    /**
     * Writes each callback as a token ending in ';', so a failed web pay with transaction id T42
     * reads "tx:T42;fail;".
     */
    private final GameNewPayCallBack recorder = new GameNewPayCallBack() {
        public void paySuccess() { events.append("success;"); }
        public void payFail() { events.append("fail;"); }
        public void payCancel() { events.append("cancel;"); }
        public void payTransactionId(String id) { events.append("tx:").append(id).append(';'); }
    };

    @Before
    public void setUp() {
        AppHarness.startServer();
        activity = AppHarness.launchInited();
        activity.login(null);
        AppHarness.await(() -> SDKDYB.getInstance().getLoginResult() != null);
    }

    @After
    public void tearDown() {
        // Gives back the phone-state permission that paywayAnswers takes away, so later tests can
        // read the carrier again.
        shadowOf(activity.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(true);
        AppHarness.reset();
    }

    /** Clears the 3 s pay throttle and the toasts seen so far. */
    private static void again() {
        AppHarness.setStatic("com.dorrivan.integrate.DYBSDK", "mLastPayTime", 0L);
        // showedToast searches every toast shown so far, so without this reset an earlier toast
        // could satisfy a later check.
        ShadowToast.reset();
    }

    /**
     * Order id 42 gives transaction id T42 in the tests below. The role name holds '&', '%' and
     * CJK text, so a wrong encoding of the order request would show up in the roleName the server
     * records.
     */
    private PayParams params(String money, String productName) {
        PayParams p = new PayParams();
        p.setOrderId("42");
        p.setServerId("1");
        p.setServerName("s1");
        p.setRoleId("r1");
        p.setRoleName("剑&魂 100%");
        p.setRoleLevel("3");
        p.setMoney(money);
        p.setProductId("p1");
        p.setProductName(productName);
        p.setProductDesc("d");
        p.setrExInfo("cp");
        return p;
    }

    private void pay(PayParams p) {
        // Cleared for each pay, so events holds only this pay's callbacks.
        events.setLength(0);
        DYBSDK.startPay(activity, p, recorder);
    }

    /**
     * Collects the text of each TextView depth-first, each followed by '|'; views that are neither
     * a TextView nor a group add nothing, so a title "A" above a message "B" gives "A|B|".
     */
    private static String text(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "|";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(text(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /**
     * Depth-first search that returns the first WebView found, or null when the tree has none.
     */
    private static WebView webView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = webView(((ViewGroup) v).getChildAt(i));
            if (w != null) {
                return w;
            }
        }
        return null;
    }

    @Test
    public void payFromDemoScreen() throws Exception {
        activity.pay(null);
        AppHarness.await(() -> ShadowToast.showedToast("DYBSDK 支付失败！"));
        Map<String, String> order = BackendStub.received("api/order").get(0);
        // The server builds the transaction id as "T" plus the game order id; the toast and the
        // payway request must both carry it.
        String tx = "T" + order.get("gameOrderId");
        assertEquals("1350", order.get("productId"));
        assertEquals(SDKDYB.getInstance().getLoginResult().getUserId(), order.get("userId"));
        assertTrue(ShadowToast.showedToast("DYBSDK 交易流水号：" + tx));
        assertEquals(tx, BackendStub.received("api/payway").get(0).get("transactionId"));
        // With the channel not paid, the pay ends in failure only.
        assertFalse(ShadowToast.showedToast("DYBSDK 支付成功！"));

        again();
        NoxSDKPlatform.setPaidForTest(true);
        activity.pay(null);
        AppHarness.await(() -> ShadowToast.showedToast("DYBSDK 支付成功！"));
        assertFalse(ShadowToast.showedToast("DYBSDK 支付失败！"));
        // The second pay sent a payway request of its own.
        assertEquals(2, BackendStub.received("api/payway").size());
    }

    @Test
    public void refusedBeforeTheOrder() {
        activity.pay(null);
        // The second call inside the throttle window is refused with a toast, while the first one
        // still runs through to failure.
        activity.pay(null);
        assertTrue(ShadowToast.showedToast("请求频繁，请稍后重试~"));
        AppHarness.await(() -> ShadowToast.showedToast("DYBSDK 支付失败！"));

        again();
        // An empty product name is refused with a parameter toast before any order is sent.
        pay(params("6", ""));
        assertEquals("支付参数错误：商品名称(productName)不能为空", ShadowToast.getTextOfLatestToast());
        again();
        // "1.5" is not a whole number and is refused the same way.
        pay(params("1.5", "gem"));
        assertEquals("支付参数错误：金额(money)须为大于0的整数", ShadowToast.getTextOfLatestToast());
        // called on SDKDYB itself, such an amount fails the pay
        SDKDYB.getInstance().startPay(activity, params("1.5", "gem"), recorder);
        assertEquals("fail;", events.toString());

        // the server confines the user on the next report
        BackendStub.set("confine", "true");
        // The role report from the demo's entry button returns confine=true, and the wait ends
        // once the SDK has stored it.
        activity.entry(null);
        AppHarness.await(() -> SDKDYB.getInstance().isConfined());
        again();
        pay(params("6", "gem"));
        assertEquals("您暂时无法支付", ShadowToast.getTextOfLatestToast());
        AppHarness.settle();
        // Only the first demo pay sent an order; the refusals for bad parameters and for
        // confinement sent none and called no callback.
        assertEquals(1, BackendStub.received("api/order").size());
        assertEquals("", events.toString());
    }

    @Test
    public void orderRefused() {
        // Code 1025 is shown to the user as a dialog carrying the server's message rather than as
        // a toast, and the callback still gets fail.
        BackendStub.set("api/order.code", "1025");
        BackendStub.set("api/order.msg", "未成年人单笔充值受限");
        pay(params("6", "gem"));
        AppHarness.await(() -> ShadowDialog.getLatestDialog() != null
                && text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("未成年人单笔充值受限"));
        assertEquals("fail;", events.toString());
        assertFalse(ShadowToast.showedToast("支付失败:[ 1025_未成年人单笔充值受限 ]"));

        again();
        BackendStub.set("api/order.code", "1001");
        BackendStub.set("api/order.msg", "订单无效");
        pay(params("6", "gem"));
        // Any other code, such as 1001, becomes a toast built from the code and the message joined
        // by '_'.
        AppHarness.await(() -> ShadowToast.showedToast("支付失败:[ 1001_订单无效 ]"));
        assertEquals("fail;", events.toString());
        // The order failed, so no payway request was sent.
        assertTrue(BackendStub.received("api/payway").isEmpty());

        // the server cannot be reached
        again();
        // Nothing listens on port 1, so the order request fails and the network-error toast, with
        // an empty code part, appears.
        HttpUrl.getInstance().setUrl("http://127.0.0.1:1/");
        pay(params("6", "gem"));
        AppHarness.await(() -> ShadowToast.showedToast("支付失败:[  网络异常！ ]"));
        assertEquals("fail;", events.toString());
    }

    @Test
    public void paywayAnswers() throws Exception {
        // A payway answer with isWapPay=true makes the SDK open its web pay dialog instead of the
        // channel.
        BackendStub.set("payway.isWapPay", "true");
        // the carrier is not readable (no phone-state right, as on current platforms)
        shadowOf(activity.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        pay(params("6", "gem"));
        // Waits for both the dialog and the ADManageSubmit report, since they arrive
        // independently.
        AppHarness.await(() -> ShadowDialog.getLatestDialog() instanceof SimulatePyDlg
                && !BackendStub.received("data/ADManageSubmit").isEmpty());
        Dialog dlg = ShadowDialog.getLatestDialog();
        assertTrue(dlg.isShowing());
        // The page is the server's wap/pay.html with the transaction id T42 as its query.
        assertTrue(shadowOf(webView(dlg.getWindow().getDecorView())).getLastLoadedUrl().endsWith("wap/pay.html?transactionId=T42"));
        assertEquals("剑&魂 100%", BackendStub.received("api/order").get(0).get("roleName"));
        Map<String, String> report = BackendStub.received("data/ADManageSubmit").get(0);
        assertEquals("T42", report.get("transactionId"));
        // the ip from the lookup at init (the config's ipUrl): the address the stand-in saw
        assertEquals(1, BackendStub.received("sdk.ip.php").size());
        // The stub saw the lookup come from the loopback address, and that IP is what the report's
        // exInfo JSON carries.
        assertEquals("127.0.0.1", new JSONObject(report.get("exInfo")).getString("ip"));
        // While the page is open, only the transaction id has been reported; success or failure
        // waits for the page.
        assertEquals("tx:T42;", events.toString());
        // The back button is the first child of the WebView's parent, and clicking it closes the
        // dialog.
        Button back = (Button) ((ViewGroup) webView(dlg.getWindow().getDecorView()).getParent()).getChildAt(0);
        assertEquals("返回", back.getText().toString());
        back.performClick();
        assertFalse(dlg.isShowing());

        again();
        BackendStub.set("payway.isWapPay", "false");
        BackendStub.set("payway.confineChannelPay", "true");
        NoxSDKPlatform.setPaidForTest(true);
        pay(params("6", "gem"));
        // With isWapPay false and confineChannelPay true, the second pay's payway request is
        // awaited even though the channel would report paid.
        AppHarness.await(() -> BackendStub.received("api/payway").size() == 2);
        AppHarness.settle();
        assertEquals("tx:T42;", events.toString());
        // Only the transaction id is reported again, and no new dialog is showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // the channel's pay page answers "cancelled" through onActivityResult
        DYBSDK.onActivityResult(10, 1001, null);
        // Request code 10 with result 1001 is turned into the cancel callback.
        assertEquals("tx:T42;cancel;", events.toString());
    }
}
