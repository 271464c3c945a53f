/*
 * Tests of the login path: a login from the demo screen and what the stub backend receives, the
 * cases in which a login is refused before it reaches the server, and a refused user-type push.
 * The private login helper clears the login throttle's timestamp before each call and settles
 * afterwards, so the calls in one test are not throttled by each other. Outcomes are read from the
 * results list, which the helper's callback fills, from the toasts and from the server's records.
 */
package com.dorrivan.integrate;

import static org.junit.Assert.*;

import android.app.Activity;

import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.bean.LoginResult;
import com.dorrivan.integrate.callback.GameLoginCallBack;
import com.dorrivan.integrate.sdk.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import stub.server.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Filled in call order by the helper's callback with "ok" or "fail"; JUnit makes a new
     * instance for each test, so it starts empty.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        AppHarness.startServer();
    }

    @After
    public void tearDown() {
        AppHarness.reset();
    }

    @Test
    public void loginFromDemoScreen() throws Exception {
        MainActivity activity = AppHarness.launchInited();
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Everything printed while the login runs is captured, so the console can be searched for
        // the channel's credentials; the finally block restores the console even if the wait
        // fails.
        System.setOut(new PrintStream(printed, true));
        try {
            activity.login(null);
            // submitLogin is the report awaited here; settle then lets any other requests and
            // posted callbacks finish.
            AppHarness.await(() -> !BackendStub.received("api/submitLogin").isEmpty());
            AppHarness.settle();
        } finally {
            System.setOut(console);
        }
        LoginResult result = SDKDYB.getInstance().getLoginResult();
        Map<String, String> login = BackendStub.received("api/login").get(0);
        // channelData arrives as a JSON string in the api/login request; the uid and token are
        // taken from it to search the captured output.
        JSONObject channel = new JSONObject(login.get("channelData"));
        // the channel's uid and access token stay out of the console
        assertFalse(printed.toString().contains(channel.getString("uid")));
        assertFalse(printed.toString().contains(channel.getString("token")));
        // The same user type 1 appears in the login, in a single changeUserType push, and in the
        // getLoginTime request.
        assertEquals("1", login.get("userType"));
        assertEquals(1, BackendStub.received("antiIndulgence/changeUserType").size());
        assertEquals("1", BackendStub.received("antiIndulgence/getLoginTime").get(0).get("userType"));
        assertEquals(result.getUserId(), BackendStub.received("api/submitLogin").get(0).get("userId"));
        assertFalse(result.getToken().isEmpty());
        // The VIP status query can come after submitLogin, so it gets its own wait.
        AppHarness.await(() -> !BackendStub.received("api/getVipStatus").isEmpty());
        assertEquals(result.getUserId(), BackendStub.received("api/getVipStatus").get(0).get("userId"));
        // The success toast ends with the user id and the token joined by an underscore.
        assertEquals("DYBSDK 登录成功！ " + result.getUserId() + "_" + result.getToken(), ShadowToast.getTextOfLatestToast());
        System.out.println("== login: " + ShadowToast.getTextOfLatestToast());
    }

    private void login(Activity activity) {
        AppHarness.setStatic("com.dorrivan.integrate.DYBSDK", "mLastLoginTime", 0L);
        DYBSDK.login(activity, "", new GameLoginCallBack() {
            public void loginSuccess(LoginResult r) {
                results.add("ok");
            }

            public void loginFail() {
                results.add("fail");
            }
        });
        // Callbacks and toasts are posted on the main looper, so settle runs them before the
        // caller asserts.
        AppHarness.settle();
    }

    @Test
    public void loginRefusals() {
        // A bare Activity with no init: only the not-initialized toast appears, and the "[ok]"
        // checked later shows that the callback was never called.
        login(Robolectric.buildActivity(Activity.class).setup().get());
        assertEquals("SDK尚未初始化！", ShadowToast.getTextOfLatestToast());

        MainActivity activity = AppHarness.launchInited();
        login(activity);
        // A second call right after, with a null callback and the throttle timestamp left set,
        // adds no api/login request: the count stays at 1.
        DYBSDK.login(activity, "", null);
        AppHarness.await(() -> !BackendStub.received("api/submitLogin").isEmpty());
        AppHarness.settle();
        assertEquals("[ok]", results.toString());
        assertEquals(1, BackendStub.received("api/login").size());

        // The confined flag refuses the login with its own toast; it is cleared at once so the
        // next case is tested alone.
        SDKDYB.getInstance().setConfined(true);
        login(activity);
        assertEquals("您暂时无法登陆", ShadowToast.getTextOfLatestToast());
        SDKDYB.getInstance().setConfined(false);

        // jinzhimoniqi set to "true", together with an emulator-like fingerprint, refuses the
        // login.
        SDKDYB.getInstance().getSDKParams().put("jinzhimoniqi", "true");
        ShadowBuild.setFingerprint("generic/sdk_gphone64_arm64/emu64a:15");
        login(activity);
        assertEquals("检测到您当前为模拟器环境，暂时无法登陆", ShadowToast.getTextOfLatestToast());
        // Neither refusal reached the server or called the callback.
        assertEquals(1, BackendStub.received("api/login").size());
        assertEquals("[ok]", results.toString());
    }

    @Test
    public void typeChangeRefusedLoginGoesOnAndPushesAgain() {
        // changeUserType now answers 500, so the push of the channel's user type fails.
        BackendStub.set("antiIndulgence/changeUserType.code", "500");
        MainActivity activity = AppHarness.launchInited();
        login(activity);
        // the channel's type was not taken: the server's own record decides
        AppHarness.await(() -> !BackendStub.received("antiIndulgence/getLoginTime").isEmpty());
        assertEquals("", BackendStub.received("antiIndulgence/getLoginTime").get(0).get("userType"));

        // A null override brings back the default answer, and the next login pushes the type
        // again, two pushes in all.
        BackendStub.set("antiIndulgence/changeUserType.code", null);
        login(activity);
        AppHarness.await(() -> BackendStub.received("antiIndulgence/changeUserType").size() == 2);
    }
}
