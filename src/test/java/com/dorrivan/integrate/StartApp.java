package com.dorrivan.integrate;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dorrivan.integrate.sdk.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.BackendStub;

/**
 * Starts the app as a user does (README: mvn -B test -Dtest=StartApp) with the backend stand-in,
 * and prints what the demo screen shows and the init result. Not one of the suite's tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @After
    public void tearDown() {
        AppHarness.reset();
    }

    @Test
    public void start() {
        AppHarness.startServer();
        MainActivity activity = AppHarness.launchInited();
        AppHarness.await(() -> !BackendStub.received("api/submitInit").isEmpty());
        System.out.println("== " + activity.getTitle() + ": the demo screen shows");
        print(activity.getWindow().getDecorView());
        System.out.println("== init: " + ShadowToast.getTextOfLatestToast());
        System.out.println("== the server saw api/submitInit: " + BackendStub.received("api/submitInit"));
    }

    private static void print(View view) {
        if (view instanceof Button) {
            System.out.println("  [" + ((Button) view).getText() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
