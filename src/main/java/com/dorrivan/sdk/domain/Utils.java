/*
 * Helpers for the domain package: reading manifest meta-data strings and logging under one tag,
 * with debug lines written only when the flag is set.
 */
package com.dorrivan.sdk.domain;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

class Utils {
    private static final String LOG_TAG = "DybSdk";

    /**
     * 获取AndroidManifest.xml 中的 <meta-data>
     */
    static String getConfigParam(Activity activity, String key) {
        String v = "";
        try {
            PackageManager pm = activity.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            // Any failure, such as the package not being found or there being no meta-data bundle,
            // is caught and yields "".
            v = appInfo.metaData.getString(key, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }

    static void logDebug(String msg, boolean debug) {
        if (debug) {
            Log.d(LOG_TAG, msg);
        }
    }

    static void logErr(String msg) {
        Log.e(LOG_TAG, msg);
    }
}
