/*
 * Runs the runtime-permission flow for a host activity through one shared instance. init stores
 * the activity and a result listener and builds the notice dialogs, and CheckAppPermission checks
 * and requests the fixed permission list. The host must forward its onRequestPermissionsResult and
 * onActivityResult calls here. When all necessary permissions are granted, the shared flag is set
 * and the listener gets onResult(true). A denial of a necessary one shows the plain notice, or the
 * settings notice when the system will no longer ask. isAllPermissionsGranted lets other code read
 * the flag later.
 */
package com.galrovel.sdk.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionManager  {
    private static final String TAG = "PermissionManager";
    /**
     * Once this is set to true, nothing here sets it back, so ShowPermissionDialog stays silent
     * for the rest of the process.
     */
    private boolean isAllPermissionsHadGranted = false;

    /**
     * Both codes hold the same number; results are told apart by which forwarded callback receives
     * them.
     */
    private final int PermissionRequestCode = 20191111;
    private final int ActivityResultRequestCode = 20191111;

    private PermissionResultListener mListener = null;

    /**
     * 需要询问的权限列表.
     */
    public String[] getAppPermissions(){

        return new String[] {
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.READ_PHONE_STATE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
        };

    }


    /**
     * 需要必须得到的权限
     */
    public String[] getAppNecessaryPermissions(){

        // Holds the same three permissions as getAppPermissions, so the request covers every
        // permission that must be granted.
        return new String[] {
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.READ_PHONE_STATE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
        };

    }


    public void onCheckPermissionFinished(List<String> grantedPermissions) {
        // Notifies the listener only when all necessary permissions are already granted. Otherwise
        // it only logs, and CheckAppPermission may go on to request them.
        if(isGrantedAllPermissions(getAppNecessaryPermissions(),grantedPermissions)){
            isAllPermissionsHadGranted =true;
            Log.e(TAG, "----------------获取了所有权限-----------------");

            if(mListener!=null){
                mListener.onResult(true);
            }
        }else {
            Log.e(TAG, "----------------没有获取了所有权限-----------------");
        }
    }


    // call-back for check result
    public void onRequestPermissionsFinished(List<String> grantedPermissions, Map<String, Boolean> deniedPermissions) {
        Log.i(TAG, "onRequestPermissionsFinished: grantedPermissions:" + grantedPermissions.size()
                + " deniedPermissions:" + deniedPermissions.size());

        String[] permissions = getAppNecessaryPermissions();
        boolean allow = true;
        boolean setting = false;

        for (int i=0; i<permissions.length; i++) {
            if (deniedPermissions.containsKey(permissions[i])) {
                boolean shouldShow = deniedPermissions.get(permissions[i]);
                allow = false;
                if (!shouldShow) {
                    setting = true;
                }
            } else if (!grantedPermissions.contains(permissions[i])) {
                // A necessary permission missing from both collections also counts as not allowed.
                allow = false;
            }
        }

        // An empty result, as after a cancelled request, grants nothing, so the notice shows.
        if (!allow) {
            // setting is true when any necessary denial came with a false rationale flag. For
            // example, READ_PHONE_STATE denied with false opens the settings notice even if
            // another denial had true.
            if (setting) {
                mNotice.showSetting();
            } else {
                mNotice.show();
            }
        }else{
            isAllPermissionsHadGranted =true;
            if(mListener!=null){
                mListener.onResult(true);
            }
        }
    }


    /**
     * runOnUiThread lets callers on any thread use this, since dialogs must be shown on the UI
     * thread. Nothing happens before init or after a full grant.
     */
    public void ShowPermissionDialog() {
        if(!isAllPermissionsHadGranted) {
            if (mActivity != null && mNotice != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mNotice.show();
                    }
                });
            }
        }
    }

    private PermissionNotice mNotice;
    private Activity mActivity = null;
    private static PermissionManager sInstance = null;
    /**
     * Created lazily on the first call and shared afterwards; init must run before any method that
     * reads mActivity.
     */
    public static PermissionManager getInstance() {
        if (sInstance == null) {
            sInstance = new PermissionManager();
        }
        return sInstance;
    }

    /**
     * Calling init again replaces the activity, listener and notice dialogs, so later callbacks
     * use the newest ones.
     */
    public void init(Activity activity, final PermissionResultListener listener) {

        mActivity = activity;
        mListener = listener;
        mNotice = new PermissionNotice(mActivity, new PermissionNoticeListener() {
            @Override
            public void onAllowed() {
                CheckAppPermission(true);
            }

            @Override
            public void onRefused() {
                if(mListener!=null){
                    mListener.onResult(false);
                }
            }

            @Override
            public void onSetting() {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", mActivity.getPackageName(), null);
                intent.setData(uri);
                // The result is delivered to the activity, so its onActivityResult must pass it to
                // this manager's onActivityResult to trigger the re-check.
                mActivity.startActivityForResult(intent, ActivityResultRequestCode);
            }
        });
    }


    public void CheckAppPermission(boolean needshowDialog) {
        if(Build.VERSION.SDK_INT < 23) {
            // Below API 23 permissions are granted at install, so the flow reports success at
            // once.
            isAllPermissionsHadGranted =true;
            if(mListener!=null){
                mListener.onResult(true);
            }
            return;
        }
        Log.i(TAG, "--------------------CheckAppPermission: " + Build.VERSION.SDK_INT);

        String[] permissions = getAppPermissions();
        if (permissions == null) {
            return;
        }

        ArrayList<String> granted = new ArrayList<>();
        ArrayList<String> denied = new ArrayList<>();

        for (int i=0; i<permissions.length; i++) {
            if (mActivity.checkSelfPermission(permissions[i]) == PackageManager.PERMISSION_GRANTED) {
                Log.i(TAG, "------------CheckAppPermission: " + permissions[i] + " Granted!");
                granted.add(permissions[i]);
            } else {
                Log.w(TAG, "------------CheckAppPermission: " + permissions[i] + " Denied!");
                denied.add(permissions[i]);
            }
        }

        onCheckPermissionFinished(granted);

        // ask permission if need
        if (needshowDialog) {
            // Reached only when needshowDialog is true; a false argument makes the call check and
            // report without asking the system.
            if (granted.size() < permissions.length) {
                mActivity.requestPermissions(permissions, PermissionRequestCode);
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(PermissionRequestCode != requestCode) {
            return;
        }

        ArrayList<String> grantedPermissions = new ArrayList<>();
        Map<String, Boolean> deniedPermissions = new HashMap<>();

        for (int i=0; i<permissions.length; i++) {
            // grantResults is read by the same index as permissions; an empty pair of arrays
            // leaves both collections empty.
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                grantedPermissions.add(permissions[i]);
                Log.i(TAG, "Permissions " + permissions[i] + " Granted!!");
            } else {
                boolean shouldShow = mActivity.shouldShowRequestPermissionRationale(permissions[i]);
                deniedPermissions.put(permissions[i], shouldShow);
                Log.w(TAG, "Permissions " + permissions[i] + " Denied!!!  | shouldShow=" + shouldShow);
            }
        }

        onRequestPermissionsFinished(grantedPermissions, deniedPermissions);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "-------------当前的权限requestCode:" + requestCode);
        if (requestCode == ActivityResultRequestCode) {
            CheckAppPermission(true);
        }
    }

    public static boolean isGrantedAllPermissions(String[] permissions,
                                                  List<String> grantedPermissions) {
        if (grantedPermissions.containsAll(Arrays.asList(permissions))) {
            return true;
        }
        return false;
    }

    public boolean isAllPermissionsGranted(){
        return  isAllPermissionsHadGranted;
    }

    /**
     * onResult(true) follows a full grant or an API level below 23; onResult(false) comes only
     * from the close buttons of the notice dialogs.
     */
    public interface PermissionResultListener {
        public void onResult(boolean result);
    };

}
