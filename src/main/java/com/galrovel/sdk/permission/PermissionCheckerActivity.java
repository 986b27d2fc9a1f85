/*
 * Serves as the base for a launch activity that checks the runtime permissions its subclass lists,
 * requests the missing ones, and falls back to a notice dialog when needed ones are denied.
 * onCreate runs the subclass hook first. Below API 23 it reports every declared permission as
 * granted; otherwise it builds the notice and starts the check. Check results go to
 * onCheckPermissionFinished and system request results to onRequestPermissionsResult, while
 * returning from the app settings page starts a fresh check. The subclass supplies both permission
 * lists and receives goNext(true) when the user refuses the notice.
 */
package com.galrovel.sdk.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class PermissionCheckerActivity extends Activity  {
    private static final String TAG = "PermissionActivity";

    /**
     * Both codes hold the same number; they do not clash because permission results and activity
     * results arrive through different callbacks.
     */
    private final int PermissionRequestCode = 20190821;
    private final int ActivityResultRequestCode = 20190821;

    public abstract String[] getAppPermissions();
    public abstract String[] getAppNecessaryPermissions();

    public abstract void onCheckPermissionBefore();
    public abstract void goNext(boolean granted);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");

        // check start
        onCheckPermissionBefore();

        // Below API 23 permissions are granted at install, so the check is skipped and mNotice is
        // never created.
        if(Build.VERSION.SDK_INT < 23) {
            onCheckPermissionFinished(Arrays.asList(getAppPermissions()));
            return;
        }

        // The notice is built before the first check because a later permission result shows it
        // from onRequestPermissionsFinished.
        mNotice = new PermissionNotice(this, new PermissionNoticeListener() {
            @Override
            public void onAllowed() {
                // continue check permission
                CheckAppPermission();
            }

            @Override
            public void onRefused() {
                // user refused, continue anyway
                goNext(true);
            }

            @Override
            public void onSetting() {

                // Opens this app's details page in system settings; coming back reaches
                // onActivityResult with ActivityResultRequestCode, which runs the check again.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivityForResult(intent, ActivityResultRequestCode);
            }
        });

        // check permission
        CheckAppPermission();
    }

    /**
     * Runs the same per-permission check as CheckAppPermission, but when any permission is missing
     * it shows the notice dialog instead of asking the system.
     */
    private void showAlert() {
        if(Build.VERSION.SDK_INT < 23) {
            return;
        }
        Log.i(TAG, "CheckAppPermission: " + Build.VERSION.SDK_INT);

        String[] permissions = getAppPermissions();
        if (permissions == null) {
            return;
        }

        ArrayList<String> granted = new ArrayList<>();
        ArrayList<String> denied = new ArrayList<>();

        for (int i=0; i<permissions.length; i++) {
            if (checkSelfPermission(permissions[i]) == PackageManager.PERMISSION_GRANTED) {
                Log.i(TAG, "CheckAppPermission: " + permissions[i] + " Granted!");
                granted.add(permissions[i]);
            } else {
                Log.w(TAG, "CheckAppPermission: " + permissions[i] + " Denied!");
                denied.add(permissions[i]);
            }
        }

        onCheckPermissionFinished(granted);

        // show dialog to notice user
        if (granted.size() < permissions.length) {
            mNotice.show();
        }
    }


    void CheckAppPermission() {
        if(Build.VERSION.SDK_INT < 23) {
            return;
        }
        Log.i(TAG, "CheckAppPermission: " + Build.VERSION.SDK_INT);

        String[] permissions = getAppPermissions();
        if (permissions == null) {
            return;
        }

        ArrayList<String> granted = new ArrayList<>();
        ArrayList<String> denied = new ArrayList<>();

        for (int i=0; i<permissions.length; i++) {
            if (checkSelfPermission(permissions[i]) == PackageManager.PERMISSION_GRANTED) {
                Log.i(TAG, "CheckAppPermission: " + permissions[i] + " Granted!");
                granted.add(permissions[i]);
            } else {
                Log.w(TAG, "CheckAppPermission: " + permissions[i] + " Denied!");
                denied.add(permissions[i]);
            }
        }

        // Reported before any request, so the list holds only the permissions granted at this
        // moment.
        onCheckPermissionFinished(granted);

        // ask permission if need
        if (granted.size() < permissions.length) {
            // The whole declared list is requested, not just the denied entries, so the result
            // callback sees every declared permission again.
            requestPermissions(permissions, PermissionRequestCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ActivityResultRequestCode) {
            CheckAppPermission();
        }
    }

    // check result
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if(PermissionRequestCode != requestCode) {
            return;
        }

        ArrayList<String> grantedPermissions = new ArrayList<>();
        Map<String, Boolean> deniedPermissions = new HashMap<>();

        // grantResults is read by the same index as permissions. A denied entry records whether
        // the system would still show a rationale, and a false value there later sends the user to
        // the settings notice.
        for (int i=0; i<permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                grantedPermissions.add(permissions[i]);
                Log.i(TAG, "Permissions " + permissions[i] + " Granted!!");
            } else {
                boolean shouldShow = shouldShowRequestPermissionRationale(permissions[i]);
                deniedPermissions.put(permissions[i], shouldShow);
                Log.w(TAG, "Permissions " + permissions[i] + " Denied!!!  | shouldShow=" + shouldShow);
            }
        }

        onRequestPermissionsFinished(grantedPermissions, deniedPermissions);
    }


    // call-back for check finished
    public void onCheckPermissionFinished(List<String> grantedPermissions) {
        Log.i(TAG, "onCheckPermissionFinished: grantedPermissions:" + grantedPermissions.size());
    }


    // call-back for check result
    public void onRequestPermissionsFinished(List<String> grantedPermissions,
                                             Map<String, Boolean> deniedPermissions) {
        Log.i(TAG, "onRequestPermissionsFinished: grantedPermissions:" + grantedPermissions.size()
                + " deniedPermissions:" + deniedPermissions.size());

        // getAppNecessaryPermissions must not return null, as the loop reads its length.
        String[] permissions = getAppNecessaryPermissions();
        boolean allow = true;
        boolean setting = false;

        // Only entries in the denied map block. For example, with necessary permissions A and B, A
        // denied with rationale true and B denied with rationale false makes allow false and
        // setting true, so the settings dialog opens; A alone would open the plain notice.
        for (int i=0; i<permissions.length; i++) {
            if (deniedPermissions.containsKey(permissions[i])) {
                boolean shouldShow = deniedPermissions.get(permissions[i]);
                allow = false;
                if (!shouldShow) {
                    setting = true;
                }
            }
        }

        if (!allow) {
            if (setting) {
                mNotice.showSetting();
            } else {
                mNotice.show();
            }
        }
    }

    /**
     * True when every entry of permissions is in the granted list, so an empty permissions array
     * always gives true.
     */
    public static boolean isGrantedAllPermissions(String[] permissions,
                                                  List<String> grantedPermissions) {
        if (grantedPermissions.containsAll(Arrays.asList(permissions))) {
            return true;
        }
        return false;
    }

    /**
     * Stays null below API 23. The methods here that show it either return early there or run
     * after a permission request.
     */
    private PermissionNotice mNotice;
}
