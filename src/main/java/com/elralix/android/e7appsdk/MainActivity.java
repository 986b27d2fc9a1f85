/*
 * Demo screen that shows the activity_main layout. Its test method fires two identical background
 * web requests through WebTaskHandler and logs a fixed verbose message from each reply.
 */
package com.elralix.android.e7appsdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.elralix.android.e7appsdk.utils.LogUtils;
import com.elralix.android.e7appsdk.utils.WebParamsMapBuilder;
import com.elralix.android.e7appsdk.utils.WebTask;
import com.elralix.android.e7appsdk.utils.WebTaskHandler;
import com.galrovel.convertsdk.R;

import java.util.Map;

public class MainActivity extends Activity {
    private static final String TAG = "MainActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    /**
     * Has the View-parameter signature used for layout click handlers. Both requests use the same
     * params map shape with an empty second value, and each callback ignores response and error,
     * so the log line appears whether or not the request succeeded.
     */
    public void test(View view) {
        new WebTaskHandler(MainActivity.this, new WebTask() {
            @Override
            public void doTask(String response, String error) {
                LogUtils.v(TAG, "OK1");
            }
        })
                .execute(new Map[]{WebParamsMapBuilder.buildParams("http://www.163.com", "")});
        new WebTaskHandler(MainActivity.this, new WebTask() {
            @Override
            public void doTask(String response, String error) {
                LogUtils.v(TAG, "OK1");
            }
        })
                .execute(new Map[]{WebParamsMapBuilder.buildParams("http://www.163.com", "")});
    }
}
