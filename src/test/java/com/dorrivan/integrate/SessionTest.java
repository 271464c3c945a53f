/*
 * Drives the demo MainActivity through role-data submission, account switching, logout and the
 * exit dialog after a real login, checking toasts, channel output on System.out and the requests
 * BackendStub records. setUp starts the stub before each test, and AppHarness.reset runs after it.
 * login() launches an initialized activity and waits until SDKDYB holds a login result, so each
 * test that needs a session calls it first. Expected signatures are rebuilt with
 * CryptogramUtil.md5 from config values read through cfg, so the assertions follow whatever config
 * the SDK loaded.
 */
package com.dorrivan.integrate;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.AssetManager;
import android.view.KeyEvent;

import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.bean.SubmitExtraDataParams;
import com.dorrivan.integrate.sdk.MainActivity;
import com.dorrivan.integrate.util.CryptogramUtil;
import com.dorrivan.integrate.util.Encrypt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stub.server.BackendStub;

/** Role data, switch account, logout and exit from the demo screen after login. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @Before
    public void setUp() {
        AppHarness.startServer();
    }

    @After
    public void tearDown() {
        AppHarness.reset();
    }

    /**
     * Launches an initialized activity and presses the login button with a null view. It then
     * polls until SDKDYB holds a login result and settles pending work before returning the
     * activity. Package-private and static, so it can be called without a test instance.
     */
    static MainActivity login() {
        MainActivity a = AppHarness.launchInited();
        a.login(null);
        // The login result arrives asynchronously through the backend, so reading getLoginResult
        // right after a.login could still see null.
        AppHarness.await(() -> SDKDYB.getInstance().getLoginResult() != null);
        AppHarness.settle();
        return a;
    }

    /**
     * Presses a demo button and waits until the latest toast equals the expected text, so the next
     * press starts only after the previous answer has arrived. A toast that never matches leaves
     * the condition false.
     */
    private static void press(Runnable button, String toast) {
        button.run();
        AppHarness.await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Reads a value from the SDK's loaded parameters; used to rebuild the signatures the SDK
     * sends.
     */
    private static String cfg(String key) {
        return SDKDYB.getInstance().getSDKParams().getValue(key);
    }

    @Test
    public void roleDataReachesChannelAndServer() throws Exception {
        MainActivity a = login();
        String user = SDKDYB.getInstance().getLoginResult().getUserId();
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Captures System.out in a UTF-8, autoflushing stream so the channel's log lines can be
        // searched after the presses.
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            // Four presses in order (enter game, create role, level up, exit), each waiting for
            // its own success toast before the next starts.
            press(() -> a.entry(null), "DYBSDK 用户信息上传成功！ ENTER_GAME");
            press(() -> a.create(null), "DYBSDK 用户信息上传成功！CREATE_ROLE");
            press(() -> a.levelup(null), "DYBSDK 用户信息上传成功！ LEVEL_UP");
            press(() -> a.exitGame(null), "DYBSDK 用户信息上传成功！ EXIT");
        } finally {
            // Restored in finally so a failed press does not leave later output going into the
            // buffer.
            System.setOut(old);
        }
        String channel = out.toString("UTF-8");
        // The whole captured output is the failure message, so a mismatch shows everything the
        // channel printed.
        assertTrue(channel, channel.contains("noxEntryGame 0") && channel.contains("noxCreateRole 0"));

        // The first api/submitEntergame record carries the demo's role 666, zone 2018, role name
        // and submitType 1.
        Map<String, String> e = BackendStub.received("api/submitEntergame").get(0);
        assertEquals(user + "|666|2018|李青|1", e.get("userId") + "|" + e.get("roleId") + "|" + e.get("gameZoneId")
                + "|" + e.get("roleName") + "|" + e.get("submitType"));
        // Sign for submitEntergame is md5 of appId, then "1", then advChannel, then logKey,
        // concatenated in that order.
        assertEquals(CryptogramUtil.md5(cfg("appId") + "1" + cfg("advChannel") + cfg("logKey")), e.get("sign"));
        // Waits up to 5000 (as passed) for api/selectRoleVipStatus; its sign is md5 of advChannel,
        // logKey, "666" and logSecret, in that order.
        Map<String, String> vip = BackendStub.awaitRequest("api/selectRoleVipStatus", 5000);
        assertEquals(CryptogramUtil.md5(cfg("advChannel") + cfg("logKey") + "666" + cfg("logSecret")), vip.get("sign"));
        // Any api/getVipStatus record for zone 2018 and role 666 satisfies the wait, whenever it
        // arrives.
        AppHarness.await(() -> BackendStub.received("api/getVipStatus").stream()
                .anyMatch(p -> "2018".equals(p.get("gameZoneId")) && "666".equals(p.get("roleId"))));
        List<Map<String, String>> roles = BackendStub.received("api/reportRoleInfo");
        // Exactly three reportRoleInfo records, one each for create, level up and exit, with
        // submitType 2, 3 and 4 in that order. For i = 0 the sign is md5(userId + advChannel +
        // "666100999102018" + "2" + logSecret).
        assertEquals(3, roles.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(String.valueOf(i + 2), roles.get(i).get("submitType"));
            assertEquals(CryptogramUtil.md5(user + cfg("advChannel") + "666100999102018" + (i + 2) + cfg("logSecret")),
                    roles.get(i).get("sign"));
        }
    }

    /** Its assets can be swapped for a config holding only limitSubmitRole=true. */
    public static class LimitedActivity extends Activity {
        /**
         * Static so the test can install an AssetManager after the activity is built; while it is
         * null, getAssets falls back to the activity's own assets.
         */
        static AssetManager assets;

        @Override
        public AssetManager getAssets() {
            return assets != null ? assets : super.getAssets();
        }
    }

    @Test
    public void roleDataRules() throws Exception {
        MainActivity before = AppHarness.launchInited();
        AppHarness.settle();
        // Before any login, both entering the game and a setData call with null params must send
        // nothing to api/submitEntergame.
        before.entry(null);
        DYBSDK.setData(before, null, null);
        AppHarness.settle();
        assertTrue(BackendStub.received("api/submitEntergame").isEmpty());

        AppHarness.reset();
        MainActivity a = login();
        // The stub answers api/reportRoleInfo with code 500, so creating a role must give the
        // failure toast. BackendStub.reset afterwards restores normal answers for the next part.
        BackendStub.set("api/reportRoleInfo.code", "500");
        press(() -> a.create(null), "DYBSDK 用户信息上传失败！ CREATE_ROLE");
        BackendStub.reset();

        // Builds a zip whose only entry is assets/developer_config.properties, holding the single
        // encrypted line limitSubmitRole=true followed by a newline.
        File apk = File.createTempFile("limit", ".apk");
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(apk))) {
            z.putNextEntry(new ZipEntry("assets/developer_config.properties"));
            z.write((Encrypt.encrypt("limitSubmitRole=true") + "\n").getBytes("UTF-8"));
        }
        LimitedActivity limited = Robolectric.buildActivity(LimitedActivity.class).setup().get();
        // Installed only after setup, so only calls made after this point see the limited config.
        LimitedActivity.assets = new AssetManager();
        LimitedActivity.assets.addAssetPath(apk.getPath());
        try {
            SubmitExtraDataParams p = new SubmitExtraDataParams();
            p.setSubmitType(3);
            // A level-up (type 3) submission under limitSubmitRole must not reach
            // api/reportRoleInfo.
            DYBSDK.setData(limited, p, null);
            AppHarness.settle();
            assertTrue(BackendStub.received("api/reportRoleInfo").isEmpty());
        } finally {
            // Cleared in finally because the field is static and would otherwise keep serving the
            // temp assets to any later LimitedActivity.
            LimitedActivity.assets = null;
        }
    }

    @Test
    public void switchLogoutAndExit() {
        MainActivity a = login();
        String token = SDKDYB.getInstance().getLoginResult().getToken();
        // Sets DYBSDK's static mLastLoginTime to 0 by reflection before switching, as this test
        // needs the switch to bring about a second login.
        AppHarness.setStatic("com.dorrivan.integrate.DYBSDK", "mLastLoginTime", 0L);
        a.switchAccount(null);
        // Requires a second api/login and a token different from the first, so keeping the old
        // session does not pass.
        AppHarness.await(() -> BackendStub.received("api/login").size() == 2 && SDKDYB.getInstance().getLoginResult() != null
                && !token.equals(SDKDYB.getInstance().getLoginResult().getToken()));
        assertTrue(ShadowToast.showedToast("DYBSDK 切换账号!"));

        press(() -> a.logout(null), "DYBSDK 账号退出成功!");
        assertNull(SDKDYB.getInstance().getLoginResult());

        // The back key must be consumed and open an exit dialog. Its negative button must close
        // the dialog without finishing the activity.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppHarness.settle();
        assertFalse(exit.isShowing() || a.isFinishing());
    }
}
