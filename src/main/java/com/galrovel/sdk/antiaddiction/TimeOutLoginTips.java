/*
 * Shows one modal dialog at a time that lets the player retry the login check or leave the game,
 * held by a lazily created singleton. showTips stores the listener and posts dialog creation to
 * the UI thread. showExitTip returns early while mAlert holds a dialog, so repeated calls do not
 * stack dialogs. The retry button checks connectivity, asks GameCenterManger to run its HTTP check
 * and clears mAlert so a later call can show the dialog again.
 */
package com.galrovel.sdk.antiaddiction;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class TimeOutLoginTips {

    private static TimeOutLoginTips instance;  //申明静态对象。
    private TextView textView = null;
    private Dialog mAlert = null;
    private GameCenterManger.LoginListener listener;
    /**
     * Created on the first call and reused for every later call.
     */
    public static TimeOutLoginTips getInstance(){
        if(instance== null){
            instance = new TimeOutLoginTips();
        }
        return instance;
    }

    public void showTips(final Activity act, GameCenterManger.LoginListener lis){
        this.listener = lis;
        // The dialog is built and shown inside runOnUiThread, so showTips can be called from a
        // non-UI thread.
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showExitTip(act);
            }
        });
    }

    private void showExitTip(final Activity act){
        if(mAlert != null){
            return;
        }
        // Style, layout and view ids are resolved by name at runtime, so these names must exist in
        // the host app's resources.
        mAlert = new Dialog(act, Utils.getResByID(act, "Theme_Dialog_verstyles", "style"));
        View exitLayout = act.getLayoutInflater().inflate(Utils.getResByID(act, "exit_login_alert", "layout"), null);
        Button btn_ok = (Button) exitLayout.findViewById(Utils.getResByID(act, "user_alert_login", "id"));
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, only a toast is shown and the dialog stays open, so the player can
                // retry.
                if (!GameCenterManger.getInstance().isNetConnected(act)) {
                    Toast.makeText(act, "请检查网络设置!", Toast.LENGTH_LONG).show();
                    return;
                }
                GameCenterManger.getInstance().HttpCheck();
                mAlert.dismiss();
                // Clearing the reference lets the next showTips call build a fresh dialog.
                mAlert = null;
            }
        });

        Button btn_cancel = (Button) exitLayout.findViewById(Utils.getResByID(act, "user_alert_exit", "id"));
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameCenterManger.getInstance().exitGameDirect();
                // Unlike the retry path, mAlert stays set here, so later showTips calls return
                // without showing anything.
                mAlert.dismiss();
            }
        });
        mAlert.setContentView(exitLayout);
        // With both set to false, back presses and outside taps are ignored, and only the two
        // buttons close the dialog.
        mAlert.setCanceledOnTouchOutside(false);
        mAlert.setCancelable(false);
        mAlert.show();
    }

}
