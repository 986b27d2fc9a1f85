/*
 * Manages AdMob interstitial and rewarded ads and reports their events to native code through the
 * static native methods. InitAdMobAdsMgr stores the ad unit ids and starts the consent info
 * request. On the UI thread it then optionally starts AppsFlyer ad revenue, registers test devices
 * in debug builds and initializes MobileAds, whose completion callback loads both ad kinds. A
 * loaded ad is kept in a field until it is shown; dismissal or a failed show clears the field and
 * starts a new load, and a failed load retries after an exponential backoff. The ad fields and
 * loading flags are written by callbacks on the UI thread and read by whichever thread calls
 * ReloadAds, HasRewardedVideo or the Show methods.
 */
package net.evrabex.artemis;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.appsflyer.adrevenue.AppsFlyerAdRevenue;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdInspectorError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnAdInspectorClosedListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MobiAdMobAdsMgr {

    private static final String TAG = "MobiAdMobAdsMgr";

    /**
     * Holds the loaded interstitial that is ready to show; null means none has loaded yet or the
     * last one was dismissed or failed to show.
     */
    private InterstitialAd m_interstitialAd = null;
    protected RewardedAd m_rewardedAd = null;
    /**
     * When true, InitAdMobAdsMgr initializes AppsFlyer ad revenue and every loaded ad gets a
     * paid-event listener that forwards its revenue.
     */
    private boolean m_useAppsFlyerAdRevenue = true;

    private String m_InterstitialAdUnitId;
    private String m_RewardedAdUnitId;
    private ConsentForm m_consentForm;
    private ConsentInformation m_consentInformation;
    /**
     * Set on the UI thread when a load starts and cleared in both load callbacks, so ReloadAds
     * does not start a second load while one is in flight.
     */
    protected boolean m_isLoadingInterstitial = false;
    protected boolean m_isLoadingRewarded = false;

    /**
     * Counts consecutive load failures per ad kind; each counter is reset to 0 on a successful
     * load and used as the backoff exponent.
     */
    private int m_rewardedAdRetryAttempt = 0;
    private int m_interstitialAdRetryAttempt = 0;
    /**
     * Base of the backoff: the delay in seconds is this value raised to the failure count, with
     * the exponent capped at 6.
     */
    private int m_initialRetryDelayInSeconds = 2;

    /**
     * Set by the constructor, so it refers to the most recently constructed manager.
     */
    protected static MobiAdMobAdsMgr m_instance;

    /**
     * Returns the existing manager if there is one, otherwise a new one; the constructor itself
     * stores the new object in m_instance.
     */
    public static MobiAdMobAdsMgr CreateInstance()
    {
        if(m_instance != null)
        {
            LogDebug("CreagteInstance ERROR, instance already created!");
            return m_instance;
        }
        return new MobiAdMobAdsMgr();
    }

    public MobiAdMobAdsMgr()
    {
        m_instance = this;
    }

    /**
     * Writes to logcat only when MobiBuildConfig.DEBUG is true, so release builds log nothing
     * through this method.
     */
    public static void LogDebug(String log)
    {
        if(MobiBuildConfig.DEBUG)
        {
            Log.d(TAG, log);
        }
    }

    /**
     * Does nothing for a null or empty id; otherwise starts the load on the UI thread. The
     * callbacks close the loop: a dismissed or failed-to-show ad triggers another load of the same
     * id, and a failed load schedules a retry, so one call keeps an interstitial available.
     */
    private void LoadInterstitial(final String interstitial_ad_unit_id) {
        if(interstitial_ad_unit_id == null || interstitial_ad_unit_id.isEmpty())
            return;

        // Create the next interstitial instance.
        MobiActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                m_isLoadingInterstitial = true;
                AdRequest adRequest = new AdRequest.Builder().build();

                InterstitialAd.load(MobiActivity.getInstance(), interstitial_ad_unit_id, adRequest, new InterstitialAdLoadCallback() {

                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        m_isLoadingInterstitial = false;
                        m_interstitialAd = interstitialAd;
                        LogDebug("INTER onAdLoaded");
                        // A success ends the failure streak, so the next failure waits only the
                        // shortest delay again.
                        m_interstitialAdRetryAttempt = 0;

                        ResponseInfo responseInfo = interstitialAd.getResponseInfo();
                        LogDebug("Interstitial adapter class name: " + responseInfo.getMediationAdapterClassName());

                        if(m_useAppsFlyerAdRevenue) {
                            // The listener keeps a reference to this ad so it can read its unit id
                            // and response info when revenue is reported.
                            interstitialAd.setOnPaidEventListener(MobiAdMobOnPaidEventListener.CreateMobiAdMobOnPaidEventListenerForInterstitial(interstitialAd));
                        }

                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Cleared before notifying native code, so ShowInterstitial
                                // returns false until the next ad has loaded.
                                m_interstitialAd = null;
                                LogDebug("INTER onAdDismissedFullScreenContent");
                                nativeOnInterstitialDidHide();
                                LoadInterstitial(interstitial_ad_unit_id);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                m_interstitialAd = null;
                                LogDebug("INTER onAdFailedToShowFullScreenContent " + adError.getMessage());
                                nativeOnInterstitialDidFailedToShown();
                                LoadInterstitial(interstitial_ad_unit_id);

                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                LogDebug("INTER onAdShowedFullScreenContent");
                                nativeOnInterstitialDidShow();
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        m_isLoadingInterstitial = false;
                        LogDebug("INTER onAdFailedToLoad " + loadAdError.getMessage());
                        // Keeps a failed load from leaving an older ad in place.
                        m_interstitialAd = null;


                        m_interstitialAdRetryAttempt++;
                        // Worked example: first failure, 2^1 = 2 s; third failure, 2^3 = 8 s; from
                        // the sixth failure on the exponent stays at 6, so the delay holds at 64
                        // s.
                        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(m_initialRetryDelayInSeconds,Math.min(6, m_interstitialAdRetryAttempt)));

                        // new Handler() uses the Looper of the thread running this callback, so
                        // the retry runs on that same thread.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LoadInterstitial(interstitial_ad_unit_id);
                            }
                        }, delayMillis);
                    }
                });
            }
        });
    }

    /**
     * Same cycle as LoadInterstitial, but the load starts only when no rewarded ad is held, and
     * retries and reloads use the stored m_RewardedAdUnitId rather than the argument.
     */
    private void LoadRewarded(final String rewarded_ad_unit_id) {

        if(rewarded_ad_unit_id == null || rewarded_ad_unit_id.isEmpty())
            return;

        MobiActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The flag is set even when an ad is already held and no load is made.
                m_isLoadingRewarded = true;
                if(m_rewardedAd == null)
                {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    RewardedAd.load(MobiActivity.getInstance(), rewarded_ad_unit_id, adRequest, new RewardedAdLoadCallback() {

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            m_isLoadingRewarded = false;
                            LogDebug("REWARD onAdFailedToLoad " + loadAdError.getMessage());
                            m_rewardedAd = null;

                            m_rewardedAdRetryAttempt++;
                            long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(m_initialRetryDelayInSeconds,Math.min(6, m_rewardedAdRetryAttempt)));

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    LoadRewarded(m_RewardedAdUnitId);
                                }
                            }, delayMillis);

                        }

                        @Override
                        public void onAdLoaded(RewardedAd rewardedAd) {
                            m_isLoadingRewarded = false;
                            m_rewardedAd = rewardedAd;
                            LogDebug("REWARD onAdLoaded");
                            // Resets the backoff so the next failure streak starts again at 2 s.
                            m_rewardedAdRetryAttempt = 0;

                            ResponseInfo responseInfo = rewardedAd.getResponseInfo();
                            LogDebug("Reward adapter class name: " + responseInfo.getMediationAdapterClassName());

                            if(m_useAppsFlyerAdRevenue) {
                                rewardedAd.setOnPaidEventListener(MobiAdMobOnPaidEventListener.CreateMobiAdMobOnPaidEventListenerForRewardedAd(rewardedAd));
                            }

                            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdShowedFullScreenContent() {
                                    LogDebug("REWARD onAdShowedFullScreenContent");
                                    nativeOnRewardedDidShow();
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError e) {
                                    LogDebug("REWARD onAdFailedToShowFullScreenContent " + e.getMessage());
                                    // Cleared before the native call, so HasRewardedVideo reports
                                    // false while the replacement loads.
                                    m_rewardedAd = null;
                                    nativeOnRewardedDidFailedToShow();
                                    LoadRewarded(m_RewardedAdUnitId);
                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Dropped after dismissal because each rewarded ad object is
                                    // shown once; a fresh load follows.
                                    m_rewardedAd = null;
                                    Log.d(TAG, "onAdDismissedFullScreenContent");
                                    nativeOnRewardedDidHide();
                                    LoadRewarded(m_RewardedAdUnitId);
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    /**
     * Called once, from the MobileAds initialization callback; a null or empty id makes its loader
     * return at once, so the one-argument init loads no interstitial.
     */
    private void LoadAds()
    {
        LoadInterstitial(m_InterstitialAdUnitId);
        LoadRewarded(m_RewardedAdUnitId);
    }

    /**
     * Needs m_consentInformation, which InitGDPRConsentForm sets. The form is kept in
     * m_consentForm but shown only while the consent status is REQUIRED; after each dismissal this
     * method runs again, so the form is loaded again and shown again until the status changes.
     */
    public void LoadGDPRConsentForm()
    {
        MobiActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UserMessagingPlatform.loadConsentForm(
                        MobiActivity.getInstance(),
                        new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                            @Override
                            public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                                m_consentForm = consentForm;
                                if(m_consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED)
                                {
                                    consentForm.show(
                                            MobiActivity.getInstance()
                                            , new ConsentForm.OnConsentFormDismissedListener()
                                            {
                                                public void onConsentFormDismissed(FormError formError) {
                                                    LoadGDPRConsentForm();
                                                }
                                            }
                                    );
                                }
                            }

                        },
                        new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                            @Override
                            public void onConsentFormLoadFailure(FormError formError) {
                            }
                        }
                );
            }
        });
    }

    public void InitGDPRConsentForm() {
        // Requests are marked as not under the age of consent.
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build();
        m_consentInformation = UserMessagingPlatform.getConsentInformation(MobiActivity.getInstance());

        // On success a form is loaded only when the consent information says one is available; on
        // failure nothing happens and ads still load.
        m_consentInformation.requestConsentInfoUpdate(
                MobiActivity.getInstance(),
                params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        // The consent information state was updated.
                        // You are now ready to check if a form is available.
                        if (m_consentInformation.isConsentFormAvailable()) {
                            LoadGDPRConsentForm();
                        }
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                    }
                });
    }

    public void InitAdMobAdsMgr(String rewarded_ad_unit_id)
    {
        InitAdMobAdsMgr(rewarded_ad_unit_id, null);

    }

    /**
     * The ids are stored first because LoadAds and ReloadAds read the fields later. The consent
     * request and MobileAds initialization start independently, so ad loading does not wait for
     * consent.
     */
    public void InitAdMobAdsMgr(String rewarded_ad_unit_id, String interstitial_ad_unit_id)
    {
        m_InterstitialAdUnitId = interstitial_ad_unit_id;
        m_RewardedAdUnitId = rewarded_ad_unit_id;

        InitGDPRConsentForm();

        MobiActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // AppsFlyer is started before MobileAds initialization, so it is running before
                // any ad loads and paid-event listeners report into it.
                if(m_useAppsFlyerAdRevenue) {
                    AppsFlyerAdRevenue.Builder builder = new AppsFlyerAdRevenue.Builder(MobiApplication.getInstance());
                    AppsFlyerAdRevenue.initialize(builder.build());
                }

                if(MobiBuildConfig.DEBUG == true)
                {
                    // Register the test devices for debug builds.
                    List<String> testDeviceIds = Arrays.asList("B0CEFAC61C5FBF82695447F09A0B4145", "A03B4DFF4CD69C1F3A7A8C22919B227A", "13DF52F19A1B7F7A40750A3B82EB785C");
                    // Set before MobileAds.initialize and before any load, so requests from the
                    // listed devices are served as test ads in debug builds only.
                    RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
                    MobileAds.setRequestConfiguration(configuration);
                }

                // Ads start loading only inside this completion callback, after the SDK and its
                // mediation adapters have initialized.
                MobileAds.initialize(MobiActivity.getInstance(), new OnInitializationCompleteListener() {

                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {

                        if(MobiBuildConfig.DEBUG == true) {

                            // In debug builds, logs each mediation adapter's description and
                            // latency under a separate log tag.
                            Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                            for (String adapterClass : statusMap.keySet()) {
                                AdapterStatus status = statusMap.get(adapterClass);
                                Log.d("MyApp", String.format("Adapter name: %s, Description: %s, Latency: %d", adapterClass, status.getDescription(), status.getLatency()));
                            }
                        }

                        // Start loading ads here...
                        LoadAds();

                    }
                });
            }
        });
    }


    /**
     * Opens the AdMob ad inspector on the UI thread; nothing is done when it closes.
     */
    public void ShowMediationDebugger() {
        MobiActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MobileAds.openAdInspector(MobiActivity.getInstance(), new OnAdInspectorClosedListener() {
                    // Error will be non-null if ad inspector closed due to an error.
                    @Override
                    public void onAdInspectorClosed(AdInspectorError error) {
                    }
                });
            }
        });
    }


    /**
     * Starts a load only for an ad kind with no held ad and no load in flight, so repeated calls
     * do not stack loads; the loaders still ignore a null or empty id.
     */
    public void ReloadAds() {
        if (m_rewardedAd == null && !m_isLoadingRewarded)
            LoadRewarded(m_RewardedAdUnitId);
        if (m_interstitialAd == null && !m_isLoadingInterstitial)
            LoadInterstitial(m_InterstitialAdUnitId);
    }


    /**
     * Returns true if a rewarded ad is loaded and ready to be shown.
     */
    public boolean HasRewardedVideo() {
        if (m_rewardedAd == null) {
            LogDebug("HasRewardedVideo() no rewarded!!");
            return false;
        }
        return true;
    }

    /**
     * Returns true as soon as the show is posted to the UI thread, not when the ad appears;
     * display, failure, dismissal and the reward arrive later through the native callbacks.
     */
    public boolean ShowRewardedVideo() {
        if (m_rewardedAd == null) {
            LogDebug("ShowRewardedVideo() no rewarded!!");
            return false;
        }
        // The activity and the ad are captured on the calling thread and then used on the UI
        // thread, where a callback may already have cleared the field.
        final Activity activityContext = MobiActivity.getInstance();
        final RewardedAd rewardedAd = m_rewardedAd;
        MobiActivity.getInstance().runOnUiThread(new Runnable() {
            public void run() {
                rewardedAd.show(activityContext, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(RewardItem rewardItem) {
                        // Handle the reward.
                        LogDebug("ShowRewardedVideo() onUserEarnedReward");
                        // The reward is reported separately from nativeOnRewardedDidHide; the
                        // order of these two calls depends on the SDK.
                        nativeOnRewardUserForAd();
                    }
                });
            }
        });
        return true;
    }


    /**
     * Returns true once the show is posted, not when it succeeds. The ad is copied to a local so
     * the runnable shows the ad that was checked, even if a callback clears the field first.
     */
    public boolean ShowInterstitial() {
        if (m_interstitialAd == null) {
            LogDebug("ShowInterstitial() no interstitial!!");
            return false;
        }
        final InterstitialAd interstitialAd = m_interstitialAd;
        MobiActivity.getInstance().runOnUiThread(new Runnable() {
            public void run() {
                interstitialAd.show(MobiActivity.getInstance());
            }
        });
        return true;
    }

    // JNI - MobiAdMobAdsMgr -> C++
    public static native void nativeOnInterstitialDidFailedToShown();
    /**
     * These must be bound to a loaded native library before any ad callback fires; otherwise the
     * call throws UnsatisfiedLinkError.
     */
    public static native void nativeOnInterstitialDidHide();
    public static native void nativeOnInterstitialDidShow();
    public static native void nativeOnRewardedDidFailedToShow();
    public static native void nativeOnRewardedDidHide();
    public static native void nativeOnRewardedDidShow();
    public static native void nativeOnRewardUserForAd();
}
