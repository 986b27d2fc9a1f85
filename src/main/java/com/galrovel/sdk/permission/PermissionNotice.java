/*
 * Builds two full-screen, non-cancelable dialogs once and shows them on request; their layouts,
 * style and button ids are looked up by name through Utils.getResByID. The first dialog offers
 * refuse and allow, the second offers refuse and open settings. Every button dismisses its own
 * dialog and then calls the matching listener method. show and showSetting only display the
 * prebuilt dialogs, so each can be shown repeatedly.
 */
package com.galrovel.sdk.permission;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.galrovel.sdk.antiaddiction.Utils;

/**

 1. 用户拒绝的时候
 onRefused
 2. 用户同意的时候，让系统弹出提示权限的框
 onAllowed
 3. 显示到设置中去
 onSetting
 */
public class PermissionNotice {
    private Activity mActivity = null;
    private Dialog mDialog = null;
    private Dialog mSettingDialog = null;

    /**
     * The named style, layouts and button ids must exist in the host app's resources for the
     * buttons to be found and wired.
     */
    public PermissionNotice(Activity activity, final PermissionNoticeListener listener) {
        mActivity = activity;

        mDialog = new Dialog(mActivity, Utils.getResByID(mActivity, "Theme_Dialog_Custom", "style"));
        LayoutInflater inflater = mActivity.getLayoutInflater();
        View layout = inflater.inflate(Utils.getResByID(mActivity, "dialog_permission_notice", "layout"), null);
        mDialog.setContentView(layout);// 自定义布局应该在这里添加，要在dialog.show()的前面！！
        // Back presses and outside taps cannot close it, so the dialog ends only through a button,
        // and a listener call always follows.
        mDialog.setCancelable(false);// 不能取消

        // unit is pixel
        Window dialogWindow = mDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // MATCH_PARENT on both sides makes the dialog window cover the whole screen.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);

        Button closeButton = layout.findViewById(Utils.getResByID(mActivity, "galrovel_permission_close", "id"));
        Button allowButton = layout.findViewById(Utils.getResByID(mActivity, "galrovel_permission_ok", "id"));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first keeps this dialog from staying on top of whatever the listener
                // opens next.
                mDialog.dismiss();
                listener.onRefused();
            }
        });
        allowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                listener.onAllowed();
            }
        });


        mSettingDialog = new Dialog(mActivity, Utils.getResByID(mActivity, "Theme_Dialog_Custom", "style"));
        LayoutInflater inflaterSetting = mActivity.getLayoutInflater();
        View layoutSetting = inflaterSetting.inflate(Utils.getResByID(mActivity, "dialog_permission_notice_setting", "layout"), null);
        mSettingDialog.setContentView(layoutSetting);// 自定义布局应该在这里添加，要在dialog.show()的前面！！
        mSettingDialog.setCancelable(false);// 不能取消

        // unit is pixel
        Window dialogWindowSetting = mSettingDialog.getWindow();
        WindowManager.LayoutParams lpSetting = dialogWindowSetting.getAttributes();
        lpSetting.width = WindowManager.LayoutParams.MATCH_PARENT;
        lpSetting.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindowSetting.setAttributes(lpSetting);

        Button closeButtonSetting = layoutSetting.findViewById(Utils.getResByID(mActivity, "galrovel_permission_setting_close", "id"));
        Button settingButton = layoutSetting.findViewById(Utils.getResByID(mActivity, "galrovel_permission_setting", "id"));
        closeButtonSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSettingDialog.dismiss();
                // Refusing from the settings dialog calls the same onRefused as the plain notice,
                // so the listener cannot tell the two apart.
                listener.onRefused();
            }
        });
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSettingDialog.dismiss();
                listener.onSetting();
            }
        });
    }

    /**
     * Reuses the dialog built in the constructor rather than creating a new one.
     */
    public void show() {
        if(mDialog != null) {
            mDialog.show();
        }
    }

    public void showSetting() {
        if(mSettingDialog != null) {
            mSettingDialog.show();
        }
    }
}
