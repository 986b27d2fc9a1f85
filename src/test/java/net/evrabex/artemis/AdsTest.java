/*
 * Exercises the two ad managers, MobiMaxAdsMgr and MobiAdMobAdsMgr, on a launched game activity:
 * loading, showing rewarded and interstitial ads, the engine callbacks these produce, revenue sent
 * to analytics and attribution, consent, start delay and load retries. Each test first clears both
 * managers' static instances and the recorded events, so one test's manager or revenue cannot show
 * up in the next. Progress is read from engine call lines, Robolectric's log capture and started
 * activities, and await polls until asynchronous work lands.
 */
package net.evrabex.artemis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.SystemClock;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.applovin.sdk.AppLovinSdk;
import com.appsflyer.adrevenue.AppsFlyerAdRevenue;
import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;

import net.evrabex.zombietsunami.GameTestBase;
import net.evrabex.zombietsunami.ZombieActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

public class AdsTest extends GameTestBase {
    private ZombieActivity activity;

    @Before
    public void startTheGame() {
        MobiMaxAdsMgr.m_instance = null;
        MobiAdMobAdsMgr.m_instance = null;
        FirebaseAnalytics.events.clear();
        Adjust.trackedAdRevenues.clear();
        AppsFlyerAdRevenue.revenues.clear();
        activity = launchGame().get();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Wall-clock limit of 5 s; each poll idles the looper and sleeps 10 ms so work on other
        // threads can finish.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            Thread.sleep(10);
        }
    }

    private static long logged(String tag, String start) {
        // Counts captured log lines for the tag whose message starts with the prefix, so repeated
        // events can be counted.
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.startsWith(start)).count();
    }

    /** The engine got these calls, in this order. */
    private static void assertEngineOrder(String... calls) throws InterruptedException {
        for (String call : calls) awaitEngine(call);
        List<String> lines = engineLines();
        // Each call's first occurrence must come before the next call's last one, so the check
        // still passes when the same sequence happens again later, as when a second ad is shown.
        for (int i = 1; i < calls.length; i++) {
            assertTrue(calls[i - 1] + " before " + calls[i], lines.indexOf(calls[i - 1]) < lines.lastIndexOf(calls[i]));
        }
    }

    @Test
    public void maxShowsRewardedAndInterstitialAdsAndReportsTheirRevenue() throws Exception {
        MobiMaxAdsMgr max = MobiMaxAdsMgr.CreateInstance();
        // Before InitMaxAdsMgr nothing is loaded and a show attempt returns false.
        assertFalse(max.HasRewardedVideo());
        assertFalse(max.ShowRewardedVideo());
        max.InitMaxAdsMgr("sdk-key", "max-rewarded", "max-inter");
        await(max::HasRewardedVideo);

        assertTrue(max.ShowRewardedVideo());
        assertEngineOrder("nativeOnRewardedDidShow()", "nativeOnRewardUserForAd()", "nativeOnRewardedDidHide()");
        // Hiding the rewarded ad starts the next load: two loads of that unit in all, counting the
        // one from init.
        await(() -> logged("AppLovinSdk", "loadAd max-rewarded") == 2);
        await(max::HasRewardedVideo);

        // The first recorded event is the rewarded impression at 0.0125 USD; Adjust gets the same
        // amount under the AppLovin MAX source.
        Bundle impression = FirebaseAnalytics.events.get(0);
        assertEquals(FirebaseAnalytics.Event.AD_IMPRESSION, impression.getString("event"));
        assertEquals("appLovin", impression.getString(FirebaseAnalytics.Param.AD_PLATFORM));
        assertEquals("REWARDED", impression.getString(FirebaseAnalytics.Param.AD_FORMAT));
        assertEquals("max-rewarded", impression.getString(FirebaseAnalytics.Param.AD_UNIT_NAME));
        assertEquals(0.0125, impression.getDouble(FirebaseAnalytics.Param.VALUE), 1e-9);
        assertEquals("USD", impression.getString(FirebaseAnalytics.Param.CURRENCY));
        AdjustAdRevenue revenue = Adjust.trackedAdRevenues.get(0);
        assertEquals("applovin_max_sdk", revenue.source);
        assertEquals(0.0125, revenue.revenue, 1e-9);
        assertEquals("max-rewarded", revenue.adRevenueUnit);

        // Waits for the single interstitial load and then for a show that succeeds.
        await(() -> logged("AppLovinSdk", "loadAd max-inter") == 1 && max.ShowInterstitial());
        assertEngineOrder("nativeOnInterstitialDidShow()", "nativeOnInterstitialDidHide()");
        assertFalse(engineLines().contains("nativeOnInterstitialDidFailedToShown()"));

        max.ShowMediationDebugger();
        // The debugger opens as an activity carrying AppLovin's debugger action.
        assertEquals(AppLovinSdk.MEDIATION_DEBUGGER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void maxStartsAfterTheDelayOfTheDeviceTier() throws Exception {
        // This model is low end with a 500 ms delay, as DeviceProfileTest shows: nothing is
        // initialized at 450 ms, and one initialize for the rewarded unit has happened by 550 ms.
        profileDevice("samsung", "SM-A022F");
        MobiMaxAdsMgr.CreateInstance().InitMaxAdsMgr("sdk-key", "max-rewarded");
        idleFor(450);
        assertEquals(0, logged("AppLovinSdk", "initialize"));
        idleFor(100);
        assertEquals(1, logged("AppLovinSdk", "initialize [max-rewarded]"));
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void adMobAsksForConsentShowsAdsAndReportsPaidEventsToAppsFlyer() throws Exception {
        // Under the French locale a consent form appears; accepting it sets consent to OBTAINED
        // and closes the form, and no second form follows, since the latest dialog is still that
        // one.
        MobiAdMobAdsMgr adMob = MobiAdMobAdsMgr.CreateInstance();
        adMob.InitAdMobAdsMgr("admob-rewarded", "admob-inter");
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog consentForm = ShadowAlertDialog.getLatestAlertDialog();
        consentForm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(ConsentInformation.ConsentStatus.OBTAINED, UserMessagingPlatform.getConsentInformation(activity).getConsentStatus());
        assertSame(consentForm, ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(consentForm.isShowing());
        // Ads load only once consent is given; the interstitial is shown first here.
        await(() -> adMob.HasRewardedVideo() && adMob.ShowInterstitial());
        assertEngineOrder("nativeOnInterstitialDidShow()", "nativeOnInterstitialDidHide()");

        assertTrue(adMob.ShowRewardedVideo());
        assertEngineOrder("nativeOnRewardedDidShow()", "nativeOnRewardUserForAd()", "nativeOnRewardedDidHide()");
        // The rewarded ad's paid event reaches AppsFlyer as network googleadmob, 0.0125 USD.
        assertEquals("AdMob Network googleadmob USD 0.0125", AppsFlyerAdRevenue.revenues.get(1));
        await(adMob::HasRewardedVideo);
        // As with MAX, hiding the rewarded ad loads that unit a second time.
        assertEquals(2, logged("MobileAds", "load admob-rewarded"));

        adMob.ShowMediationDebugger();
        assertEquals(MobileAds.AD_INSPECTOR, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void adMobWithARewardedUnitOnlyLoadsNoInterstitial() throws Exception {
        MobiAdMobAdsMgr adMob = MobiAdMobAdsMgr.CreateInstance();
        adMob.InitAdMobAdsMgr("admob-rewarded");
        await(adMob::HasRewardedVideo);
        assertFalse(adMob.ShowInterstitial());
        // A rewarded unit alone writes a single MobileAds log line, and no consent form shows
        // under the default locale.
        assertEquals(1, ShadowLog.getLogsForTag("MobileAds").size());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void failedLoadsRetryAfterTwoFourEightUpToSixtyFourSeconds() throws Exception {
        ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, so every load of both managers fails and is retried.
        shadowOf(network).setActiveNetworkInfo(null);
        MobiMaxAdsMgr.CreateInstance().InitMaxAdsMgr("sdk-key", "max-rewarded");
        MobiAdMobAdsMgr.CreateInstance().InitAdMobAdsMgr("admob-rewarded");

        String[][] failures = {{"MobiMaxAdsMgr", "REWARD onAdLoadFailed"}, {"MobiAdMobAdsMgr", "REWARD onAdFailedToLoad"}};
        List<List<Long>> times = new ArrayList<>();
        for (int m = 0; m < failures.length; m++) times.add(new ArrayList<>());
        Thread.sleep(200);
        // Advances 250 ms per step and notes the uptime whenever a manager's failure count grows,
        // until eight failures each (16 in all); 1000 steps, 250 s, cover the 190 s the expected
        // gaps add up to.
        for (int step = 0; step < 1000 && times.get(0).size() + times.get(1).size() < 16; step++) {
            idleFor(250);
            for (int m = 0; m < failures.length; m++) {
                // At most one record per step, which is enough because the shortest gap, 2 s,
                // spans eight steps.
                if (logged(failures[m][0], failures[m][1]) > times.get(m).size()) times.get(m).add(SystemClock.uptimeMillis());
            }
            if (step < 4) Thread.sleep(50);
        }
        // The delay doubles from 2 s after each failure and stays at 64 s; eight failures give
        // these seven gaps, each allowed one 250 ms step of error.
        long[] gaps = {2000, 4000, 8000, 16000, 32000, 64000, 64000};
        for (List<Long> manager : times) {
            assertEquals(8, manager.size());
            for (int i = 0; i < gaps.length; i++) {
                long gap = manager.get(i + 1) - manager.get(i);
                assertTrue("gap " + gap, Math.abs(gap - gaps[i]) <= 250);
            }
        }
    }
}
