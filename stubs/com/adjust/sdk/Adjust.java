// Stand-in for the Adjust SDK (a tracking service, not rebuilt). It records what it is given, so
// that it can be read back, and logs it. Answers come on the main looper, as the SDK's do: the
// attribution of this install (organic: no network has claimed it) once the SDK has started, and
// purchase verifications, which are billing checks and answer "not_verified".
package com.adjust.sdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Adjust {
    private static final String TAG = "Adjust";
    private static final Handler sMain = new Handler(Looper.getMainLooper());
    private static String sVerificationStatus = "not_verified";

    public static AdjustConfig config;
    public static final List<AdjustEvent> trackedEvents = Collections.synchronizedList(new ArrayList<AdjustEvent>());
    public static final List<AdjustAdRevenue> trackedAdRevenues = Collections.synchronizedList(new ArrayList<AdjustAdRevenue>());

    public static void initSdk(final AdjustConfig adjustConfig) {
        config = adjustConfig;
        Log.i(TAG, "initSdk " + adjustConfig.appToken + " (" + adjustConfig.environment + ")");
        sMain.post(new Runnable() {
            @Override
            public void run() {
                if (adjustConfig.onAttributionChangedListener != null) {
                    adjustConfig.onAttributionChangedListener.onAttributionChanged(attribution());
                }
            }
        });
    }

    /** The current attribution: none before initSdk, organic after. */
    private static AdjustAttribution attribution() {
        if (config == null) return null;
        AdjustAttribution attribution = new AdjustAttribution();
        attribution.network = "Organic";
        attribution.campaign = "";
        attribution.adgroup = "";
        attribution.creative = "";
        return attribution;
    }

    public static void getAttribution(final OnAttributionReadListener listener) {
        sMain.post(new Runnable() {
            @Override
            public void run() {
                listener.onAttributionRead(attribution());
            }
        });
    }

    public static void verifyAndTrackPlayStorePurchase(AdjustEvent event, final OnPurchaseVerificationFinishedListener listener) {
        trackedEvents.add(event);
        Log.i(TAG, "verifyAndTrackPlayStorePurchase " + event);
        final String status = sVerificationStatus;
        sMain.post(new Runnable() {
            @Override
            public void run() {
                listener.onVerificationFinished(new AdjustPurchaseVerificationResult(status));
            }
        });
    }

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
        trackedAdRevenues.add(adRevenue);
        Log.i(TAG, "trackAdRevenue " + adRevenue);
    }
}
