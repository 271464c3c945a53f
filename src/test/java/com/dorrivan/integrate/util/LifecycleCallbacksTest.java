/*
 * Checks that LifecycleCallbacks lists created activities in mActivitys in creation order and
 * drops destroyed ones. The last listed activity is reported as top, and closeAllActivity finishes
 * the listed main and plain activities.
 */
package com.dorrivan.integrate.util;

import static org.junit.Assert.*;

import android.app.Activity;

import com.dorrivan.integrate.AppHarness;
import com.dorrivan.integrate.SplashActivity;
import com.dorrivan.integrate.sdk.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LifecycleCallbacksTest {

    @Before
    public void setUp() {
        AppHarness.startServer();
    }

    @After
    public void tearDown() {
        AppHarness.reset();
    }

    @Test
    public void tracksCreatedActivities() {
        MainActivity main = AppHarness.launch().get();
        LifecycleCallbacks callbacks = LifecycleCallbacks.getInstance();
        assertSame(main, callbacks.getTopActivity());
        // The launch goes through SplashActivity first, which stays at index 0.
        Activity splash = callbacks.mActivitys.get(0);
        assertTrue(splash instanceof SplashActivity);

        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityController<Activity> gone = Robolectric.buildActivity(Activity.class).setup();
        assertSame(gone.get(), callbacks.getTopActivity());
        // Destroying the newest activity removes it, so the one created before it is top again.
        gone.pause().stop().destroy();
        assertSame(other, callbacks.getTopActivity());
        // Three remain: splash, main and the plain activity created first.
        assertEquals(3, callbacks.mActivitys.size());

        callbacks.closeAllActivity();
        assertTrue(main.isFinishing());
        assertTrue(other.isFinishing());
    }
}
