// Stand-in for the AppsFlyer SDK (an attribution service, not rebuilt): it keeps what it was
// started with and logs it.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public String devKey;
    public Context context;
    public boolean started;
    public boolean debugLog;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String devKey, Object conversionListener, Context context) {
        this.devKey = devKey;
        this.context = context;
        Log.i("AppsFlyer", "init");
        return this;
    }

    public void start(Context context) {
        started = context != null && context == this.context;
        Log.i("AppsFlyer", "start " + started);
    }

    public void setDebugLog(boolean debugLog) {
        this.debugLog = debugLog;
    }
}
