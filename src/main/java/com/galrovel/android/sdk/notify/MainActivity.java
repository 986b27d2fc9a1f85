/*
 * Demo screen that shows the announcement layout and starts GalrovelNotifier work with the
 * application context on creation; its public test method, shaped like a layout click handler,
 * passes two string arrays to a.a and hands the returned map to b.b.
 */
package com.galrovel.android.sdk.notify;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.galrovel.android.sdk.notify.alarmandservice.a;
import com.galrovel.android.sdk.notify.b.b;
import com.galrovel.sdk.R;

import java.util.Map;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.announcement);
        GalrovelNotifier.startWork(this.getApplicationContext());
    }

    public void test(View v){
        Context context = getApplicationContext();

        // Both arrays hold six entries in matching order.
        String[] keys={"id","icon","title","msg","url","type"};

        String[] value={"1","http://icons.example/icon/13975590401397202388139626262772.png","你好","内容内容呢弄","http://gdown.baidu.com/data/wisegame/b38052a824761310/daotachuanqi_16576.apk","1"};
        Map<String,String> map = a.a(keys,value);

        b.b(context, map);
    }
}
