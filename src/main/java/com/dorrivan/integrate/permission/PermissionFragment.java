/*
 * A headless fragment that, once attached, reads every permission the app manifest declares, asks
 * the user for the ones not yet granted, and then calls a shared callback. getInstance stores the
 * callback and the activity, and prepare attaches the fragment to that activity. The framework
 * then calls onActivityCreated, which either requests the missing permissions or calls back at
 * once. onRequestPermissionsResult calls back after the dialog whatever the user chose, so the
 * callback signals that the request finished, not that anything was granted.
 */
package com.dorrivan.integrate.permission;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionFragment extends Fragment {

    /**
     * The callback is static, so it is shared by every instance and a later getInstance call
     * replaces it for all; the activity is kept per instance, for prepare.
     */
    private Activity mActivity;
    private static OnPermission mCall;

    public static PermissionFragment getInstance(Activity activity, OnPermission call){

        // A null call keeps whichever callback an earlier getInstance stored.
        if (null != call)
            mCall = call;

        PermissionFragment fragment = new PermissionFragment();
        fragment.mActivity = activity;
        return fragment;
    }


    /**
     * Passed to requestPermissions; onRequestPermissionsResult does not compare it with
     * requestCode.
     */
    private static final int DYB_REQUEST_CODE = 1;

    /**
     * Returns every permission the manifest requests (none when it requests none), or null if the
     * package lookup fails.
     */
    private String[] getManifestPermissions(){
        PackageManager pm = getActivity().getPackageManager();
        String[] permissions = null;
        try {
            PackageInfo packageInfo = pm.getPackageInfo(getActivity().getPackageName(), PackageManager.GET_PERMISSIONS);
            // requestedPermissions is null when the manifest declares no permissions, so an empty
            // array stands in and the method returns an empty array rather than null.
            List<String> pres = Arrays.asList(packageInfo.requestedPermissions != null ? packageInfo.requestedPermissions : new String[0]);
            permissions = pres.toArray(new String[0]);
            return permissions;
        } catch (PackageManager.NameNotFoundException e) { }
        return permissions;
    }

    public void prepare() {
        FragmentTransaction transaction = mActivity.getFragmentManager().beginTransaction();
        // Adding with a tag and no container view makes this a UI-less fragment; committing starts
        // its lifecycle, which leads to onActivityCreated. The commit is asynchronous, so nothing
        // has been checked when prepare returns.
        transaction.add(this, "");
        transaction.commit();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        String[] permissions = getManifestPermissions();

        // Permissions is null only when the package lookup failed; in that case nothing is
        // requested and the callback is never called.
        if (null != permissions){
            List<String> mPermissionList = new ArrayList<>();
            for (String perms : permissions){
                // For example, if the manifest lists CAMERA and INTERNET and only INTERNET is
                // granted, only CAMERA is requested.
                if (ContextCompat.checkSelfPermission(getActivity(), perms) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(perms);
                }
            }
            if (mPermissionList.size() > 0){
                requestPermissions(mPermissionList.toArray(new String[0]), DYB_REQUEST_CODE);
            }
            else {
                // Reached when every declared permission is already granted, or none are declared,
                // so no dialog is shown.
                mCall.onPermissionResult();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mCall.onPermissionResult();
    }
}
