/*
 * Connects the app to the Adjust SDK and passes finished Google Play purchases to Adjust, which
 * verifies and tracks them. InitMobiTrackerAdjust stores the purchase event token, starts the SDK
 * and registers two attribution callbacks. Both callbacks write the same four static attribution
 * fields, and the getters return those fields. TrackEventBuy posts work to the current
 * MobiActivity's UI thread. That work reads the billing object's pending transaction list, sends
 * each valid unsent one-time purchase, and then removes the entries marked as sent. Init must run
 * before TrackEventBuy, because every purchase event is built from m_eventIAPToken.
 */
package net.evrabex.artemis.tracker;

import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustPurchaseVerificationResult;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.OnAttributionReadListener;
import com.adjust.sdk.OnPurchaseVerificationFinishedListener;
import com.android.billingclient.api.ProductDetails;

import java.util.ArrayList;

import net.evrabex.artemis.MobiActivity;
import net.evrabex.artemis.MobiApplication;
import net.evrabex.artemis.MobiBuildConfig;
import net.evrabex.artemis.billing.MobiGooglePlayBilling;

public class MobiTrackerAdjust {

    final private static String TAG = "MobiTrackerAdjust";
    /**
     * Set only by InitMobiTrackerAdjust and passed to every AdjustEvent that TrackEventBuy builds;
     * it stays null until init has run.
     */
    public static String m_eventIAPToken;
    /**
     * Each of the four attribution fields stays null until a callback brings a non-null
     * attribution; the change listener and the read listener both write them, so the later one
     * wins.
     */
    public static String m_AttributionNetwork = null;
    public static String m_AttributionCampaign = null;
    public static String m_AttributionAdGroup = null;
    public static String m_AttributionCreative = null;

    /**
     * An empty string means purchase events carry no "mobi_user_id" callback parameter.
     */
    public static String m_mobiUserID = "";

