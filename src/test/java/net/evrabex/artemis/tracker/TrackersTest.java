/*
 * Tests the Adjust, AppsFlyer and GameAnalytics trackers against library classes that record each
 * call in public static lists and fields. Setup clears those records, launches ZombieActivity and
 * keeps a handle on its billing list of pending transactions, which the trackers read and prune.
 * The verified helper writes the private static fields that decide each library's verification
 * answer, and the After method resets them. Engine lines show whether the native success callback
 * for a purchase was made.
 */
package net.evrabex.artemis.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.android.billingclient.api.ProductDetails;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.api.PurchaseClient;
import com.gameanalytics.sdk.GameAnalytics;

import net.evrabex.artemis.billing.MobiGooglePlayBilling;
import net.evrabex.zombietsunami.GameTestBase;
import net.evrabex.zombietsunami.ZombieActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

public class TrackersTest extends GameTestBase {
    private ZombieActivity activity;
    /**
     * The activity's live list, not a copy: entries added here are what the trackers see, and
     * entries they remove disappear here.
     */
    private List<MobiGooglePlayBilling.MobiBillingTransactionTrackingDetail> purchases;

    @Before
    public void startTheGame() {
        Adjust.trackedEvents.clear();
        // The user ID is static, so one an earlier test set would otherwise carry into the
        // callback parameters checked here.
        MobiTrackerAdjust.setMobiUserID("");
        activity = launchGame().get();
        GameAnalytics.calls.clear();
        purchases = activity.m_GooglePlayBilling.m_TransactionTrackingDetailList;
        // Dropped after the launch so only engine calls caused by the test itself are counted.
        clearEngineLines();
    }

    @After
    public void billingAnswersUnpaidAgain() throws Exception {
        // Both answers are static and outlive the test, so they go back to unpaid before the next
        // one.
        verified(Adjust.class, "sVerificationStatus", "not_verified");
        verified(PurchaseClient.class, "sValidated", false);
    }

    /** Test-only: makes the billing check of a tracker answer verified (or not). */
    private static void verified(Class<?> tracker, String field, Object answer) throws Exception {
        // The field is set with a null receiver, so it must be static.
        Field check = tracker.getDeclaredField(field);
        check.setAccessible(true);
        check.set(null, answer);
    }

    private static MobiGooglePlayBilling.MobiBillingTransactionTrackingDetail purchase(String sku, String token, boolean offer) throws Exception {
        // With offer, the product carries 1990000 micros in EUR, which the tracker turns into
        // revenue 1.99 (1990000 / 1000000); without it, no price details exist.
        String json = "{\"productId\": \"" + sku + "\""
                + (offer ? ", \"oneTimePurchaseOfferDetails\": {\"priceAmountMicros\": 1990000, \"priceCurrencyCode\": \"EUR\"}" : "") + "}";
        return new MobiGooglePlayBilling.MobiBillingTransactionTrackingDetail(new ProductDetails(json), token);
    }

    @Test
    public void adjustStartsInSandboxReadsTheAttributionAndTracksPurchases() throws Exception {
        MobiTrackerAdjust.InitMobiTrackerAdjust("adjust-app", "iap-event");
        assertEquals(AdjustConfig.ENVIRONMENT_SANDBOX, Adjust.config.environment);
        // Lets the attribution callback posted to the main looper run before the attribution
        // getters are read.
        idle();
        assertEquals("Organic", MobiTrackerAdjust.GetAttributionNetwork());
        assertEquals("", MobiTrackerAdjust.GetAttributionCampaign());
        assertEquals("", MobiTrackerAdjust.GetAttributionAdGroup());
        assertEquals("", MobiTrackerAdjust.GetAttributionCreative());

        MobiTrackerAdjust.setMobiUserID("player-42");
        // One complete purchase, one without price details and one with an empty token; only the
        // first should be tracked.
        purchases.addAll(Arrays.asList(purchase("coins_100", "token-1", true), purchase("no_offer", "token-2", false), purchase("no_token", "", true)));
        verified(Adjust.class, "sVerificationStatus", "success");
        MobiTrackerAdjust.TrackEventBuy();
        idle();

        assertEquals(1, Adjust.trackedEvents.size());
        AdjustEvent event = Adjust.trackedEvents.get(0);
        assertEquals("iap-event", event.eventToken);
        assertEquals(1.99, event.revenue, 1e-9);
        assertEquals("EUR", event.currency);
        assertEquals("coins_100", event.productId);
        assertEquals("token-1", event.purchaseToken);
        assertEquals("player-42", event.callbackParameters.get("mobi_user_id"));
        // A verified purchase is passed on to the engine through this native call.
        assertTrue(engineLines().contains("nativeOnPurchaseVerificationSucceedForTracking(coins_100)"));
        // Only the tracked entry is removed here; the one without offer and the one without token
        // both stay.
        assertEquals(2, purchases.size());
        assertEquals("no_offer", purchases.get(0).m_productDetails.getProductId());
    }

