/*
 * Runs the startup update check against the stub backend. When the stub announces an update,
 * MainActivity shows a non-cancelable UpdateDlgFragment and SDK init waits. The update button
 * starts UpdateApkIntentService, which the tests run on their own thread through Robolectric. The
 * service downloads into the external cache and then starts an install view through a FileProvider
 * URI; when the download fails, the buttons are shown again. Cancel calls System.exit(0). An
 * announced update with no address, or with gameVersion 1, lets init finish with no dialog. Each
 * pass of a loop resets both harness and stub, so settings do not carry over.
 */
package com.dorrivan.integrate.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dijibo.jzxy.yeshen.R;
import com.dorrivan.integrate.AppHarness;
import com.dorrivan.integrate.sdk.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.security.Permission;

import stub.server.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @Before
    public void setUp() {
        AppHarness.startServer();
    }

    @After
    public void tearDown() {
        AppHarness.reset();
    }

    /**
     * Returns the first UpdateDlgFragment among the activity's fragments, or null when none is
     * attached.
     */
    private static UpdateDlgFragment dialog(MainActivity activity) {
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (f instanceof UpdateDlgFragment) {
                return (UpdateDlgFragment) f;
            }
        }
        return null;
    }

    private static UpdateDlgFragment launchToDialog() {
        // The dialog is attached some time after launch, so the helper waits for it before
        // returning.
        BackendStub.set("update", "true");
        final MainActivity activity = AppHarness.launch().get();
        AppHarness.await(() -> dialog(activity) != null);
        return dialog(activity);
    }

    private static String text(UpdateDlgFragment dlg, int id) {
        return ((TextView) dlg.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void newerVersionDownloadsAndOffersInstall() throws Exception {
        BackendStub.set("update.redirect", "true");
        // 2621440 / 1048576 is 2.5, and the size label below shows 2MB, so the fraction is
        // dropped.
        BackendStub.set("download.size", "2621440");
        UpdateDlgFragment dlg = launchToDialog();
        assertTrue(dlg.getDialog().isShowing());
        assertFalse(dlg.isCancelable());
        assertEquals("发现新版本，请更新后继续游戏。", text(dlg, R.id.tv_dlg_msg));
        // Init has not run while the dialog is up.
        assertFalse(AppHarness.inited());

        dlg.getView().findViewById(R.id.btn_update).performClick();
        // The click only starts the service. The test builds UpdateApkIntentService from that
        // intent and calls handleIntent directly, so the download finishes before settle.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(UpdateApkIntentService.class, service).handleIntent();
        AppHarness.settle();
        System.out.println("== update dialog: " + text(dlg, R.id.tv_file_size) + " " + text(dlg, R.id.tv_progress));
        assertEquals("文件大小:2MB", text(dlg, R.id.tv_file_size));
        assertEquals("100%", text(dlg, R.id.tv_progress));
        assertEquals(100, ((ProgressBar) dlg.getView().findViewById(R.id.progress_bar)).getProgress());
        // One request on the redirect path and one on the download path show that the redirect was
        // followed to the file.
        assertEquals(1, BackendStub.received("download/redirect/update.apk").size());
        assertEquals(1, BackendStub.received("download/update.apk").size());
        // All 2621440 bytes ended up in DybDownload/temp.apk under the external cache.
        File apk = new File(dlg.getActivity().getExternalCacheDir(), "DybDownload/temp.apk");
        assertEquals(2621440, apk.length());

        Intent install = shadowOf(dlg.getActivity()).getNextStartedActivity();
        System.out.println("== install: " + install.getData());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The file is handed over as a content URI under the app's fileprovider authority, with
        // read permission granted, rather than as a file path.
        assertEquals("content://com.dijibo.jzxy.yeshen.fileprovider/update/DybDownload/temp.apk", install.getData().toString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertFalse(AppHarness.inited());
    }

    @Test
    public void failedDownloadOffersTheButtonsAgain() {
        // the address answers 404; the download breaks off halfway
        String[][] failures = {{"update.downloadUrl", "http://127.0.0.1:18080/missing/update.apk"}, {"download.cut", "true"}};
        // Each case starts from a reset harness and stub, so the other case's setting is gone.
        for (String[] failure : failures) {
            AppHarness.reset();
            BackendStub.reset();
            BackendStub.set(failure[0], failure[1]);
            UpdateDlgFragment dlg = launchToDialog();
            dlg.getView().findViewById(R.id.btn_update).performClick();
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            Robolectric.buildIntentService(UpdateApkIntentService.class, service).handleIntent();
            AppHarness.settle();
            // No install is started and both buttons are visible again, so the user can retry or
            // cancel.
            assertNull(shadowOf(dlg.getActivity()).getNextStartedActivity());
            assertEquals(View.VISIBLE, dlg.getView().findViewById(R.id.btn_update).getVisibility());
            assertEquals(View.VISIBLE, dlg.getView().findViewById(R.id.btn_cancel).getVisibility());
        }
        // The stub was reset in each pass, so this counts only the cut download's request; the 404
        // case asked for a different path.
        assertEquals(1, BackendStub.received("download/update.apk").size());
    }

    @Test
    @SuppressWarnings("removal")
    public void cancelExitsAndNoUsableUpdateLetsInitGoOn() throws Exception {
        UpdateDlgFragment dlg = launchToDialog();
        // System.exit would end the test JVM. This manager turns the exit into a SecurityException
        // carrying the status and lets every other check through.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            dlg.getView().findViewById(R.id.btn_cancel).performClick();
            fail("cancel did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Removing the manager in finally restores normal exit handling even when the click
            // did not exit.
            System.setSecurityManager(null);
        }
        // Cancel started no download service.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() == null);

        // With an empty downloadUrl, or a gameVersion of 1, init completes, no dialog is attached
        // and nothing is downloaded.
        String[][] answers = {{"update.downloadUrl", ""}, {"update.gameVersion", "1"}};
        for (String[] answer : answers) {
            AppHarness.reset();
            BackendStub.reset();
            BackendStub.set("update", "true");
            BackendStub.set(answer[0], answer[1]);
            MainActivity activity = AppHarness.launchInited();
            assertNull(dialog(activity));
            assertTrue(BackendStub.received("download/update.apk").isEmpty());
        }
    }
}
