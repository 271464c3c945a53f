/*
 * Handles the two buttons of the update dialog. Both first call onFinish on the listener that
 * CheckUpdate stored so the caller can go on, and onUpdate also shows a toast and starts
 * UpdateApkIntentService with the download URL.
 */
package com.dorrivan.integrate.update;

import android.app.Activity;
import android.widget.Toast;

class DownloadDlgListener implements UpdateDlgFragment.UpdateClickListener {
    final CheckUpdate checkUpdate;
    final Activity activity;
    final String downloadUrl;

    DownloadDlgListener(CheckUpdate checkUpdate, Activity activity, String downloadUrl) {
        this.checkUpdate = checkUpdate;
        this.activity = activity;
        this.downloadUrl = downloadUrl;
    }

    @Override
    public void onUpdate() {
        this.checkUpdate.mListener.onFinish();
        Toast.makeText(this.activity, "开始下载", Toast.LENGTH_SHORT).show();
        UpdateApkIntentService.startService(this.activity, this.downloadUrl);
    }

    @Override
    public void onCannel() {
        this.checkUpdate.mListener.onFinish();
    }
}