    /**
     * Returns after logging, without touching the SDK, when no MobiApplication instance exists;
     * m_eventIAPToken is then left as it was.
     */
    public static void InitMobiTrackerAdjust(String appId, String eventIAPToken) {
        MobiApplication application = MobiApplication.getInstance();
        if (application == null) {
            Log.e(TAG, "InitMobiTrackerAdjust with no context, failed");
            return;
        }

        // Debug builds report to the Adjust sandbox environment and all other builds report to
        // production.
        String environment = MobiBuildConfig.DEBUG ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;

        m_eventIAPToken = eventIAPToken;

        AdjustConfig config = new AdjustConfig(application, appId, environment);

        // The listener is set on the config before initSdk, so it is in place from SDK start for
        // any later attribution changes.
        OnAttributionChangedListener attributionChangedListener = new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution attribution) {
                if (attribution != null) {
                    m_AttributionNetwork = attribution.network;
                    m_AttributionCampaign = attribution.campaign;
                    m_AttributionAdGroup = attribution.adgroup;
                    m_AttributionCreative = attribution.creative;
                    if (MobiBuildConfig.DEBUG) {
                        Log.i(TAG, "Adjust onAttributionChanged network : " + m_AttributionNetwork
                                + ", campaign : " + m_AttributionCampaign
                                + ", adgroup : " + m_AttributionAdGroup
                                + ", creative : " + m_AttributionCreative);
                    }
                }
            }
        };
        config.setOnAttributionChangedListener(attributionChangedListener);

        // initSdk runs before getAttribution, so the read request below goes to an SDK that is
        // already started.
        Adjust.initSdk(config);

        OnAttributionReadListener attributionReadListener = new OnAttributionReadListener() {
            @Override
            public void onAttributionRead(AdjustAttribution attribution) {
                if (attribution != null) {
                    m_AttributionNetwork = attribution.network;
                    m_AttributionCampaign = attribution.campaign;
                    m_AttributionAdGroup = attribution.adgroup;
                    m_AttributionCreative = attribution.creative;
                    if (MobiBuildConfig.DEBUG) {
                        Log.i(TAG, "Adjust onAttributionRead network : " + m_AttributionNetwork
                                + ", campaign : " + m_AttributionCampaign
                                + ", adgroup : " + m_AttributionAdGroup
                                + ", creative : " + m_AttributionCreative);
                    }
                }
            }
        };
        // Fills the fields from the attribution the SDK holds now, which adds to the updates the
        // change listener receives later.
        Adjust.getAttribution(attributionReadListener);


        if (MobiBuildConfig.DEBUG) {
            Log.e(TAG, "InitMobiTrackerAdjust(" + appId + ") (java)");
        }
    }

    public static String GetAttributionNetwork() {
        return m_AttributionNetwork;
    }

    public static String GetAttributionCampaign() {
        return m_AttributionCampaign;
    }

    public static String GetAttributionAdGroup() {
        return m_AttributionAdGroup;
    }

    public static String GetAttributionCreative() {
        return m_AttributionCreative;
    }

    public static void setMobiUserID(final String mobiUserID) {
        m_mobiUserID = mobiUserID;
    }

    /**
     * Does nothing but log when no activity exists; otherwise the whole scan and cleanup run
     * inside one UI-thread task.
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

                // This is the billing object's own list, not a copy, so the flags and removals
                // below change what later calls see.
                final ArrayList<MobiGooglePlayBilling.MobiBillingTransactionTrackingDetail> m_TransactionTrackingDetailList = mobi_activity.m_GooglePlayBilling.m_TransactionTrackingDetailList;
                for (MobiGooglePlayBilling.MobiBillingTransactionTrackingDetail tracking_info : m_TransactionTrackingDetailList) {
                    // Invalid entries are skipped and also stay in the list, because cleanup
                    // removes only entries whose m_Tracked is true.
                    if (tracking_info.isValid() && !tracking_info.m_Tracked)
                    {
                        final String product_id = tracking_info.m_productDetails.getProductId();
                        AdjustEvent adEvent = new AdjustEvent(m_eventIAPToken);
                        ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = tracking_info.m_productDetails.getOneTimePurchaseOfferDetails();
                        // Products with no one-time offer details are never sent or marked, so
                        // they stay in the list and are checked again on every call.
                        if (oneTimePurchaseOfferDetails != null) {
                            // Example: 1990000 micros divided by 1000000.0 gives 1.99 in the
                            // offer's currency code.
                            final Double priceAmount = oneTimePurchaseOfferDetails.getPriceAmountMicros() / 1000000.0; // It's in micro currency. So divide by 1M
                            adEvent.setRevenue(priceAmount, oneTimePurchaseOfferDetails.getPriceCurrencyCode());
                            adEvent.setProductId(product_id);
                            adEvent.setPurchaseToken(tracking_info.m_purchaseToken);

                            if (!m_mobiUserID.isEmpty()) {
                                adEvent.addCallbackParameter("mobi_user_id", m_mobiUserID);
                            }

                            // The entry is marked before the verification result arrives, so it is
                            // sent once even if verification later fails.
                            tracking_info.m_Tracked = true;
                            OnPurchaseVerificationFinishedListener listener = new OnPurchaseVerificationFinishedListener() {
                                @Override
                                public void onVerificationFinished(AdjustPurchaseVerificationResult verificationResult) {
                                    // Only the status string "success" notifies MobiActivity; any
                                    // other status is ignored.
                                    if ("success".equals(verificationResult.getVerificationStatus())) {
                                        MobiActivity.onPurchaseVerificationSucceedForTracking(product_id);
                                    }
                                }
                            };
                            Adjust.verifyAndTrackPlayStorePurchase(adEvent, listener);
                        }
                    }
                }

                // Cleanup
                for (int i = m_TransactionTrackingDetailList.size() - 1; i >= 0; --i) {
                    // Walks from the end so that removing index i does not shift the entries not
                    // yet visited.
                    MobiGooglePlayBilling.MobiBillingTransactionTrackingDetail tracking_info = m_TransactionTrackingDetailList.get(i);
                    if (tracking_info.m_Tracked) {
                        m_TransactionTrackingDetailList.remove(i);
                    }
                }
            }
        });
    }
}
