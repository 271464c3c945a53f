/*
 * Downloads a file through the system DownloadManager while showing a progress dialog, then offers
 * to install it as an APK. download() first reads a download id and local path saved in the
 * "checkVerion" preferences, and goes straight to the install prompt if that earlier download
 * succeeded and its file still exists; otherwise startDownload() enqueues a new request and
 * registers a content observer. Each observer callback runs queryDownloadStatus(), which packs the
 * current row into a Message for the main-looper handler. The handler updates the dialog, and on
 * success or failure it unregisters the observer.
 */
package com.dorrivan.integrate.network;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.DownloadManager.Query;
import android.app.DownloadManager.Request;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import java.io.File;

@SuppressLint("NewApi")
public class DownloadUtil {

    private static String TAG = DownloadUtil.class.getName();

    /**
     * Id returned by the latest enqueue; queryDownloadStatus filters on it, the failure branch
     * removes it and the success branch saves it.
     */
    private long lastDownloadId;
    private DownloadManager dowanloadmanager = null;

    /**
     * Runs on the main looper so dialog and Toast calls happen on the UI thread; msg.what carries
     * a DownloadManager status code and the bundle holds the row values copied in
     * queryDownloadStatus.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            Bundle bundle   = msg.getData();
            long bytesDL    = bundle.getLong("bytesDL");  //已下载
            long fileSize   = bundle.getLong("fileSize");
            String title    = bundle.getString("title");
            String fileName = bundle.getString("fileName");
            int reason      = bundle.getInt("reason");

            StringBuilder sizeText = new StringBuilder();
            // Converts bytes to megabytes with two decimals, e.g. 5242880 of 10485760 bytes gives
            // "(5.00MB/10.00MB)".
            sizeText.append("(").append(String.format("%.2f", (bytesDL/1024.0/1024.0))).append("MB/").append(String.format("%.2f", (fileSize/1024.0/1024.0))).append("MB)");
            switch (msg.what) {
                case DownloadManager.STATUS_PAUSED:   //等待网络
                    dialog.setMessage(title+"\n"+"等待网络"+sizeText);
                    Toast.makeText(context, "等待网络", Toast.LENGTH_LONG).show();
                    break;
                case DownloadManager.STATUS_PENDING:  //准备下载
                    dialog.setMessage(title+"\n"+"准备下载"+sizeText);
                    Toast.makeText(context, "准备下载", Toast.LENGTH_LONG).show();
                    break;
                case DownloadManager.STATUS_RUNNING:  //下载中
                    dialog.setMessage(title+"\n"+"下载更新中"+sizeText);
                    // Multiplying by 100 before dividing keeps integer precision:
                    // 5242880*100/10485760 = 50, which fits the dialog max of 100 set in
                    // startDownload.
                    dialog.setProgress((int)((100*bytesDL)/fileSize));
                    break;
                case DownloadManager.STATUS_FAILED:   //下载出错
                    dialog.setMessage(title+"\n"+"出现错误"+sizeText);
                    dialog.dismiss();
                    // Unregistering stops further change callbacks, so the handler receives no
                    // more status messages for this download.
                    context.getContentResolver().unregisterContentObserver(downloadObserver);

                    dowanloadmanager.remove(lastDownloadId);  //下载异常先从系统下载目录清除
                    // The reason code picks the toast text; codes not listed here show no toast.
                    switch(reason)
                    {
                        case DownloadManager.ERROR_FILE_ERROR: Toast.makeText(context, "文件错误", Toast.LENGTH_LONG).show(); break;
                        case DownloadManager.ERROR_DEVICE_NOT_FOUND: Toast.makeText(context, "ERROR_DEVICE_NOT_FOUND", Toast.LENGTH_LONG).show(); break;
                        case DownloadManager.ERROR_CANNOT_RESUME: Toast.makeText(context, "ERROR_CANNOT_RESUME", Toast.LENGTH_LONG).show(); break;
                        case DownloadManager.ERROR_TOO_MANY_REDIRECTS: Toast.makeText(context, "ERROR_TOO_MANY_REDIRECTS", Toast.LENGTH_LONG).show(); break;
                        case DownloadManager.ERROR_HTTP_DATA_ERROR:Toast.makeText(context, "ERROR_HTTP_DATA_ERROR", Toast.LENGTH_LONG).show();break;
                        case DownloadManager.ERROR_FILE_ALREADY_EXISTS: Toast.makeText(context, "ERROR_FILE_ALREADY_EXISTS", Toast.LENGTH_LONG).show(); break;
                        case DownloadManager.ERROR_UNHANDLED_HTTP_CODE: Toast.makeText(context, "ERROR_UNHANDLED_HTTP_CODE", Toast.LENGTH_LONG).show(); break;
                        case DownloadManager.ERROR_INSUFFICIENT_SPACE: Toast.makeText(context, "SD卡空间不足", Toast.LENGTH_LONG).show(); break;
                        case DownloadManager.ERROR_UNKNOWN: Toast.makeText(context, "未知错误", Toast.LENGTH_LONG).show(); break;
                        default:
                            break;
                    }
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:  //下载完成
                    dialog.cancel();
                    dialog.dismiss();
                    context.getContentResolver().unregisterContentObserver(downloadObserver);
                    // The path passed here is the local file name from the download row, not the
                    // name given to download().
                    downloadFinish(fileName);

                    // Saving the id and local path lets the next download() call find this
                    // finished download and go straight to the install prompt instead of fetching
                    // again.
                    SharedPreferences share = context.getSharedPreferences("checkVerion", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = share.edit();
                    edit.putLong("downloadId", lastDownloadId);
                    edit.putString("fileName", fileName);
                    edit.commit();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Shows a non-cancelable prompt on the UI thread; both buttons finish the activity, and the
     * install button first launches a viewer for the file as an Android package archive.
     */
    protected void downloadFinish(final String fileName) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //提示是否安装
                new AlertDialog.Builder(context)
                        .setMessage("更新已下载完毕，是否安装？").setCancelable(false)
                        .setPositiveButton("安装", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setDataAndType(Uri.fromFile(new File(fileName)),"application/vnd.android.package-archive");
                                context.startActivity(intent);
                                context.finish();
                            }
                        })
                        .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                context.finish();
                            }
                        }).show();
            }
        });
    }

    Activity context;
    ProgressDialog dialog;

    /**
     * Stores the activity that the handler and dialogs use, so it has to run before any status
     * message is handled.
     */
    public void download(Activity context, final String downloadUrl,final String fileName) {

        this.context = context;

        SharedPreferences share = context.getSharedPreferences("checkVerion", Context.MODE_PRIVATE);
        // Both defaults apply until the handler has saved a finished download.
        long downloadId = share.getLong("downloadId", 0);
        String file = share.getString("fileName", "");

        dowanloadmanager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        Query query = new Query();
        query.setFilterById(downloadId);
        Cursor c = dowanloadmanager.query(query);

        if(c != null && c.moveToFirst())
        {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            // Reuse needs both a successful status and a file that still exists; a deleted file or
            // any other status starts a fresh download.
            if(status == DownloadManager.STATUS_SUCCESSFUL && new File(file).exists()) //已经下载
            {
                downloadFinish(file);
            }
            else
            {
                startDownload(context, downloadUrl, fileName);
            }
        }
        else
        {
            startDownload(context, downloadUrl, fileName);
        }
        // The cursor is closed after whichever branch ran.
        if (c != null) {
            c.close();
        }
    }


    private void startDownload(final Activity context, final String downloadUrl, final String fileName) {
        // Only API levels above FROYO enqueue a download; older devices get a toast and nothing
        // else happens.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {

            // Building the dialog through runOnUiThread keeps its creation on the UI thread
            // whatever thread calls download(); the handler later updates this same field.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog = new ProgressDialog(context);
                    dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

                    dialog.setCancelable(false);
                    dialog.setIndeterminate(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setMessage(fileName);
                    dialog.setMax(100);
                    dialog.show();
                }
            });

            Request request = new Request(Uri.parse(downloadUrl));
            // The file lands in the public Downloads directory under fileName, e.g. "app.apk"
            // becomes Downloads/app.apk.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            // Wi-Fi only, so on other networks the download waits, which the handler reports under
            // STATUS_PAUSED.
            request.setAllowedNetworkTypes(Request.NETWORK_WIFI);

            request.setVisibleInDownloadsUi(false);

            lastDownloadId = dowanloadmanager.enqueue(request);

            // Any observer from an earlier call is unregistered first so only one observer feeds
            // the handler.
            if (downloadObserver != null) {
                context.getContentResolver().unregisterContentObserver(downloadObserver);
            }
            // With a null handler, onChange is not posted to any handler; queryDownloadStatus
            // forwards the results to the main-looper handler instead.
            downloadObserver = new DownloadChangeObserver(null);
            // Observing the downloads URI with descendants enabled means changes to other rows can
            // also trigger a query; the query itself filters by lastDownloadId.
            context.getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), true, downloadObserver);
        } else {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "download error:android version code too low", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    private DownloadChangeObserver downloadObserver;

    class DownloadChangeObserver extends ContentObserver {

        public DownloadChangeObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            queryDownloadStatus();
        }
    }

    /**
     * Reads the row for lastDownloadId and hands its status, reason, title, local path and byte
     * counts to the handler; if no row exists, nothing is sent.
     */
    private void queryDownloadStatus() {

        Query query = new Query();
        query.setFilterById(lastDownloadId);
        Cursor c = dowanloadmanager.query(query);

        if (c != null && c.moveToFirst())
        {
            int status      = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            int reason      = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON));
            String title    = c.getString(c.getColumnIndex(DownloadManager.COLUMN_TITLE));

            String fileName = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
            long fileSize   = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));  //文件总大小
            long bytesDL    = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));  //已下载

            Message msg = new Message();
            // The status code becomes msg.what, the value the handler switches on.
            msg.what = status;

            Bundle bundle = new Bundle();
            bundle.putLong("bytesDL",    bytesDL);
            bundle.putLong("fileSize",   fileSize);
            bundle.putString("title",    title);
            bundle.putString("fileName", fileName);
            bundle.putInt("reason",      reason);

            msg.setData(bundle);

            handler.sendMessage(msg);
        }
        if (c != null) {
            c.close();
        }
    }
}
