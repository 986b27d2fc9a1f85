/*
 * Sets up AppLovin MAX ads and runs their lifecycle: one rewarded ad unit and, optionally, one
 * interstitial ad unit, with events forwarded to native code. InitMaxAdsMgr posts
 * InternalInitMaxAdsMgr to the main looper after a device-dependent delay. InternalInitMaxAdsMgr
 * builds the listeners, starts the SDK with the non-empty ad unit ids, and creates the ad objects
 * only inside the SDK's init callback. It then calls ReloadAds, which loads them on a new thread.
 * Listener callbacks queue native calls on the GL thread, reload after an ad hides or fails to
 * display, and retry failed loads with capped exponential backoff. Revenue events go to Firebase
 * Analytics and Adjust.
 */
package net.evrabex.artemis;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MobiMaxAdsMgr {
    private static final String TAG = "MobiMaxAdsMgr";
    /**
     * Assigned by every constructor call, so it holds the most recently constructed manager;
     * CreateInstance checks it before constructing another.
     */
    protected static MobiMaxAdsMgr m_instance;

    /**
     * The three listeners are null until InternalInitMaxAdsMgr builds them, which happens before
     * the SDK init callback attaches them to the ad objects.
     */
    protected MaxAdListener m_InterstitialListener = null;
    protected MaxRewardedAdListener m_RewardedListener = null;
    protected MaxAdRevenueListener m_AdRevenueListener = null;

    /**
     * Created only in the SDK init callback, and only for a non-empty interstitial id; while null,
     * ShowInterstitial returns false and InternalReloadAds skips it.
     */
    private MaxInterstitialAd m_interstitialAd = null;
    protected MaxRewardedAd m_rewardedAd = null;

    /**
     * Consecutive load failures per ad type: set back to 0 on a successful load and raised by one
     * on each failure, which makes it the backoff exponent.
     */
    private int m_rewardedAdRetryAttempt = 0;
    private int m_interstitialAdRetryAttempt = 0;
    /**
     * Base of the backoff. The exponent is capped at 6, so with 2 the longest wait is 2^6 = 64
     * seconds.
     */
    private int m_initialRetryDelayInSeconds = 2;

    public MobiMaxAdsMgr()
    {
        m_instance = this;
    }

    /**
     * Returns the existing manager when there is one and only logs that case. Otherwise it
     * constructs one, and the constructor registers itself in m_instance.
     */
    public static MobiMaxAdsMgr CreateInstance() {
        if (m_instance != null) {
            LogDebug("CreateInstance ERROR, instance already created!");
            return m_instance;
        }
        return new MobiMaxAdsMgr();
    }

    /**
     * Prints only when MobiBuildConfig.DEBUG is set.
     */
    public static void LogDebug(String message) {
        if (MobiBuildConfig.DEBUG) {
            Log.d(TAG, message);
        }
    }

    /**
     * Passes a null interstitial id, so only the rewarded ad unit is set up.
     */
    public void InitMaxAdsMgr(final String sdk_key, final String rewarded_ad_unit_id)
    {
        InitMaxAdsMgr(sdk_key, rewarded_ad_unit_id, null);
    }

    public void InitMaxAdsMgr(final String sdk_key, final String rewarded_ad_unit_id, final String interstitial_ad_unit_id)
    {
        // With no current activity the method returns without scheduling anything, so
        // initialization never happens for this call.
        if (MobiActivity.getInstance() == null){
            return;
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                LogDebug("InitMaxAdsMgr will call InternalInitMaxAdsMgr NOW!");
                MobiActivity curActivity = MobiActivity.getInstance();

                // Checked again at run time because the activity can be gone or finishing by the
                // time the delayed runnable runs.
                if (curActivity != null && !curActivity.isFinishing()) {
                    InternalInitMaxAdsMgr(sdk_key, rewarded_ad_unit_id, interstitial_ad_unit_id);
                }
            }
        };

        // The main looper runs initialization on the UI thread whatever thread called
        // InitMaxAdsMgr.
        Handler handler = new Handler(Looper.getMainLooper());
        long delay = DeviceProfile.getRecommendedMaxAdsInitDelayMs();

        LogDebug("InitMaxAdsMgr will call InternalInitMaxAdsMgr in " + delay + "ms");

        // A delay of 0 or less posts the runnable without a delay.
        if (delay > 0) {
            handler.postDelayed(runnable, delay);
        } else {
            handler.post(runnable);
        }
    }

    public void InternalInitMaxAdsMgr(final String sdk_key, final String rewarded_ad_unit_id, final String interstitial_ad_unit_id)
    {
        // Built before the SDK starts so the init callback can attach them to the ad objects it
        // creates.
        m_InterstitialListener = new MaxAdListener()
        {
            @Override
            public void onAdLoaded(MaxAd ad)
            {
                LogDebug("INTER onAdLoaded");
                MobiActivity.LogMessageToCrashReporter("MobiMaxAdsMgr INTER onAdLoaded (network : " + ad.getNetworkName() + ")");
                // Resetting here makes the next failure start again at the shortest wait.
                m_interstitialAdRetryAttempt = 0;
            }

            @Override
            public void onAdDisplayed(MaxAd ad)
            {
                LogDebug("INTER onAdDisplayed");
                // queueEvent runs the native callback on the GL render thread rather than on the
                // thread that delivered the listener event.
                MobiActivity.getInstance().getGLSurfaceView().queueEvent(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        MobiActivity.LogMessageToCrashReporter("MobiMaxAdsMgr INTER nativeOnInterstitialDidShow (network : " + ad.getNetworkName() + ")");
                        nativeOnInterstitialDidShow();
                    }
                });
            }

            @Override
            public void onAdHidden(MaxAd ad)
            {
                LogDebug("INTER onAdHidden");
                MobiActivity.getInstance().getGLSurfaceView().queueEvent(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        MobiActivity.LogMessageToCrashReporter("MobiMaxAdsMgr INTER nativeOnInterstitialDidHide (network : " + ad.getNetworkName() + ")");
                        nativeOnInterstitialDidHide();
                    }
                });
                // Starts loading the next interstitial as soon as this one closes so another can
                // be ready for the next show.
                m_interstitialAd.loadAd();
            }

            @Override
            public void onAdClicked(MaxAd ad)
            {
                LogDebug("INTER onAdClicked");
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error)
            {
                LogDebug("INTER onAdLoadFailed");
                MobiActivity.LogMessageToCrashReporter("MobiMaxAdsMgr INTER onAdLoadFailed " + error.getMessage());
                // Incremented before the delay is computed, so the first failure waits 2^1
                // seconds, not 2^0.
                m_interstitialAdRetryAttempt++;

                // Example: attempt 1 gives pow(2, 1) = 2 s = 2000 ms; attempt 3 gives 8000 ms;
                // attempt 9 gives min(6, 9) = 6, so 64000 ms.
                long delayMillis = TimeUnit.SECONDS.toMillis(
                    (long) Math.pow(m_initialRetryDelayInSeconds, Math.min(6, m_interstitialAdRetryAttempt)));

                // Handler() binds to the looper of the thread running this callback, and the retry
                // loadAd runs there.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        m_interstitialAd.loadAd();
                    }
                }, delayMillis);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                LogDebug("INTER onAdDisplayFailed");
                MobiActivity.getInstance().getGLSurfaceView().queueEvent(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        MobiActivity.LogMessageToCrashReporter("MobiMaxAdsMgr INTER nativeOnInterstitialDidFailedToShown (network : " + ad.getNetworkName() + ")");
                        nativeOnInterstitialDidFailedToShown();
                    }
                });
                // The ad that failed to display is not reused, so a fresh load is started.
                m_interstitialAd.loadAd();
            }
        };

        m_RewardedListener = new MaxRewardedAdListener()
        {
            @Override
            public void onAdLoaded(MaxAd ad)
            {
                LogDebug("REWARD onAdLoaded");
                MobiActivity.LogMessageToCrashReporter("MobiMaxAdsMgr REWARD onAdLoaded (network : " + ad.getNetworkName() + ")");
                // Same reset as for the interstitial: the next rewarded failure starts at 2
                // seconds.
                m_rewardedAdRetryAttempt = 0;
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                LogDebug("REWARD onAdDisplayed");
                MobiActivity.getInstance().getGLSurfaceView().queueEvent(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        MobiActivity.LogMessageToCrashReporter("MobiMaxAdsMgr REWARD nativeOnRewardedDidShow (network : " + ad.getNetworkName() + ")");
                        nativeOnRewardedDidShow();
                    }
                });
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                LogDebug("REWARD onAdHidden");
                MobiActivity.getInstance().getGLSurfaceView().queueEvent(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        MobiActivity.LogMessageToCrashReporter("MobiMaxAdsMgr REWARD nativeOnRewardedDidHide (network : " + ad.getNetworkName() + ")");
                        nativeOnRewardedDidHide();
                    }
                });
                // Queues the native hide callback, then starts loading the next rewarded ad right
                // away.
                m_rewardedAd.loadAd();
            }

            @Override
            public void onAdClicked(MaxAd ad)
            {
                LogDebug("REWARD onAdClicked");
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                // Rewarded ad failed to load
                // Retry with exponentially higher delays up to a maximum delay (in this case 64 seconds)
                LogDebug("REWARD onAdLoadFailed");
                MobiActivity.LogMessageToCrashReporter("MobiMaxAdsMgr REWARD onAdLoadFailed " + error.getMessage());
                m_rewardedAdRetryAttempt++;

                // Same backoff as the interstitial, driven by its own counter, so failures of one
                // ad type do not lengthen waits for the other.
                long delayMillis = TimeUnit.SECONDS.toMillis(
                        (long) Math.pow(m_initialRetryDelayInSeconds, Math.min(6, m_rewardedAdRetryAttempt)));

                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        m_rewardedAd.loadAd();
                    }
                }, delayMillis);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                LogDebug("REWARD onAdDisplayFailed");
                MobiActivity.getInstance().getGLSurfaceView().queueEvent(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        MobiActivity.LogMessageToCrashReporter("MobiMaxAdsMgr REWARD nativeOnRewardedDidFailedToShow " +
                                                                    error.getMessage() + " (network : " + ad.getNetworkName() + ")");
                        nativeOnRewardedDidFailedToShow();
                    }
                });
                // Reloads after a failed show, as the interstitial listener does.
                m_rewardedAd.loadAd();
            }

            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward)
            {
                LogDebug("REWARD onUserRewarded");
                // The reward reaches native code through its own queued event, separate from the
                // show and hide events.
                MobiActivity.getInstance().getGLSurfaceView().queueEvent(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        MobiActivity.LogMessageToCrashReporter("MobiMaxAdsMgr REWARD nativeOnRewardUserForAd (network : " + ad.getNetworkName() + ")");
                        nativeOnRewardUserForAd();
                    }
                });
            }
        };

        // Ad Revenue Listener
        m_AdRevenueListener = new MaxAdRevenueListener()
        {
            @Override
            public void onAdRevenuePaid(MaxAd ad)
            {
                // The current activity serves as the Context for FirebaseAnalytics; one listener
                // object is shared by both ad types.
                MobiActivity current_activity = MobiActivity.getInstance();

                // Ad revenue
                double revenue = ad.getRevenue();

                // Miscellaneous data
                String networkName = ad.getNetworkName();
                String adUnitId = ad.getAdUnitId();

                // Logs a standard AD_IMPRESSION event with the network, format label, ad unit and
                // revenue, recorded in USD.
                FirebaseAnalytics instance = FirebaseAnalytics.getInstance(current_activity);
                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.AD_PLATFORM, "appLovin");
                params.putString(FirebaseAnalytics.Param.AD_SOURCE, ad.getNetworkName());
                params.putString(FirebaseAnalytics.Param.AD_FORMAT, ad.getFormat().getLabel());
                params.putString(FirebaseAnalytics.Param.AD_UNIT_NAME, ad.getAdUnitId());
                params.putDouble(FirebaseAnalytics.Param.VALUE, revenue);
                params.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
                instance.logEvent(FirebaseAnalytics.Event.AD_IMPRESSION, params);


                String source = "applovin_max_sdk";

                // The same impression revenue is sent to Adjust as well, with the ad's placement
                // added.
                AdjustAdRevenue adjustAdRevenue = new AdjustAdRevenue(source);
                adjustAdRevenue.setRevenue(ad.getRevenue(), "USD");
                adjustAdRevenue.setAdRevenueNetwork(ad.getNetworkName());
                adjustAdRevenue.setAdRevenueUnit(ad.getAdUnitId());
                adjustAdRevenue.setAdRevenuePlacement(ad.getPlacement());

                // Log ad revenue
                Adjust.trackAdRevenue(adjustAdRevenue);

                LogDebug("onAdRevenuePaid : " + revenue + " USD, network " + networkName + ", format " + ad.getFormat().getLabel() + ", ad unit " + adUnitId);
            }
        };

        try {
            // Only non-empty ids are registered, so the list holds zero, one or two entries, with
            // the rewarded id first.
            List<String> ad_units_ids = new ArrayList<>();
            if (rewarded_ad_unit_id != null && !rewarded_ad_unit_id.isEmpty()) {
                ad_units_ids.add(rewarded_ad_unit_id);
            }
            if (interstitial_ad_unit_id != null && !interstitial_ad_unit_id.isEmpty()) {
                ad_units_ids.add(interstitial_ad_unit_id);
            }

            AppLovinSdkInitializationConfiguration opts = AppLovinSdkInitializationConfiguration
                    .builder( sdk_key )
                    .setMediationProvider( "max" )
                    .setAdUnitIds(ad_units_ids)
                    .build();

            MobiActivity.LogMessageToCrashReporter("MobiMaxAdsMgr initializeSdk start");

            // update privacy policy link if using google cmp
            if (MobiApplication.getInstance() != null && MobiApplication.getInstance().isUsingGoogleCMP()) {
                // Applies only when the application reports that it uses Google CMP. It turns on
                // the SDK's terms-and-privacy flow and sets its privacy policy address, before
                // initialize is called.
                AppLovinSdkSettings settings = AppLovinSdk.getInstance(MobiActivity.getInstance()).getSettings();
                settings.getTermsAndPrivacyPolicyFlowSettings().setEnabled(true);
                settings.getTermsAndPrivacyPolicyFlowSettings().setPrivacyPolicyUri(Uri.parse("https://studio.example/legal/privacy.html"));
            }

            // Until this callback runs, m_rewardedAd and m_interstitialAd stay null, so
            // HasRewardedVideo and the Show methods return false.
            AppLovinSdk.getInstance(MobiActivity.getInstance()).initialize(opts, new AppLovinSdk.SdkInitializationListener() {
                @Override
                public void onSdkInitialized(final AppLovinSdkConfiguration configuration)
                {
                    MobiActivity.LogMessageToCrashReporter("MobiMaxAdsMgr initializeSdk done");

                    // Tells the application that the ad network manager has finished initializing,
                    // before the ad objects are created.
                    if (MobiApplication.getInstance() != null) {
                        MobiApplication.getInstance().onAdNetworkMgrInitialized();
                    }

                    if (rewarded_ad_unit_id != null && !rewarded_ad_unit_id.isEmpty()) {
                        // MaxRewardedAd.getInstance is keyed by ad unit id; the shared listener
                        // and the revenue listener are attached before any load.
                        m_rewardedAd = MaxRewardedAd.getInstance(rewarded_ad_unit_id, MobiActivity.getInstance());
                        m_rewardedAd.setListener(m_RewardedListener);
                        if (m_AdRevenueListener != null) {
                            m_rewardedAd.setRevenueListener(m_AdRevenueListener);
                        }
                    }

                    if (interstitial_ad_unit_id != null && !interstitial_ad_unit_id.isEmpty()) {
                        m_interstitialAd = new MaxInterstitialAd(interstitial_ad_unit_id, MobiActivity.getInstance());
                        m_interstitialAd.setListener(m_InterstitialListener);
                        if (m_AdRevenueListener != null) {
                            m_interstitialAd.setRevenueListener(m_AdRevenueListener);
                        }
                    }

                    // Starts the first loads. Later loads come from the listeners (after hide,
                    // after display failure, on retry).
                    ReloadAds();
                 }
            });
        } catch (Exception e) {
            // Exceptions thrown while the SDK is being set up are logged to the crash reporter and
            // not rethrown, so the ads stay null and nothing loads.
            MobiActivity.LogMessageToCrashReporter("MobiMaxAdsMgr InternalInitMaxAdsMgr exception : " + e);
        }
    }

    /**
     * Opens the SDK's mediation debugger UI for the current activity's SDK instance.
     */
    public void ShowMediationDebugger()
    {
        AppLovinSdk.getInstance(MobiActivity.getInstance()).showMediationDebugger();
    }

    /**
     * Loads whichever ad objects exist; a null one is skipped, so calling this before the init
     * callback does nothing beyond the log.
     */
    public void InternalReloadAds()
    {
        MobiActivity.LogMessageToCrashReporter("MobiMaxAdsMgr ReloadAds");
        if (m_interstitialAd != null)
            m_interstitialAd.loadAd();
        if (m_rewardedAd != null)
            m_rewardedAd.loadAd();
    }

    public void ReloadAds()
    {
        // Each call starts a new thread that runs InternalReloadAds once and logs how many
        // milliseconds it took.
        Thread t = new Thread(new Runnable() {
            public void run() {
            long start = System.currentTimeMillis();
            InternalReloadAds();
            LogDebug("ReloadAds diff: " + (System.currentTimeMillis() - start));
        }
        });
        // A failure to set the thread name is only logged in debug builds; the thread starts
        // either way.
        try {
            t.setName("MobiLoadAds");
        } catch (Exception ex) {
            if (MobiBuildConfig.DEBUG) {
                Log.d(TAG, "Cannot change thread name");
            }
        }
        t.start();
    }

    /**
     * True only when the rewarded ad object exists and reports that it is ready.
     */
    public boolean HasRewardedVideo()
    {
        if (m_rewardedAd == null)
        {
            LogDebug("HasRewardedVideo() no rewarded!!");
            return false;
        }
        if (m_rewardedAd.isReady())
        {
            return true;
        }

        return false;
    }

    /**
     * True means showAd was called on a ready ad; whether it displayed is reported later through
     * the listener's native callbacks.
     */
    public boolean ShowRewardedVideo()
    {
        if (m_rewardedAd == null)
        {
            LogDebug("ShowRewardedVideo() no rewarded!!");
            return false;
        }
        if (m_rewardedAd.isReady()) {
            m_rewardedAd.showAd();
            LogDebug("ShowRewardedVideo() Show ad");
            return true;
        }

        return false;
    }

    /**
     * Same rules as ShowRewardedVideo, applied to the interstitial ad.
     */
    public boolean ShowInterstitial()
    {
        if (m_interstitialAd == null)
        {
            LogDebug("ShowInterstitial() no rewarded!!");
            return false;
        }
        if (m_interstitialAd.isReady()) {
            m_interstitialAd.showAd();
            LogDebug("ShowInterstitial() Show ad");
            return true;
        }

        return false;
    }

    /**
     * Native entry points; the listeners call them from runnables queued on the GL surface view.
     */
    public static native void nativeOnRewardedDidShow();
    public static native void nativeOnRewardedDidHide();
    public static native void nativeOnRewardedDidFailedToShow();
    public static native void nativeOnInterstitialDidShow();
    public static native void nativeOnInterstitialDidHide();
    public static native void nativeOnInterstitialDidFailedToShown();
    public static native void nativeOnRewardUserForAd();
}