    @Test
    public void unverifiedPurchaseIsTrackedButNotReportedAndTheGamesOwnTrackingDropsEntriesWithoutOffer() throws Exception {
        MobiTrackerAdjust.InitMobiTrackerAdjust("adjust-app", "iap-event");
        purchases.add(purchase("coins_100", "token-1", true));
        MobiTrackerAdjust.TrackEventBuy();
        idle();
        assertEquals(1, Adjust.trackedEvents.size());
        // Neither a verified answer nor a user ID was given here, and the event carries no
        // mobi_user_id parameter.
        assertFalse(Adjust.trackedEvents.get(0).callbackParameters.containsKey("mobi_user_id"));
        // An unverified purchase still reaches Adjust, but no success call goes to the engine.
        assertTrue(engineLines().isEmpty());

        purchases.addAll(Arrays.asList(purchase("gems_5", "token-3", true), purchase("no_offer", "token-4", false), purchase("no_token", "", true)));
        // The game's own path tracks gems_5, drops the entry without offer and keeps the one with
        // an empty token.
        ZombieActivity.trackEventBuy();
        assertEquals(2, Adjust.trackedEvents.size());
        assertEquals("gems_5", Adjust.trackedEvents.get(1).productId);
        assertEquals(1, purchases.size());
        assertEquals("no_token", purchases.get(0).m_productDetails.getProductId());
    }

    @Test
    public void appsFlyerStartsAndReportsValidatedPurchases() throws Exception {
        MobiTrackerAppsFlyer.InitMobiTrackerAppsFlyer("dev-key");
        AppsFlyerLib appsFlyer = AppsFlyerLib.getInstance();
        assertEquals("dev-key", appsFlyer.devKey);
        assertSame(RuntimeEnvironment.getApplication(), appsFlyer.context);
        assertTrue(appsFlyer.started);
        assertTrue(ShadowLog.getLogsForTag("PurchaseClient").stream().anyMatch(l -> l.msg.equals("observing transactions")));

        // The client is private and onPurchase(token, sku) is how the library reports a purchase,
        // so both are reached by reflection to simulate that callback.
        Field field = MobiTrackerAppsFlyer.class.getDeclaredField("afPurchaseClient");
        field.setAccessible(true);
        PurchaseClient client = (PurchaseClient) field.get(null);
        Method seen = PurchaseClient.class.getDeclaredMethod("onPurchase", String.class, String.class);
        seen.setAccessible(true);

        // sValidated is still false from the After reset, so no engine line follows.
        seen.invoke(client, "token-1", "coins_100");
        idle();
        assertTrue(engineLines().isEmpty());

        verified(PurchaseClient.class, "sValidated", true);
        seen.invoke(client, "token-1", "coins_100");
        idle();
        assertEquals(Arrays.asList("nativeOnPurchaseVerificationSucceedForTracking(coins_100)"), engineLines());

        purchases.add(purchase("gems_5", "token-2", true));
        // With an empty sku, the product is found through its token in the pending list, here
        // gems_5.
        seen.invoke(client, "token-2", "");
        idle();
        assertTrue(engineLines().contains("nativeOnPurchaseVerificationSucceedForTracking(gems_5)"));

        // With no active network, the third purchase adds no engine line and the count stays at 2.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        seen.invoke(client, "token-3", "coins_100");
        idle();
        assertEquals(2, engineLines().size());
    }

    @Test
    public void gameAnalyticsEventsAndCustomDimensions() {
        MobiTrackerGameAnalytics.InitMobiTrackerGameAnalytics(activity, "ga-key", "ga-secret");
        MobiTrackerGameAnalytics.AddDesignEvent("level_up", 2.5f);
        MobiTrackerGameAnalytics.AddProgressionEvent(1, "world1", "level2", null, 300f);
        for (int dimension = 1; dimension <= 4; dimension++) {
            MobiTrackerGameAnalytics.SetCustomDimension(dimension, "d" + dimension);
        }
        idle();
        List<String> calls = GameAnalytics.calls;
        // The secret does not appear in the recorded initialize line, a null third level is
        // recorded as null, and dimension 4 leaves no call: only 1 to 3 map to
        // setCustomDimension01 to 03.
        assertEquals(Arrays.asList("setEnabledInfoLog(true)", "setEnabledVerboseLog(true)", "configureAutoDetectAppVersion(true)",
                "initialize(ZombieActivity, ga-key)", "addDesignEvent(level_up, 2.5)", "addProgressionEvent(1, world1, level2, null, 300.0)",
                "setCustomDimension01(d1)", "setCustomDimension02(d2)", "setCustomDimension03(d3)"), calls);
    }
}
