/*
 * Drives the online play timer against the stub backend. setUp logs a user in and gives them ten
 * minutes, both on the stub server and in the local UserAuthDao store. Each test then starts
 * OnlineTimer and steps its task by hand through tick. Each step reports five minutes to
 * antiIndulgence/reportOnline, so ten minutes runs out in two steps: the first brings a warning
 * dialog and the second a forced-offline dialog. tearDown cancels with false, which sends no
 * report, so the timer is stopped after each test without adding to the stub's records.
 */
package com.dorrivan.integrate.auth;

import static com.dorrivan.integrate.auth.AntiAddictionTest.text;
import static com.dorrivan.integrate.auth.AntiAddictionTest.tick;
import static com.dorrivan.integrate.auth.AntiAddictionTest.top;
import static com.dorrivan.integrate.auth.AntiAddictionTest.view;
import static org.junit.Assert.*;

import android.app.DialogFragment;
import android.view.View;

import com.dorrivan.integrate.AppHarness;
import com.dorrivan.integrate.sdk.MainActivity;

import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class OnlineTimerTest {
    private MainActivity activity;
    private String uid;

    @Before
    public void setUp() {
        AppHarness.startServer();
        BackendStub.set("userType", "4");
        BackendStub.set("minutes.4", "-1");
        activity = AppHarness.launchInited();
        activity.login(null);
        // Login completes asynchronously, so the uid is read only after the stub has seen
        // api/submitLogin.
        AppHarness.await(() -> !BackendStub.received("api/submitLogin").isEmpty());
        uid = UserAuthManage.getUid();
        // The server and the local store both start at 10 minutes, and the assertions below count
        // down from that number.
        BackendStub.setMinutes(uid, "4", 10);
        UserAuthBean bean = new UserAuthBean();
        bean.setUid(uid);
        bean.setRemainingTime(10);
        UserAuthDao.getInstance().setRemainTime(activity, bean);
    }

    @After
    public void tearDown() {
        OnlineTimer.cancelTimerAndSubmit(uid, false);
        AppHarness.reset();
    }

    private static Timer timer() {
        // mTimer is a private static field of OnlineTimer, read by reflection; the tests expect
        // null once the timer is cancelled.
        return (Timer) AppHarness.getStatic("com.dorrivan.integrate.auth.OnlineTimer", "mTimer");
    }

    private List<Map<String, String>> reports() {
        return BackendStub.received("antiIndulgence/reportOnline");
    }

    @Test
    public void ticksReportAndWarn() throws Exception {
        int toasts = ShadowToast.shownToastCount();
        OnlineTimer.getInstance().start(activity, uid);
        // One run of the task: tick answers -300000 here, which is five minutes in milliseconds
        // with a minus sign. The task reports 5 minutes, taking 10 down to 5 on the stub and in
        // the local store.
        assertEquals(-5 * 60 * 1000, tick(timer()));
        AppHarness.await(() -> BackendStub.minutes(uid, "4") == 5);
        assertEquals("5", reports().get(0).get("minute"));
        assertEquals(5, UserAuthDao.getInstance().getRemainTime(activity, uid));
        DialogFragment warn = top(activity);
        assertEquals("您的账号还有5分钟即将被强制下线。", text(warn, "tv_msg"));
        // Closing the warning shows no toast, sends no second login and leaves
        // UserAuthManage.mTimer unset.
        view(warn, "btn_check").performClick();
        assertNull(top(activity));
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(1, BackendStub.received("api/submitLogin").size());
        assertNull(UserAuthManage.mTimer);

        // Second run: 5 minus 5 leaves 0, so the offline dialog follows, with a single button and
        // the cancel button hidden.
        tick(timer());
        DialogFragment off = top(activity);
        assertEquals("您的账号已到达每日游戏时间上限。", text(off, "tv_msg"));
        assertEquals("下线", text(off, "btn_check"));
        assertEquals(View.GONE, view(off, "btn_cancel").getVisibility());
        assertEquals(0, BackendStub.minutes(uid, "4"));
    }

    @Test
    public void cancelReportsMinutesSinceLastTick() throws Exception {
        OnlineTimer.getInstance().start(activity, uid);
        // Cancelling before any run reports the minutes since the last tick, here 0, and leaves
        // the stub's 10 untouched.
        OnlineTimer.cancelTimerAndSubmit(uid);
        assertNull(timer());
        AppHarness.await(() -> !reports().isEmpty());
        assertEquals("0", reports().get(0).get("minute"));
        assertEquals(10, BackendStub.minutes(uid, "4"));

        OnlineTimer.getInstance().start(activity, uid);
        // With false the cancel stops the timer but sends nothing, so the count of reports stays
        // at one.
        OnlineTimer.cancelTimerAndSubmit(uid, false);
        AppHarness.settle();
        assertNull(timer());
        assertEquals(1, reports().size());
    }
}
