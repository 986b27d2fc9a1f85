// Stand-in for Firebase Crashlytics (a crash-report service, not rebuilt): it keeps the custom
// keys and log lines it is given, so that they can be read back, and logs them.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public final Map<String, Object> customKeys = Collections.synchronizedMap(new HashMap<String, Object>());
    public final List<String> logs = Collections.synchronizedList(new ArrayList<String>());

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCustomKey(String key, String value) {
        customKeys.put(key, value);
    }

    public void setCustomKey(String key, boolean value) {
        customKeys.put(key, value);
    }

    public void setCustomKey(String key, int value) {
        customKeys.put(key, value);
    }

    public void setCustomKey(String key, long value) {
        customKeys.put(key, value);
    }

    public void log(String message) {
        logs.add(message);
        Log.i(TAG, message);
    }
}
