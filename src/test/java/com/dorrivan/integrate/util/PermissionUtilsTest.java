/*
 * Checks PermissionUtils on a launched, initialised activity. checkPermission answers whether a
 * permission is granted and requests a missing one with code 88. checkAllPermissionAndRequest asks
 * for one missing permission with the caller's code. Results that arrive through
 * DYBSDK.onRequestPermissionsResult are held in mUnnoticedPermissions until an activity callback
 * is set on SDKDYB, then replayed in arrival order; later results go straight to the callback.
 */
package com.dorrivan.integrate.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import com.dorrivan.integrate.AppHarness;
import com.dorrivan.integrate.DYBSDK;
import com.dorrivan.integrate.adapter.ActivityListenerAdapter;
import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.sdk.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {

    @Before
    public void setUp() {
        AppHarness.startServer();
    }

    @After
    public void tearDown() {
        AppHarness.reset();
    }

    @Test
    public void checkAndRequest() {
        MainActivity activity = AppHarness.launchInited();
        // READ_PHONE_STATE is already granted after launchInited. CAMERA is not, so the check
        // returns false and also requests it.
        assertTrue(PermissionUtils.checkPermission(activity, Manifest.permission.READ_PHONE_STATE));
        assertFalse(PermissionUtils.checkPermission(activity, Manifest.permission.CAMERA));
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(88, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);

        // Granting these moves the first missing permission past location and phone calls.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE);
        // READ_LOGS is a system permission, which no request can grant: the next dangerous one is asked
        PermissionInfo logs = new PermissionInfo();
        logs.name = Manifest.permission.READ_LOGS;
        // Signature and privileged protection mark READ_LOGS as a permission that no request can
        // grant, so it is passed over.
        logs.protectionLevel = PermissionInfo.PROTECTION_SIGNATURE | PermissionInfo.PROTECTION_FLAG_PRIVILEGED;
        shadowOf(activity.getPackageManager()).addPermissionInfo(logs);
        PermissionUtils.checkAllPermissionAndRequest(activity, 7);
        request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(7, request.requestCode);
        // Only READ_CONTACTS is asked for, not every missing permission.
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS}, request.requestedPermissions);
    }

    @Test
    public void resultsKeptUntilAListenerIsSet() {
        int[] granted = {PackageManager.PERMISSION_GRANTED};
        // No callback is set yet, so both results are queued.
        DYBSDK.onRequestPermissionsResult(7, new String[]{Manifest.permission.CAMERA}, granted);
        DYBSDK.onRequestPermissionsResult(9, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(2, PermissionUtils.mUnnoticedPermissions.size());

        final List<String> seen = new ArrayList<>();
        SDKDYB.getInstance().setActivityCallback(new ActivityListenerAdapter() {
            @Override
            public void onRequestPermissionsResult(int code, String[] permissions, int[] results) {
                seen.add(code + " " + permissions[0] + " " + results[0]);
            }
        });
        // Setting the callback replays both results in order; 0 is PERMISSION_GRANTED and -1 is
        // PERMISSION_DENIED.
        assertEquals("[7 android.permission.CAMERA 0, 9 android.permission.RECORD_AUDIO -1]", seen.toString());
        assertTrue(PermissionUtils.mUnnoticedPermissions.isEmpty());

        // With a callback present, the result is delivered at once and nothing is queued.
        DYBSDK.onRequestPermissionsResult(8, new String[]{Manifest.permission.CALL_PHONE}, granted);
        assertEquals(3, seen.size());
        assertTrue(PermissionUtils.mUnnoticedPermissions.isEmpty());
    }
}
