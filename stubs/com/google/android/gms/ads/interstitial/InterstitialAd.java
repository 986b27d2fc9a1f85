// Stand-in for the Google Mobile Ads SDK's InterstitialAd (see FullScreenAd).
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd extends FullScreenAd {
    private InterstitialAd(String adUnitId) {
        super(adUnitId);
    }

    /**
     * Ignores the request and fetches no ad; only the ad unit and the network decide the outcome.
     */
    public static void load(final Context context, final String adUnitId, AdRequest request, final InterstitialAdLoadCallback callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                LoadAdError error = loadError(context, adUnitId);
                if (error != null) {
                    callback.onAdFailedToLoad(error);
                } else {
                    callback.onAdLoaded(new InterstitialAd(adUnitId));
                }
            }
        });
    }

    public void show(Activity activity) {
        showAd(activity, null);
    }
}
