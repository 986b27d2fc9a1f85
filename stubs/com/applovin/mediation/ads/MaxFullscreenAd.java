// Stand-in for AppLovin MAX's full-screen ads (an ad service, not rebuilt). As the service does, seen
// from the app, on the main looper: a load of a non-empty ad unit completes with an ad while the
// device has a network and fails with a network error while it has none; showing a ready ad
// reports it displayed, then (rewarded) the reward, its revenue, and hidden. An ad shows once.
package com.applovin.mediation.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

abstract class MaxFullscreenAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private final MaxAdFormat format;
    private final Context context;
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd loaded;

    MaxFullscreenAd(String adUnitId, MaxAdFormat format, Context context) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.context = context;
    }

    void setAdListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    public void loadAd() {
        Log.i("AppLovinSdk", "loadAd " + adUnitId);
        main.post(new Runnable() {
            @Override
            public void run() {
                NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                if (adUnitId == null || adUnitId.isEmpty() || network == null || !network.isConnected()) {
                    listener.onAdLoadFailed(adUnitId, new MaxError("No network"));
                } else {
                    loaded = new MaxAd(adUnitId, format);
                    listener.onAdLoaded(loaded);
                }
            }
        });
    }

    public boolean isReady() {
        return loaded != null;
    }

    public void showAd() {
        final MaxAd ad = loaded;
        loaded = null;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (ad == null) {
                    listener.onAdDisplayFailed(new MaxAd(adUnitId, format), new MaxError("Ad not ready"));
                    return;
                }
                listener.onAdDisplayed(ad);
                onWatched(ad);
                if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
                listener.onAdHidden(ad);
            }
        });
    }

    /** What the ad gives once watched to its end. */
    void onWatched(MaxAd ad) {
    }
}
