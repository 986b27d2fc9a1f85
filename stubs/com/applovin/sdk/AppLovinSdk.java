// Stand-in for the AppLovin SDK (an ad service, not rebuilt): initialization completes on the
// main looper; the mediation debugger is a screen of the service that it opens (action
// MEDIATION_DEBUGGER).
package com.applovin.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AppLovinSdk {
    public static final String MEDIATION_DEBUGGER = "com.applovin.sdk.MEDIATION_DEBUGGER";

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private final Context context;
    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();

    private AppLovinSdk(Context context) {
        this.context = context;
    }

    public static AppLovinSdk getInstance(Context context) {
        return new AppLovinSdk(context);
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public void initialize(final AppLovinSdkInitializationConfiguration configuration, final SdkInitializationListener listener) {
        Log.i("AppLovinSdk", "initialize " + configuration.adUnitIds);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSdkInitialized(new AppLovinSdkConfiguration());
            }
        });
    }

    public void showMediationDebugger() {
        context.startActivity(new Intent(MEDIATION_DEBUGGER));
    }
}
