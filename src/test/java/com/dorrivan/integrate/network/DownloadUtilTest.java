/*
 * Checks DownloadUtil against Robolectric's DownloadManager shadow. download() enqueues a system
 * download and shows a progress dialog; content-change notifications on the download's record then
 * drive the dialog until success brings an install prompt or failure closes it. The finished id is
 * kept in the checkVerion preferences. A later download() call that finds that id finished, with
 * its file still on disk, offers the install without enqueuing again. The progress helper plays
 * the system's part in moving a download along.
 */
package com.dorrivan.integrate.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dorrivan.integrate.AppHarness;
import com.dorrivan.integrate.sdk.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DownloadUtilTest {

    /**
     * Only compared with the URI of the enqueued request.
     */
    private static final String URL = "http://127.0.0.1:18080/download/game.apk";
    /**
     * Message of the install prompt that follows a finished download; it asks whether to install
     * the downloaded update.
     */
    private static final String DONE = "更新已下载完毕，是否安装？";

    private MainActivity activity;
    private ShadowDownloadManager downloads;

    @Before
    public void setUp() {
        AppHarness.startServer();
        activity = AppHarness.launch().get();
        // The shadow exposes enqueued requests by id and lets the test set their status and byte
        // counts.
        downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    @After
    public void tearDown() {
        AppHarness.reset();
    }

    /** The system's download record moves on and tells its observers. */
    private void progress(ShadowDownloadManager.ShadowRequest request, int status, long done) {
        request.setStatus(status);
        request.setBytesSoFar(done);
        // DownloadUtil learns of changes through this content URI of the record. settle then runs
        // the queued main-thread work, so the dialog is up to date before the caller asserts.
        activity.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads/" + request.getId()), null);
        AppHarness.settle();
    }

    @Test
    public void downloadShowsProgressThenOffersInstall() {
        DownloadUtil util = new DownloadUtil();
        util.download(activity, URL, "game.apk");
        AppHarness.settle();
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(1, downloads.getRequestCount());
        // lastDownloadId is private in DownloadUtil and holds the id that enqueue returned.
        DownloadManager.Request request = downloads.getRequest((Long) AppHarness.get(util, "lastDownloadId"));
        ShadowDownloadManager.ShadowRequest record = shadowOf(request);
        assertEquals(URL, record.getUri().toString());
        assertTrue(record.getDestination().getPath().endsWith("/Download/game.apk"));

        // The dialog message begins with the request's title, so the title is set before the first
        // progress change.
        request.setTitle("game.apk");
        record.setTotalSize(2097152);
        progress(record, DownloadManager.STATUS_RUNNING, 524288);
        System.out.println("== download dialog: " + shadowOf(dialog).getMessage());
        // 524288 bytes prints as 0.50MB and 2097152 as 2.00MB; 524288 / 2097152 gives 25 percent
        // for the bar.
        assertEquals("game.apk\n下载更新中(0.50MB/2.00MB)", shadowOf(dialog).getMessage().toString());
        assertEquals(25, dialog.getProgress());

        // Success closes the progress dialog, opens the install prompt and stores the record's id
        // under downloadId.
        progress(record, DownloadManager.STATUS_SUCCESSFUL, 2097152);
        assertFalse(dialog.isShowing());
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(DONE, shadowOf(prompt).getMessage());
        assertEquals(record.getId(), activity.getSharedPreferences("checkVerion", 0).getLong("downloadId", -1));
        // a later change of the finished record asks nothing more
        progress(record, DownloadManager.STATUS_SUCCESSFUL, 2097152);
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
        // Accepting starts a view of the file with the package-archive type and finishes the
        // activity.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHarness.settle();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void completedDownloadIsOfferedAtOnce() throws Exception {
        // Sets up an earlier finished download: an existing file, a successful record, and both
        // its id and its path in checkVerion.
        File apk = new File(activity.getExternalCacheDir(), "game.apk");
        assertTrue(apk.createNewFile());
        long id = ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE))
                .enqueue(new DownloadManager.Request(Uri.parse(URL)));
        shadowOf(downloads.getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        activity.getSharedPreferences("checkVerion", 0).edit().putLong("downloadId", id)
                .putString("fileName", apk.getPath()).commit();

        new DownloadUtil().download(activity, URL, "game.apk");
        AppHarness.settle();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // The prompt is the latest dialog, so no progress dialog was shown, and the request count
        // stays at one.
        assertSame(prompt, ShadowDialog.getLatestDialog());
        assertEquals(DONE, shadowOf(prompt).getMessage());
        assertEquals(1, downloads.getRequestCount());

        // the file is gone: download again
        assertTrue(apk.delete());
        DownloadUtil util = new DownloadUtil();
        util.download(activity, URL, "game.apk");
        AppHarness.settle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // A missing file makes the stored record useless, so a second request is enqueued and the
        // progress dialog returns.
        assertEquals(2, downloads.getRequestCount());

        // that download fails: its dialog closes
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        DownloadManager.Request request = downloads.getRequest((Long) AppHarness.get(util, "lastDownloadId"));
        request.setTitle("game.apk");
        // STATUS_FAILED with no bytes downloaded is enough to close the progress dialog.
        progress(shadowOf(request), DownloadManager.STATUS_FAILED, 0);
        assertFalse(dialog.isShowing());
    }
}
