/*
 * Tests of the rest of the DYBSDK API: the real-name form and query, the customer-service link,
 * the ad, share, invite and market calls, what happens when the build has no ad or share
 * component, and the forwarding of activity lifecycle calls. Callbacks are dynamic proxies made by
 * rec(), which write each call into calls as its method name followed by its arguments. Each test
 * compares that list, the toasts, the started intents or the server's records with the expected
 * values. setUp starts the server and tearDown resets the app's statics, as in the other test
 * classes.
 */
package com.dorrivan.integrate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.dorrivan.integrate.adapter.ActivityListenerAdapter;
import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.bean.*;
import com.dorrivan.integrate.callback.*;
import com.dorrivan.integrate.helper.UploadServer;
import com.dorrivan.integrate.manager.DYBAdComponent;
import com.dorrivan.integrate.sdk.MainActivity;
import com.dorrivan.integrate.sdk.SDKImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.IntStream;

import stub.server.BackendStub;

/** Real-name API, customer service, share/ads/market and the rest of DYBSDK, lifecycle forwarding. */
@RunWith(RobolectricTestRunner.class)
public class SdkApiTest {

    /**
     * A thread-safe list, because the test thread reads it inside await while callbacks may arrive
     * from the SDK's request threads.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        AppHarness.startServer();
    }

    @After
    public void tearDown() {
        AppHarness.reset();
    }

    /** A callback that records each call as name[args]. */
    @SuppressWarnings("unchecked")
    private <T> T rec(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, args) -> {
            // Object methods such as toString, equals and hashCode go to the list itself;
            // otherwise they would be recorded, and the null returned for hashCode would throw
            // when unboxed.
            if (m.getDeclaringClass() == Object.class) {
                return m.invoke(calls, args);
            }
            // A call with no arguments is written as its bare name, such as "onAdShow", and a call
            // with arguments as "onAdClosed[0]".
            calls.add(m.getName() + (args == null ? "" : Arrays.toString(args)));
            return null;
        });
    }

    /**
     * Adds v, then each of its descendants depth-first, so out holds the whole tree in pre-order.
     */
    private static void views(View v, List<View> out) {
        out.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            views(((ViewGroup) v).getChildAt(i), out);
        }
    }

    @Test
    public void realNameApi() {
        MainActivity a = SessionTest.login();
        // The SDK says it does not support real-name, yet registerRealName still shows its own
        // form.
        assertFalse(DYBSDK.isSupportRealName());
        DYBSDK.registerRealName(a, rec(GameRealNameCallBack.class));
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        List<View> all = new ArrayList<>();
        views(form.getWindow().getDecorView(), all);
        // In tree order, the first EditText is the name field and the second is the ID field; the
        // submit button is found by its label.
        EditText name = (EditText) all.stream().filter(v -> v instanceof EditText).findFirst().get();
        EditText id = (EditText) all.stream().filter(v -> v instanceof EditText && v != name).findFirst().get();
        Button submit = (Button) all.stream().filter(v -> v instanceof Button && "提交认证".contentEquals(((Button) v).getText())).findFirst().get();

        // 17 characters: a six-digit prefix, a birth date ten years before today as yyyyMMdd, and
        // three more digits, so the date is always valid.
        String base = "110101" + LocalDate.now().minusYears(10).format(DateTimeFormatter.BASIC_ISO_DATE) + "123";
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        // The check character comes from a lookup string indexed by the sum of each digit times
        // its weight, mod 11.
        char check = "10X98765432".charAt(IntStream.range(0, 17).map(i -> (base.charAt(i) - '0') * w[i]).sum() % 11);
        submit.performClick();
        // Submitting an empty form asks for the name first.
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        name.setText("张三");
        // A wrong last character on purpose: '0', or '1' when the right one is '0'.
        id.setText(base + (check == '0' ? '1' : '0'));
        submit.performClick();
        assertEquals("请输入合法身份证号", ShadowToast.getTextOfLatestToast());
        AppHarness.settle();
        // A bad ID keeps the form open, calls no callback and sends no verification request.
        assertTrue(form.isShowing() && calls.isEmpty() && BackendStub.received("antiIndulgence/verified").isEmpty());

        id.setText(base + check);
        submit.performClick();
        AppHarness.await(() -> !calls.isEmpty());
        AppHarness.settle();
        // A valid ID gets onSuccess with 3, and the form closes.
        assertEquals("[onSuccess[3]]", calls.toString());
        assertFalse(form.isShowing());

        calls.clear();
        DYBSDK.getRealNameInfo(a, rec(GameRealNameInfoCallBack.class));
        AppHarness.await(() -> !calls.isEmpty());
        // The info query then reports the same 3 together with the verified text.
        assertEquals("[onSuccess[3, 已实名认证]]", calls.toString());
    }

    @Test
    public void customerServiceCarriesRoleAndVip() {
        // These overrides set the VIP level and potential in the server's VIP answer.
        BackendStub.set("vipLevel", "5");
        BackendStub.set("vipPotential", "high");
        MainActivity a = SessionTest.login();
        a.entry(null);
        // The entry report triggers a second VIP query, the first one coming from the login; the
        // wait also requires vipInfo to be stored.
        AppHarness.await(() -> UploadServer.vipInfo != null && BackendStub.received("api/getVipStatus").size() == 2);
        AppHarness.settle();
        DYBSDK.callCustomerService(a);
        Intent view = shadowOf(a).getNextStartedActivity();
        String url = view.getDataString();
        // customer_fields is a JSON string in the query, holding role data, the VIP potential and
        // the package name.
        String fields = view.getData().getQueryParameter("customer_fields");
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        for (String part : new String[] {"\"customField4\":\"班德尔城\"", "\"customField2\":\"李青\"", "\"customField6\":\"666\"",
                "\"customField15\":\"high\"", "\"customField13\":\"" + a.getPackageName() + "\""}) {
            assertTrue(fields, fields.contains(part));
        }
        assertTrue(url, url.contains("&is_vip=true&vip_level=5&customer_fields="));
        // The link ends with partnerid set to the logged-in user's id.
        assertTrue(url, url.endsWith("&partnerid=" + SDKDYB.getInstance().getLoginResult().getUserId()));
    }

    @Test
    public void adsShareAndRestOfTheApi() {
        MainActivity a = AppHarness.launchInited();
        a.bannerAd(null);
        a.videoAd(null);
        a.insertAd(null);
        // The demo's three ad buttons each show their own toast; the strings are compared as they
        // stand.
        for (String toast : new String[] {"banner xianshi", "shiping 播放完成", "insert show"}) {
            assertTrue(toast, ShadowToast.showedToast(toast));
        }
        DYBAdComponent.getInstance().showVideoAd(a, rec(DybVideoAdCallback.class));
        DYBSDK.share(a, new ShareParams(), rec(GameShareCallBack.class));
        DYBSDK.parise(a, new PariseParams(), rec(GamePariseCallBack.class));
        DYBSDK.invite(a, new InviteParams(), rec(GameInviteCallBack.class));
        DYBSDK.checkWxAuth(rec(GameCheckWxAuthCallBack.class));
        // A null callback must not throw; checkWxAuth with a recorder answers onFailed.
        DYBSDK.checkWxAuth(null);
        DYBSDK.antiAddiction(a, rec(GameAntiAddictionCallBack.class));
        DYBSDK.setFloatVisible(false);
        DYBSDK.openForum(a);
        AppHarness.settle();
        // Exactly seven entries, so neither antiAddiction, setFloatVisible nor openForum called
        // back, and the order matches the order of the calls.
        assertEquals(Arrays.asList("onAdShow", "onAdComplete", "onAdClosed[0]", "shareSuccess", "pariseSuccess",
                "inviteSuccess", "onFailed"), calls);
        assertFalse(DYBSDK.isSupportForum());
        assertFalse(DYBSDK.isLoginByQQ());
        // None of these calls opened a dialog.
        assertNull(ShadowDialog.getLatestDialog());

        DYBSDK.launchMarket(a);
        Intent market = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // launchMarket opens a VIEW intent with a market URI for the app's details.
        assertEquals("market://details?id=com.dijibo.jzxy.yeshen", market.getDataString());
    }

    /** A build whose plugin_config.xml names no ad or share component: each call answers failure. */
    @Test
    public void adsAndShareWithoutComponentFail() {
        // Replaced before launch, so the factory fills this map at init; put drops keys 2 and 4,
        // so those components are never registered.
        AppHarness.set(ComponentFactory.getInstance(), "supportedComponents", new HashMap<Integer, String>() {
            @Override
            public String put(Integer type, String name) {
                return type == 2 || type == 4 ? null : super.put(type, name);
            }
        });
        MainActivity a = AppHarness.launchInited();
        DYBSDK.share(a, new ShareParams(), rec(GameShareCallBack.class));
        DYBSDK.parise(a, new PariseParams(), rec(GamePariseCallBack.class));
        DYBSDK.invite(a, new InviteParams(), rec(GameInviteCallBack.class));
        DYBAdComponent.getInstance().showBannerAd(a, rec(DybBannerAdCallback.class));
        DYBAdComponent.getInstance().showVideoAd(a, rec(DybVideoAdCallback.class));
        DYBAdComponent.getInstance().showInsertAd(a, rec(DybInsertAdCallback.class));
        String fail = "onAdFailed[当前渠道不支持广告]";
        // The three share calls fail, and each of the three ad types reports the same failure
        // message.
        assertEquals(Arrays.asList("shareFail", "pariseFail", "inviteFail", fail, fail, fail), calls);
    }

    @Test
    public void lifecycleReachesTheChannelAdapter() {
        ActivityController<MainActivity> c = AppHarness.launch();
        AppHarness.await(AppHarness::inited);
        Object channel = AppHarness.get(SDKDYB.getInstance(), "activityCallback");
        // At init the SDK sets its activity callback to one of SDKImpl's inner classes.
        assertTrue(channel.getClass().getName().startsWith(SDKImpl.class.getName() + "$"));
        ActivityListenerAdapter recorder = new ActivityListenerAdapter() {
            public void onStart() { calls.add("start"); }
            public void onRestart() { calls.add("restart"); }
            public void onResume() { calls.add("resume"); }
            public void onPause() { calls.add("pause"); }
            public void onStop() { calls.add("stop"); }
            public void onDestroy() { calls.add("destroy"); }
            public void onBackPressed() { calls.add("back"); }
            public void onNewIntent(Intent i) { calls.add("intent"); }
            public void onActivityResult(int req, int res, Intent d) { calls.add("result" + req); }
        };
        // Swapped for the recorder, so the lifecycle calls below go to it.
        SDKDYB.getInstance().setActivityCallback(recorder);
        // Robolectric's restart runs onRestart and then onStart, so "restart" is followed by
        // "start" before "resume".
        c.pause().stop().restart().resume();
        c.newIntent(new Intent());
        // DYBSDK.onActivityResult forwards to the same callback, which records it as "result5".
        DYBSDK.onActivityResult(5, 0, null);
        c.get().onBackPressed();
        c.pause().stop().destroy();
        // The expected list matches the order in which the activity went through its states.
        assertEquals(Arrays.asList("pause", "stop", "restart", "start", "resume", "intent", "result5", "back", "pause", "stop", "destroy"), calls);
    }
}
