package com.dorrivan.integrate.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.dorrivan.integrate.DYBSDK;
import com.dorrivan.integrate.bean.PermissionBean;

import java.util.ArrayList;

/**
 * Permission helpers for the SDK; on API 22 and below checkPermission counts every permission as
 * granted and makes no request.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class PermissionUtils {
    /**
     * Id to identify a location permission request.
     */
    public static final int REQUEST_LOCATION = 101;

    /**
     * Id to identify a external storage permission request.
     */
    public static final int REQUEST_EXTERNAL_STORAGE = 102;

    /**
     * Id to identify a call phone permission request.
     */
    public static final int REQUEST_CALL_PHONE = 103;

    /**
     * Id to identify a camera permission request.
     */
    public static final int REQUEST_CAMERA = 104;

    /**
     * Id to identify a contacts permission request.
     */
    public static final int REQUEST_READ_CONTACTS = 105;

    /**
     * Id to identify a record audio permission request.
     */
    public static final int REQUEST_RECORD_AUDIO = 106;

    public static final int REQUEST_MORE_PERMISSIONS_CODE_VIDEO = 108;

    /**
     * Id to identify a read phone state permission request.
     */
    public static final int REQUEST_READ_PHONE_STATE = 88;

    /**
     * Permissions checked one by one by {@link #checkAllPermissionAndRequest(Activity, int)}.
     */
    public static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_LOGS,
            Manifest.permission.SYSTEM_ALERT_WINDOW,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.CAMERA,
            Manifest.permission.CHANGE_NETWORK_STATE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WAKE_LOCK,
            Manifest.permission.WRITE_SETTINGS,
            Manifest.permission.RECEIVE_BOOT_COMPLETED
    };

    /**
     * Returns true when the permission is held or the platform grants at install; otherwise it
     * starts a request with REQUEST_READ_PHONE_STATE and returns false. The context must be an
     * Activity on API 23 and up, or the cast throws.
     */
    public static boolean checkPermission(Context activity, String permission) {
        // LOLLIPOP_MR1 is API 22, so runtime checks run only from API 23.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Log.i("DYB_SDK", "sdk version less then 23 permission acquires permissions by default");
        } else if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            Log.i("DYB_SDK", "sdk has permission: " + permission);
        } else {
            Log.i("DYB_SDK", "sdk don't have permission: " + permission);
            // The request code is fixed here whatever permission is asked, so results for any
            // permission arrive as 88.
            requestPermissions((Activity) activity, permission, REQUEST_READ_PHONE_STATE);
            Log.i("DYB_SDK", "auto request permission: " + permission);
            return false;
        }
        return true;
    }

    /**
     * Stops at the first missing dangerous permission, so at most one permission is requested per
     * call, with the caller's code; later entries wait for another call. The others cannot be
     * granted at run time and are skipped.
     */
    public static void checkAllPermissionAndRequest(Activity activity, int requestCode) {
        for (String permission : PERMISSIONS) {
            if (isDangerous(activity, permission)
                    && ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(activity, permission, requestCode);
                break;
            }
        }
    }

    private static boolean isDangerous(Context context, String permission) {
        try {
            PermissionInfo info = context.getPackageManager().getPermissionInfo(permission, 0);
            return (info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Requests a single permission.
     */
    public static void requestPermissions(@NonNull Activity activity, @NonNull String permissions, int requestCode) {
        // Request the permission. The result will be received in onRequestPermissionResult().
        ActivityCompat.requestPermissions(activity, new String[]{permissions}, requestCode);
    }

    public static void requestPermissions(@NonNull Activity activity, @NonNull String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * Results saved while no callback could receive them; created lazily and kept until
     * noticedPermission replays them.
     */
    public static ArrayList<PermissionBean> mUnnoticedPermissions;

    /**
     * The list is created even for a null bean; null beans are dropped.
     */
    public static void addUnnoticedPermission(PermissionBean bean) {
        if (mUnnoticedPermissions == null) {
            mUnnoticedPermissions = new ArrayList<>();
        }
        if (bean != null) {
            Log.i("DYB_SDK", "callback is null , save Permission info: " + bean.toString());
            mUnnoticedPermissions.add(bean);
        }
    }

    /**
     * Replays saved results in insertion order, then empties the list so each is delivered once.
     * Nothing happens on null or empty.
     */
    public static void noticedPermission() {
        if (mUnnoticedPermissions == null || mUnnoticedPermissions.size() <= 0) {
            return;
        }
        Log.i("DYB_SDK", "notice Permission info size\uff1a " + mUnnoticedPermissions.size());
        for (PermissionBean permissionBean : mUnnoticedPermissions) {
            DYBSDK.onRequestPermissionsResult(permissionBean.requestCode, permissionBean.permissions, permissionBean.grantResults);
        }
        // Clearing after the loop, not during it, avoids modifying the list while iterating it.
        mUnnoticedPermissions.clear();
    }

}
