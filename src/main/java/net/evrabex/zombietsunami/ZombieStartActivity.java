/*
 * Start screen activity that, on creation, inflates the layout whose id Utils.getResByID returns
 * for the name "startview" and type "layout", then makes its window fullscreen. The resume and
 * pause callbacks only defer to Activity. A private helper waits three seconds on a fresh thread
 * before calling JumpView.
 */
package net.evrabex.zombietsunami;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.galrovel.sdk.antiaddiction.Utils;

public class ZombieStartActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(Utils.getResByID(this,"startview", "layout"));
        Window myWindow = this.getWindow();
        WindowManager.LayoutParams params = myWindow.getAttributes();
        // OR-ing keeps the window's other flags, and the change applies only once setAttributes
        // writes the params back.
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        myWindow.setAttributes(params);

    }
    @Override
    protected void onResume(){
        super.onResume();
    }
    @Override
    protected void onPause(){
        super.onPause();
    }


    private void delayJumpView(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                JumpView();
            }
        }).start();
    }

    private void JumpView(){

    }
}
