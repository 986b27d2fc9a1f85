// Stand-in for the GameAnalytics SDK (an analytics service, not rebuilt): it records what the
// game gives it, so that it can be read back, and logs it.
package com.gameanalytics.sdk;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the real SDK, which sends events to its servers, this records each call as text in calls
 * and logs it; initialize ignores the secret key.
 */
public class GameAnalytics {
    private static final String TAG = "GameAnalytics";

    /** Every call, in order, as "name(arguments)". */
    public static final List<String> calls = new ArrayList<>();
    public static Activity activity;
    public static String gameKey;

    private static synchronized void record(String call) {
        calls.add(call);
        Log.i(TAG, call);
    }

    public static void configureAutoDetectAppVersion(boolean flag) {
        record("configureAutoDetectAppVersion(" + flag + ")");
    }

    public static void setEnabledInfoLog(boolean flag) {
        record("setEnabledInfoLog(" + flag + ")");
    }

    public static void setEnabledVerboseLog(boolean flag) {
        record("setEnabledVerboseLog(" + flag + ")");
    }

    public static void initialize(Activity activity, String gameKey, String secretKey) {
        GameAnalytics.activity = activity;
        GameAnalytics.gameKey = gameKey;
        record("initialize(" + activity.getClass().getSimpleName() + ", " + gameKey + ")");
    }

    public static void addDesignEvent(String eventId, double value) {
        record("addDesignEvent(" + eventId + ", " + value + ")");
    }

    public static void addProgressionEvent(int progressionStatus, String progression01, String progression02, String progression03, double score) {
        record("addProgressionEvent(" + progressionStatus + ", " + progression01 + ", " + progression02 + ", " + progression03 + ", " + score + ")");
    }

    public static void setCustomDimension01(String dimension) {
        record("setCustomDimension01(" + dimension + ")");
    }

    public static void setCustomDimension02(String dimension) {
        record("setCustomDimension02(" + dimension + ")");
    }

    public static void setCustomDimension03(String dimension) {
        record("setCustomDimension03(" + dimension + ")");
    }
}
