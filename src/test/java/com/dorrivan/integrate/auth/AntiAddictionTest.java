/*
 * Checks the real-name and play-time rules that follow a login: the trial tips, the name and ID
 * form, forced offline when time is used up, the minute timer with its warnings, and the
 * authClose/authTest switches. Each test launches a demo activity (ConfiguredActivity when extra
 * encrypted config lines are needed) and sets the userType and remaining minutes BackendStub
 * answers. It then logs in and inspects the top DialogFragment through top, view and text. The
 * login and switch callbacks append to results, so its contents show whether a login finished or a
 * switch was requested. tick runs the java.util.Timer task once through reflection instead of
 * waiting a minute.
 */
package com.dorrivan.integrate.auth;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.res.AssetManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrivan.integrate.AppHarness;
import com.dorrivan.integrate.DYBSDK;
import com.dorrivan.integrate.bean.LoginResult;
import com.dorrivan.integrate.callback.GameLoginCallBack;
import com.dorrivan.integrate.helper.SDKHelper;
import com.dorrivan.integrate.sdk.MainActivity;
import com.dorrivan.integrate.util.Encrypt;
import com.dorrivan.integrate.util.ResourceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class AntiAddictionTest {
    private MainActivity activity;
    /**
     * The login and switch callbacks append here in order; tests compare its string form to see
     * exactly which ones ran.
     */
    private final List<String> results = new ArrayList<>();

    /** The demo screen with extra lines in its encrypted config (the config is read from the activity's assets). */
    public static class ConfiguredActivity extends MainActivity {
        /**
         * Static because Robolectric builds the activity, so start sets it beforehand. getAssets
         * splits it on newlines, so null would end in the AssertionError below.
         */
        static String extra;
        /**
         * Built on the first getAssets call of each instance, then reused.
         */
        private AssetManager assets;

        @Override
        public AssetManager getAssets() {
            try {
                if (assets == null) {
                    File zip = File.createTempFile("assets", ".zip");
                    zip.deleteOnExit();
                    try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip))) {
                        // Copies each file under src/main/assets (resolved against the working
                        // directory) into the zip. After the original developer_config.properties
                        // bytes, each extra line is appended encrypted and followed by a newline.
                        for (File f : new File("src/main/assets").listFiles()) {
                            z.putNextEntry(new ZipEntry("assets/" + f.getName()));
                            z.write(Files.readAllBytes(f.toPath()));
                            if (f.getName().equals("developer_config.properties")) {
                                for (String line : extra.split("\n")) {
                                    z.write((Encrypt.encrypt(line) + "\n").getBytes("UTF-8"));
                                }
                            }
                        }
                    }
                    // AssetManager's constructor and addAssetPath are reached through reflection.
                    // Any failure becomes an AssertionError, so the test fails rather than loading
                    // the default assets.
                    assets = AssetManager.class.getDeclaredConstructor().newInstance();
                    AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, zip.getPath());
                }
                return assets;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
    }

    @Before
    public void setUp() {
        AppHarness.startServer();
    }

    @After
    public void tearDown() {
        AppHarness.reset();
    }

    private void start(String extraConfig) {
        // null launches the plain demo through the harness. Otherwise the method stores the config
        // lines, grants permissions and builds ConfiguredActivity, then waits for init. Either way
        // it registers a switch listener that records "switch".
        if (extraConfig == null) {
            activity = AppHarness.launchInited();
        } else {
            ConfiguredActivity.extra = extraConfig;
            AppHarness.grantAll();
            activity = Robolectric.buildActivity(ConfiguredActivity.class).setup().get();
            AppHarness.await(AppHarness::inited);
        }
        DYBSDK.switchListener(activity, () -> results.add("switch"));
    }

    private void login() {
        DYBSDK.login(activity, "", new GameLoginCallBack() {
            public void loginSuccess(LoginResult r) {
                results.add("ok " + r.getUserId());
            }

            public void loginFail() {
                results.add("fail");
            }
        });
        // Returns once the login-time query has reached the stub, not when the login callback
        // runs; the dialog shown afterwards decides how the login goes on.
        AppHarness.await(() -> !BackendStub.received("antiIndulgence/getLoginTime").isEmpty());
    }

    /** The dialog fragment shown last, after the SDK's requests and the main looper settle. */
    static DialogFragment top(Activity a) {
        // Settles first so dialogs shown by pending work are counted. The last DialogFragment in
        // the fragment list is taken as the top one, and the result is null when there is none.
        AppHarness.settle();
        DialogFragment last = null;
        for (Fragment f : a.getFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                last = (DialogFragment) f;
            }
        }
        return last;
    }

    static View view(DialogFragment f, String id) {
        // Resolves the id by name through ResourceUtil against the fragment's activity, then
        // searches the fragment's own view.
        return f.getView().findViewById(ResourceUtil.getId(f.getActivity(), id));
    }

    static String text(DialogFragment f, String id) {
        return ((TextView) view(f, id)).getText().toString();
    }

    /** Runs one tick of a java.util.Timer's task at once; returns the task's period (negative for fixed delay). */
    static long tick(Timer timer) throws Exception {
        Object queue = field(Timer.class, "queue").get(timer);
        // The head task sits at index 1 of the array inside java.util.Timer's queue. It runs here
        // on the test thread, and the timer's own schedule is left as it was.
        TimerTask task = (TimerTask) ((Object[]) field(queue.getClass(), "queue").get(queue))[1];
        task.run();
        // A result of -60000 means a fixed-delay task repeating every 60000 ms.
        return field(TimerTask.class, "period").getLong(task);
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        // Needed because these library fields are not public.
        f.setAccessible(true);
        return f;
    }

    /**
     * Fills both form fields, presses confirm, settles, and returns the latest toast, so each call
     * shows how the form answered that input.
     */
    private String submit(DialogFragment form, String name, String id) {
        ((EditText) view(form, "et_name")).setText(name);
        ((EditText) view(form, "et_id_card_num")).setText(id);
        view(form, "btn_sure").performClick();
        AppHarness.settle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void notVerifiedUserIsLedToTheRealNameForm() {
        start(null);
        // The stub reports userType 0 for this login, which leads to the trial tips.
        BackendStub.set("userType", "0");
        login();
        DialogFragment tips = top(activity);
        assertTrue(tips instanceof UserAuthTipsFragment);
        assertEquals("您尚未实名认证，剩余体验时间60分钟。", text(tips, "tv_msg"));
        assertEquals(View.VISIBLE, view(tips, "btn_cancel").getVisibility());
        // Still empty: the login callback waits until the tips are handled.
        assertTrue(results.isEmpty());

        view(tips, "btn_check").performClick();
        DialogFragment form = top(activity);
        assertTrue(form instanceof UserAuthFragment);
        // An empty name, an empty ID, and an ID that differs from the accepted one only in its
        // last character are each refused locally with a toast. No verified request is sent and no
        // callback runs.
        assertEquals("请输入真实姓名", submit(form, "", "11010519491231002X"));
        assertEquals("请输入身份证号", submit(form, "张三", ""));
        assertEquals("请输入合法身份证号", submit(form, "张三", "110105194912310021"));
        assertTrue(BackendStub.received("antiIndulgence/verified").isEmpty());
        assertTrue(results.isEmpty());

        // A valid pair sends antiIndulgence/verified and completes the login with one callback. It
        // also brings a second getLoginTime query, after which the stored userType is 1 and no
        // dialog remains.
        submit(form, "张三", "11010519491231002X");
        AppHarness.await(() -> !results.isEmpty());
        String uid = UserAuthManage.getUid();
        assertEquals("[ok " + uid + "]", results.toString());
        assertEquals("张三", BackendStub.received("antiIndulgence/verified").get(0).get("name"));
        assertEquals(2, BackendStub.received("antiIndulgence/getLoginTime").size());
        assertEquals("1", UserAuthDao.getInstance().getUserType(activity, uid));
        assertNull(top(activity));
    }

    @Test
    public void timeUsedUpForcesOffline() {
        start(null);
        BackendStub.set("userType", "1");
        // minutes.<userType> sets the minutes the stub answers for that type; here a verified user
        // has 0 left.
        BackendStub.set("minutes.1", "0");
        login();
        DialogFragment off = top(activity);
        assertEquals("您今日的游戏时间已用完。", text(off, "tv_msg"));
        assertEquals("下线", text(off, "btn_check"));
        // For a verified user, the used-up dialog shows only the offline button and cannot be
        // cancelled. Pressing it logs out and fires the switch listener once.
        assertEquals(View.GONE, view(off, "btn_cancel").getVisibility());
        assertFalse(off.isCancelable());
        view(off, "btn_check").performClick();
        AppHarness.settle();
        assertFalse(UserAuthManage.isLogin());
        assertEquals("[switch]", results.toString());
        assertNull(top(activity));

        // not verified: "下线" is the cancel button, the other one leads to the form
        AppHarness.setStatic("com.dorrivan.integrate.DYBSDK", "mLastLoginTime", 0L);
        BackendStub.reset();
        BackendStub.set("userType", "0");
        BackendStub.set("minutes.0", "0");
        login();
        off = top(activity);
        assertEquals("下线", text(off, "btn_cancel"));
        view(off, "btn_check").performClick();
        assertTrue(top(activity) instanceof UserAuthFragment);
        // Still a single "switch": leaving for the form from this dialog does not fire the
        // listener.
        assertEquals("[switch]", results.toString());
    }

    @Test
    public void tipsThenTimerTicks() throws Exception {
        start(null);
        BackendStub.set("userType", "4");
        // userType 4 with 6 minutes left shows a remaining-time tip. The login callback and the
        // timer both wait until its button is pressed.
        BackendStub.set("minutes.4", "6");
        login();
        DialogFragment tips = top(activity);
        assertEquals("您今日剩余游戏时间6分钟。", text(tips, "tv_msg"));
        assertEquals("好的", text(tips, "btn_check"));
        assertTrue(results.isEmpty());
        assertNull(UserAuthManage.mTimer);
        view(tips, "btn_check").performClick();
        AppHarness.await(() -> !results.isEmpty());
        String uid = UserAuthManage.getUid();
        assertNotNull(UserAuthManage.mTimer);

        // One tick reports one minute online: the stub's count drops from 6 to 5, the stored
        // remaining time becomes 5, and a five-minute warning dialog appears.
        assertEquals(-60000, tick(UserAuthManage.mTimer));
        AppHarness.await(() -> BackendStub.minutes(uid, "4") == 5);
        assertEquals("1", BackendStub.received("antiIndulgence/reportOnline").get(0).get("minute"));
        assertEquals(5, UserAuthDao.getInstance().getRemainTime(activity, uid));
        DialogFragment warn = top(activity);
        assertEquals("您的账号还有5分钟即将被强制下线。", text(warn, "tv_msg"));
        view(warn, "btn_check").performClick();
        assertNull(top(activity));
        assertEquals(1, results.size());

        // Stores 1 minute remaining so the next tick reaches the limit. The timer is then cleared
        // and the limit dialog appears, with no further login callback added.
        UserAuthBean bean = new UserAuthBean();
        bean.setUid(uid);
        bean.setRemainingTime(1);
        UserAuthDao.getInstance().setRemainTime(activity, bean);
        tick(UserAuthManage.mTimer);
        AppHarness.await(() -> BackendStub.received("antiIndulgence/reportOnline").size() == 2);
        DialogFragment off = top(activity);
        assertEquals("您的账号已到达每日游戏时间上限。", text(off, "tv_msg"));
        assertEquals("下线", text(off, "btn_check"));
        assertNull(UserAuthManage.mTimer);
        assertEquals(2, BackendStub.received("antiIndulgence/reportOnline").size());
        assertEquals("[ok " + uid + "]", results.toString());
    }

    @Test
    public void authCloseAndAuthTestSwitches() throws Exception {
        // Turns on both authClose and authTest through extra config lines.
        start("authClose=true\nauthTest=true");
        BackendStub.set("minutes.1", "30");
        LoginResult r = new LoginResult();
        r.setUserId("700");
        // a channel that reports an unverified user
        SDKHelper.loginSuccess(r, "0");
        DialogFragment tips = top(activity);
        // The channel reported 0, yet the request and the stored type are 1, and the tips show the
        // 30 minutes set for type 1.
        assertEquals("1", BackendStub.received("antiIndulgence/getLoginTime").get(0).get("userType"));
        assertEquals("1", UserAuthDao.getInstance().getUserType(activity, "700"));
        assertEquals("您今日剩余游戏时间30分钟。", text(tips, "tv_msg"));
        view(tips, "btn_check").performClick();
        // After the tip is confirmed, the login goes on to api/submitLogin with the channel's user
        // id 700.
        AppHarness.await(() -> !BackendStub.received("api/submitLogin").isEmpty());
        assertEquals("700", BackendStub.received("api/submitLogin").get(0).get("userId"));
        // In this setup the timer runs on a 5000 ms fixed delay instead of the 60000 seen in
        // tipsThenTimerTicks.
        assertEquals(-5000, tick(UserAuthManage.mTimer));
    }
}
