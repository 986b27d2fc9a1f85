// Stand-in for the Facebook SDK's entry point (sign-in and the Graph server are not rebuilt).
// Starting it loads the in-memory Graph server's data (GraphServer), once per process.
package com.facebook;

import android.util.Log;

public final class FacebookSdk {
    private static boolean sInitialized = false;

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
        Log.i("FacebookSdk", "setAutoLogAppEventsEnabled " + enabled);
    }

    public static void fullyInitialize() {
        GraphServer.load();
        sInitialized = true;
    }

    public static boolean isInitialized() {
        return sInitialized;
    }
}
