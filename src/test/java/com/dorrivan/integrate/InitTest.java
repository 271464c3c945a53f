/*
 * Robolectric tests of how the SDK starts: each test launches the demo app through the splash
 * using AppHarness, then checks what the stub backend received, the base URL the SDK settled on
 * and the toasts it showed. Between them they cover a normal init, the encrypted config and the
 * component factory, a repeated init call, a failing default domain, and denied permissions. setUp
 * clears the server's overrides and records, so every count of received requests covers one test
 * only. tearDown resets the app's statics, so the next test inits from nothing.
 */
package com.dorrivan.integrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.bean.SDKConfigData;
import com.dorrivan.integrate.manager.DYBPyComponent;
import com.dorrivan.integrate.network.HttpUrl;
import com.dorrivan.integrate.sdk.MainActivity;
import com.dorrivan.integrate.util.Encrypt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import stub.server.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class InitTest {

    /**
     * The same port as AppHarness.PORT; the SDK should end up on this URL once the domain check
     * passes.
     */
    private static final String BASE = "http://127.0.0.1:18080/";
    /**
     * The exact toast the demo screen shows when init succeeds.
     */
    private static final String INIT_OK = "DYBSDK 初始化成功！";

    @Before
    public void setUp() {
        AppHarness.startServer();
    }

    @After
    public void tearDown() {
        AppHarness.reset();
    }

    /**
     * launchInited returns as soon as the SDK's init flag is set, but the init report may still be
     * in flight; waiting up to 5 s for api/submitInit lets callers read
     * received("api/submitInit").get(0) right away.
     */
    private static MainActivity launchInitedAndReported() throws InterruptedException {
        MainActivity activity = AppHarness.launchInited();
        BackendStub.awaitRequest("api/submitInit", 5000);
        return activity;
    }

    @Test
    public void startInitsSdkThroughChannel() throws Exception {
        launchInitedAndReported();
        Map<String, String> init = BackendStub.received("api/submitInit").get(0);
        System.out.println("== init: " + ShadowToast.getTextOfLatestToast() + " / server saw " + init);
        assertEquals(INIT_OK, ShadowToast.getTextOfLatestToast());
        // appKey and advChannel carry the same values that the config test below reads from the
        // SDK config, so the report takes them from that config.
        assertEquals("demoAppKey", init.get("appKey"));
        assertEquals("900001", init.get("advChannel"));
        // One domain check and one version check: init ran once, without retries.
        assertEquals(1, BackendStub.received("check.html").size());
        assertEquals(1, BackendStub.received("api/versionVerify").size());
        assertEquals(BASE, HttpUrl.getInstance().getUrl());
        // Not simulating means a pay component was found when init ran.
        assertFalse(DYBPyComponent.getInstance().isSimulate());
    }

    @Test
    public void configFromEncryptedAssetAndComponentsFromPluginConfig() throws Exception {
        launchInitedAndReported();
        // Mixes ASCII, CJK and a non-ASCII symbol, so the round trip covers multi-byte characters.
        String line = "currency=元 ÷ key";
        String hidden = Encrypt.encrypt(line);
        assertFalse(hidden.contains("currency"));
        // Encrypting the same text twice gives different output, yet both still decrypt to the
        // same text.
        assertNotEquals(hidden, Encrypt.encrypt(line));
        assertEquals(line, Encrypt.decrypt(hidden));

        SDKConfigData config = ComponentFactory.getInstance().getSDKConfigData(RuntimeEnvironment.getApplication());
        assertEquals(BASE, config.getValue("logUrl"));
        assertEquals("demoAppKey", config.getValue("logKey"));
        assertEquals("900001", config.getValue("advChannel"));

        ComponentFactory factory = ComponentFactory.getInstance();
        // Index 0 yields the user component and index 1 the pay component; index 5 has no entry
        // and yields null.
        assertTrue(factory.initComponent(0) instanceof AUserComponentImpl);
        assertTrue(factory.initComponent(1) instanceof BPayComponentImpl);
        assertNull(factory.initComponent(5));
    }

    @Test
    public void secondInitIsRefused() throws Exception {
        MainActivity activity = launchInitedAndReported();
        // The listener manager is kept, so assertSame can later prove that the second init built
        // nothing new.
        Object listeners = AppHarness.get(SDKDYB.getInstance(), "listenerManager");
        // Cleared so that the assertNull below proves the refused init showed no toast at all.
        ShadowToast.reset();
        DYBSDK.initSDK(activity, null);
        AppHarness.settle();
        assertSame(listeners, AppHarness.get(SDKDYB.getInstance(), "listenerManager"));
        assertEquals(1, BackendStub.received("check.html").size());
        assertEquals(1, BackendStub.received("api/submitInit").size());
        // With the pay component present, the repeated call is refused without a word.
        assertNull(ShadowToast.getTextOfLatestToast());

        // simulate mode (no pay component) says so
        AppHarness.set(DYBPyComponent.getInstance(), "payComponent", null);
        // After the pay component is nulled, the same repeated call shows the warning toast; it
        // still sends no second domain check.
        DYBSDK.initSDK(activity, null);
        AppHarness.settle();
        assertEquals("检测到多次调用初始化，初始化成功后请勿再次调用，请检查代码~", ShadowToast.getTextOfLatestToast());
        assertEquals(1, BackendStub.received("check.html").size());
    }

    @Test
    public void failedDefaultDomainAsksCdnFromManifest() throws Exception {
        launchInitedAndReported();
        // The statics are cleared and so are the server records, so the counts below cover only
        // the second launch.
        AppHarness.reset();
        BackendStub.reset();
        // The domain check now answers code 1, which the SDK takes as a failure of the default
        // domain.
        BackendStub.set("check.html.code", "1");
        AppHarness.launch();
        assertTrue(BackendStub.awaitRequest("cdn/domain.txt", 8000) != null);
        AppHarness.settle();
        System.out.println("== default domain fails, CDN 404: domain '" + HttpUrl.getInstance().getUrl() + "', inited "
                + AppHarness.inited());
        assertEquals(1, BackendStub.received("check.html").size());
        // The domain stays empty and no version check follows, so init goes no further after the
        // CDN lookup.
        assertEquals("", HttpUrl.getInstance().getUrl());
        assertTrue(BackendStub.received("api/versionVerify").isEmpty());
    }

    /**
     * grantAll is not called, so the app starts without its permissions and must ask for them.
     */
    @Test
    public void deniedPermissionsStillInit() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The splash's next activity is read from the application shadow, not from the splash
        // activity.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        AppHarness.settle();
        // Robolectric records a permission request as a started-for-result intent whose extra
        // names the permissions asked for.
        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        String[] asked = ask.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertTrue(Arrays.asList(asked).contains("android.permission.READ_PHONE_STATE"));
        // While the request is unanswered, init has not run and no domain check was sent.
        assertFalse(AppHarness.inited());
        assertTrue(BackendStub.received("check.html").isEmpty());

        // One DENIED entry for each permission asked, so the array lines up with the names.
        int[] denied = new int[asked.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", denied));
        AppHarness.await(AppHarness::inited);
        assertEquals(INIT_OK, ShadowToast.getTextOfLatestToast());
        // Drains every later request for a result; none may be a second permission request, so the
        // SDK asks only once.
        for (ShadowActivity.IntentForResult more; (more = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            assertNotEquals(ask.intent.getAction(), more.intent.getAction());
        }
        assertEquals(1, BackendStub.received("check.html").size());
    }
}
