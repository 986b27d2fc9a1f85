/*
 * Passes GameAnalytics calls to the SDK, running each one on the current MobiActivity's UI thread.
 * Every entry point logs and returns when no activity exists; init also needs a MobiApplication
 * instance. Init turns on info and verbose logging and app-version auto-detection, then
 * initializes the SDK with the given keys. The design, progression and custom-dimension calls
 * forward their arguments unchanged, while TrackEventBuy only writes a debug log.
 */
package net.evrabex.artemis.tracker;

import android.app.Activity;
import android.util.Log;

import com.gameanalytics.sdk.GameAnalytics;

import net.evrabex.artemis.MobiActivity;
import net.evrabex.artemis.MobiApplication;
import net.evrabex.artemis.MobiBuildConfig;

public class MobiTrackerGameAnalytics {

    final private static String TAG = "MobiTrackerGameAnalytic";

    public static String m_eventIAPToken;

    public static String m_mobiUserID = "";

    /**
     * The activity passed in is the one handed to GameAnalytics.initialize; the MobiActivity
     * instance is used only to reach the UI thread.
     */
    public static void InitMobiTrackerGameAnalytics(final Activity activity, final String gameKey, final String secretKey) {
        MobiApplication application = MobiApplication.getInstance();
        if (application == null) {
            Log.e(TAG, "InitMobiTrackerGameAnalytics with no context, failed");
            return;
        }

        final MobiActivity mobi_activity = MobiActivity.getInstance();
        if (mobi_activity == null) {
            Log.e(TAG, "TrackEventBuy error, activity is null");
            return;
        }

        mobi_activity.runOnUiThread( new Runnable() {
            @Override
            public void run() {
                if (MobiBuildConfig.DEBUG) {
                    Log.e(TAG, "InitMobiTrackerGameAnalytics(" + gameKey + ") (java)");
                }

                // Info and verbose SDK logging are turned on in every build, not only in DEBUG
                // builds.
                GameAnalytics.setEnabledInfoLog(true);
                GameAnalytics.setEnabledVerboseLog(true);

                // Auto-detection is configured before initialize so the SDK takes the detected app
                // version from the start.
                GameAnalytics.configureAutoDetectAppVersion(true);
                GameAnalytics.initialize(activity,gameKey, secretKey);
            }
        });

    }

    public static void setMobiUserID(final String mobiUserID) {
        m_mobiUserID = mobiUserID;
    }

    /**
     * Only checks for an activity and writes a debug log; nothing is sent to GameAnalytics.
     */
    public static void TrackEventBuy() {
        final MobiActivity mobi_activity = MobiActivity.getInstance();
        if (mobi_activity == null) {
            Log.e(TAG, "TrackEventBuy error, activity is null");
            return;
        }

        mobi_activity.runOnUiThread( new Runnable() {
            @Override
            public void run() {
                if (MobiBuildConfig.DEBUG) {
                    Log.i(TAG, "TrackEventBuy() (java)");
                }
            }
        });
    }

    public static void AddDesignEvent(final String eventName, final float value) {
        final MobiActivity mobi_activity = MobiActivity.getInstance();
        if (mobi_activity == null) {
            Log.e(TAG, "AddDesignEvent error, activity is null");
            return;
        }

        mobi_activity.runOnUiThread( new Runnable() {
            @Override
            public void run() {
                if (MobiBuildConfig.DEBUG) {
                    Log.i(TAG, "AddDesignEvent(" + eventName + ", " + value + ") (java)");
                }
                // value is forwarded as the event's float value under eventName.
                GameAnalytics.addDesignEvent(eventName, value);

            }
        });

    }

    public static void AddProgressionEvent(final int progressionStatus, final String progression01, final String progression02, final String progression03, final float score) {
        final MobiActivity mobi_activity = MobiActivity.getInstance();
        if (mobi_activity == null) {
            Log.e(TAG, "AddProgressionEvent error, activity is null");
            return;
        }

        mobi_activity.runOnUiThread( new Runnable() {
            @Override
            public void run() {
                if (MobiBuildConfig.DEBUG) {
                    Log.i(TAG, "AddProgressionEvent(" + progressionStatus + ", " + progression01 + ", " + progression02 + ", " + progression03 + ", " + score + ") (java)");
                }
                // The status integer and the three progression strings go to GameAnalytics
                // unchanged; their meaning is defined by that SDK.
                GameAnalytics.addProgressionEvent(progressionStatus, progression01, progression02, progression03, score);
            }
        });
    }

    public static void SetCustomDimension(final int dimension, final String value) {
        final MobiActivity mobi_activity = MobiActivity.getInstance();
        if (mobi_activity == null) {
            Log.e(TAG, "SetCustomDimension error, activity is null");
            return;
        }

        mobi_activity.runOnUiThread( new Runnable() {
            @Override
            public void run() {
                if (MobiBuildConfig.DEBUG) {
                    Log.i(TAG, "SetCustomDimension(" + dimension + ", " + value + ") (java)");
                }

                // Only dimensions 1, 2 and 3 map to a setter; any other number is logged in every
                // build and the value is dropped.
                if (dimension == 1) {
                    GameAnalytics.setCustomDimension01(value);
                } else if (dimension == 2) {
                    GameAnalytics.setCustomDimension02(value);
                } else if (dimension == 3) {
                    GameAnalytics.setCustomDimension03(value);
                } else {
                    Log.i(TAG, "SetCustomDimension Error. Dimension must be 1, 2, or 3");
                }
            }
        });

    }
}
