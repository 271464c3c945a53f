/*
 * Downloads the update package on the IntentService worker thread, one intent at a time, into
 * DybDownload/temp.apk under the external cache. Callers pass the URL in the intent extras and a
 * Handler through a static field. The service relays progress and size messages during the
 * download, then sends a final message with what 1000 and the file path, which is empty on
 * failure.
 */
package com.dorrivan.integrate.update;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dorrivan.integrate.util.LogUtil;

public class UpdateApkIntentService extends IntentService {
    private static final String KEY = "downloadUrl";
    private static UpdateApkListener mUpdateApkListener;
    private static Handler mHandler;

    interface UpdateApkListener {
        void onProgress(int progress);

        void onFinish(String filePath);
    }

    /**
     * This overload stores no handler, so the download runs only if mHandler was left set by the
     * Handler overload.
     */
    public static void startService(Context context, String downloadUrl) {
        Intent intent = new Intent(context, UpdateApkIntentService.class);
        Bundle bundle = new Bundle();
        bundle.putString(KEY, downloadUrl);
        intent.putExtras(bundle);
        context.startService(intent);
    }

    public static void startService(Context context, String downloadUrl, UpdateApkListener listener) {
        Intent intent = new Intent(context, UpdateApkIntentService.class);
        Bundle bundle = new Bundle();
        bundle.putString(KEY, downloadUrl);
        intent.putExtras(bundle);
        mUpdateApkListener = listener;
        context.startService(intent);
    }

    /**
     * The handler is static and shared, so a later call replaces it for any intent still queued.
     */
    public static void startService(Context context, String downloadUrl, Handler handler) {
        Intent intent = new Intent(context, UpdateApkIntentService.class);
        Bundle bundle = new Bundle();
        bundle.putString(KEY, downloadUrl);
        intent.putExtras(bundle);
        mHandler = handler;
        context.startService(intent);
    }

    public UpdateApkIntentService() {
        super("DybUpdateIntentService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Because mHandler is cleared after each download, a second queued intent is skipped
        // unless a handler is set again.
        if (mHandler != null) {
            String downloadUrl =intent.getStringExtra(KEY);

            if(!TextUtils.isEmpty(downloadUrl)){
                HttpDownloader httpDownloader = new HttpDownloader();
                String filepath = httpDownloader.downloadFiles(
                        downloadUrl,
                        "DybDownload",
                        "temp.apk",
                        mHandler);
                Message msg = new Message();
                msg.obj = filepath;
                msg.what = 1000;
                mHandler.sendMessage(msg);
                // 下载结束后不再持有更新界面的handler
                mHandler = null;
            }else{
                LogUtil.e("downloadUrl is empty");
            }
        } else {
            LogUtil.e("mUpdateApkListener is null");
        }
    }
}
