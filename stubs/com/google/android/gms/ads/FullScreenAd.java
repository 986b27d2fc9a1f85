// Stand-in for the Google Mobile Ads SDK's full-screen ads (an ad service, not rebuilt). As the service does,
// seen from the app, on the main looper: a load of a non-empty ad unit completes with an ad while
// the device has a network and fails with a network error while it has none; showing an ad
// reports it shown, then (rewarded) the reward, its paid event, and dismissed. An ad shows once.
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public abstract class FullScreenAd {
    protected static final Handler main = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private final ResponseInfo responseInfo = new ResponseInfo();
    private FullScreenContentCallback contentCallback;
    private OnPaidEventListener paidEventListener;
    private boolean shown = false;

    protected FullScreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Null when the ad unit can be served now, else why not. */
    protected static LoadAdError loadError(Context context, String adUnitId) {
        Log.i("MobileAds", "load " + adUnitId);
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (adUnitId == null || adUnitId.isEmpty()) return new LoadAdError("Invalid request: no ad unit");
        if (network == null || !network.isConnected()) return new LoadAdError("Network error");
        return null;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        contentCallback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidEventListener = listener;
    }

    protected void showAd(Activity activity, final OnUserEarnedRewardListener rewardListener) {
        final boolean again = shown;
        shown = true;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (again) {
                    contentCallback.onAdFailedToShowFullScreenContent(new AdError("The ad has already been shown"));
                    return;
                }
                contentCallback.onAdShowedFullScreenContent();
                if (rewardListener != null) rewardListener.onUserEarnedReward(new com.google.android.gms.ads.rewarded.RewardItem());
                if (paidEventListener != null) paidEventListener.onPaidEvent(new AdValue(AdValue.PRECISE, "USD", 12500));
                contentCallback.onAdDismissedFullScreenContent();
            }
        });
    }
}
