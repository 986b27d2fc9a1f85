// Stand-in for the Google Mobile Ads SDK's MobileAds (an ad service, not rebuilt): initialization completes on
// the main looper, with the one adapter of this stand-in ready; the ad inspector is a screen of
// the service that it opens (action AD_INSPECTOR) and that reports itself closed.
package com.google.android.gms.ads;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;

public class MobileAds {
    public static final String AD_INSPECTOR = "com.google.android.gms.ads.AD_INSPECTOR";
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationComplete(new InitializationStatus(
                        Collections.singletonMap("com.google.android.gms.ads.MobileAds", new AdapterStatus("Ready", 0))));
            }
        });
    }

    public static void openAdInspector(Context context, final OnAdInspectorClosedListener listener) {
        context.startActivity(new Intent(AD_INSPECTOR));
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdInspectorClosed(null);
            }
        });
    }
}
