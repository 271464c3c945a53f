package com.dorrivan.integrate;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.bignox.sdk.NoxSDKPlatform;
import com.dorrivan.integrate.sdk.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import stub.server.BackendStub;

/**
 * Shared steps of the tests: the backend stand-in, the app's start as a user has it, waiting for
 * the SDK's background requests, and resetting the app's statics (Robolectric keeps one class
 * loader for all tests, so singletons and throttles would carry over).
 */
public final class AppHarness {

    /**
     * Must stay equal to the port in InitTest.BASE, which the tests expect as the domain the app
     * resolves at init.
     */
    public static final int PORT = 18080;

    private AppHarness() {
    }

    /** Starts the backend stand-in (once) and clears its overrides and records. */
    public static void startServer() {
        BackendStub.start(PORT);
        BackendStub.reset();
    }

    /**
     * Grants up front every right the demo would otherwise ask for; deniedPermissionsStillInit
     * skips this on purpose to see the request.
     */
    public static void grantAll() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.REQUEST_INSTALL_PACKAGES);
    }

    /**
     * Launches SplashActivity, lets the splash run out and starts the activity it asks for (the
     * demo MainActivity), with every permission granted.
     */
    public static ActivityController<MainActivity> launch() {
        grantAll();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash delay must run out within these 2 s of looper time, or no next activity has
        // been started yet and the assertion below fails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertNotNull("the splash started nothing", next);
        // MainActivity is built from the splash's own intent, so whatever extras the splash puts
        // there reach it.
        return Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    /** Launches the app and waits until the SDK reports init done. */
    public static MainActivity launchInited() {
        MainActivity activity = launch().get();
        await(AppHarness::inited);
        return activity;
    }

    public static boolean inited() {
        // Reads the private flag by reflection: renaming isInited in SDKDYB breaks every test
        // through an AssertionError.
        return (Boolean) get(com.dorrivan.integrate.api.SDKDYB.getInstance(), "isInited");
    }

    /** Runs the main looper until the condition holds; the SDK's requests run on their own threads. */
    public static void await(Callable<Boolean> condition) {
        // Wall-clock limit rather than looper time, because the SDK's request threads run in real
        // time.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                // Idles before each check so that results posted to the main thread by finished
                // requests have run.
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                // At most 15000 / 20 = 750 rounds.
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // Exceptions from the condition, and an interrupt, fail the test as an assertion.
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }

    /** Lets background requests finish and the main looper drain, for checks that nothing happens. */
    public static void settle() {
        // Fixed wait of about 25 × 20 ms = 500 ms of real time; a check that nothing happened only
        // covers requests that end within it.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag for the caller.
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Resets the statics that the app keeps between tests. */
    public static void reset() {
        try {
            // Stops the timer before the statics below are nulled; any RuntimeException is ignored
            // so that reset goes on whatever state the test left.
            com.dorrivan.integrate.auth.UserAuthManage.cancelTimerAndSubmit(false);
        } catch (RuntimeException ignored) {
        }
        // UploadServer reads the SDK params and the domain when it first loads: touch it only when
        // both are there, so that a test that never inited does not load it broken.
        if (com.dorrivan.integrate.api.SDKDYB.getInstance().getSDKParams() != null
                && !com.dorrivan.integrate.network.HttpUrl.getInstance().getUrl().isEmpty()) {
            nullStatic("com.dorrivan.integrate.helper.UploadServer", "result");
            nullStatic("com.dorrivan.integrate.helper.UploadServer", "vipInfo");
            setStatic("com.dorrivan.integrate.helper.UploadServer", "isVip", false);
        }
        // Must come after the UploadServer check above, which calls SDKDYB.getInstance() and
        // HttpUrl.getInstance(); once these are nulled, those calls would make fresh instances.
        nullStatic("com.dorrivan.integrate.api.SDKDYB", "instance");
        nullStatic("com.dorrivan.integrate.ComponentFactory", "instance");
        nullStatic("com.dorrivan.integrate.manager.DYBUserComponent", "instance");
        nullStatic("com.dorrivan.integrate.manager.DYBPyComponent", "instance");
        nullStatic("com.dorrivan.integrate.manager.DYBShareComponent", "instance");
        nullStatic("com.dorrivan.integrate.manager.DYBAdComponent", "instance");
        nullStatic("com.dorrivan.integrate.manager.DYBCsComponent", "instance");
        nullStatic("com.dorrivan.integrate.api.UserManager", "instance");
        nullStatic("com.dorrivan.integrate.sdk.SDKImpl", "mInstance");
        nullStatic("com.dorrivan.integrate.network.HttpUrl", "instance");
        nullStatic("com.dorrivan.integrate.helper.SDKHelper", "mResult");
        nullStatic("com.dorrivan.integrate.auth.UserAuthDao", "mInstance");
        nullStatic("com.dorrivan.integrate.auth.UserAuthManage", "mUid");
        nullStatic("com.dorrivan.integrate.auth.OnlineTimer", "instance");
        nullStatic("com.dorrivan.integrate.util.CustomerInfoUtil", "mInstance");
        nullStatic("com.dorrivan.integrate.util.LifecycleCallbacks", "mInstance");
        nullStatic("com.dorrivan.integrate.util.PermissionUtils", "mUnnoticedPermissions");
        nullStatic("com.dorrivan.integrate.util.DeviceUtil", "diviceId");
        nullStatic("com.lorrato.SDKWrapper", "mInstace");
        // Zeroed throttle timestamps, so that the next test's first login or pay is not refused as
        // too frequent.
        setStatic("com.dorrivan.integrate.DYBSDK", "mLastLoginTime", 0L);
        setStatic("com.dorrivan.integrate.DYBSDK", "mLastPayTime", 0L);
        setStatic("com.dorrivan.integrate.auth.UserAuthManage", "mIsPay", false);
        @SuppressWarnings("unchecked")
        java.util.Map<Integer, Boolean> records = (java.util.Map<Integer, Boolean>) getStatic(
                "com.dorrivan.integrate.manager.InterfaceRecordManager", "mRecord");
        // a fresh process has only the seeded records, none of them done
        records.keySet().retainAll(((java.util.Map<?, ?>) getStatic(
                "com.dorrivan.integrate.manager.InterfaceRecordManager", "mMessage")).keySet());
        // Changed in place rather than replaced with a new map.
        records.replaceAll((k, v) -> false);
        // The channel platform answers unpaid again, so each pay test fails by default until it
        // sets this.
        NoxSDKPlatform.setPaidForTest(false);
    }

    public static Object get(Object target, String name) {
        try {
            // getDeclaredField only sees fields declared on the runtime class itself, not
            // inherited ones; a missing field becomes an AssertionError.
            Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void set(Object target, String name, Object value) {
        try {
            Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            f.set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static Object getStatic(String className, String name) {
        try {
            // Class.forName initializes the class, running its static setup; this is why reset
            // only touches UploadServer when its inputs are there.
            Field f = Class.forName(className).getDeclaredField(name);
            f.setAccessible(true);
            return f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void setStatic(String className, String name, Object value) {
        try {
            Field f = Class.forName(className).getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void nullStatic(String className, String name) {
        setStatic(className, name, null);
    }
}
