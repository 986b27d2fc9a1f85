/*
 * Sets up AppsFlyer attribution tracking and in-app purchase validation for Google Play from the
 * running application's context. One init call starts the SDK, then builds and starts a purchase
 * client whose listener receives validation results asynchronously. Each purchase that validates
 * is passed on to MobiActivity by product ID, while failures are only logged. Debug builds turn on
 * SDK debug logging and sandbox validation.
 */
package net.evrabex.artemis.tracker;

import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.api.PurchaseClient;
import com.appsflyer.api.Store;
import com.appsflyer.internal.models.InAppPurchaseValidationResult;
import com.appsflyer.internal.models.ProductPurchase;

import java.util.Map;

import net.evrabex.artemis.MobiActivity;
import net.evrabex.artemis.MobiApplication;
import net.evrabex.artemis.MobiBuildConfig;

public class MobiTrackerAppsFlyer {

    private static final String TAG = "MobiTrackerAppsFlyer";
    /**
     * Set by InitMobiTrackerAppsFlyer and null before it runs; a second init call replaces it with
     * a new client.
     */
    private static PurchaseClient afPurchaseClient;

    public static void InitMobiTrackerAppsFlyer(final String developerKey) {
        MobiApplication app = MobiApplication.getInstance();
        // Without the application there is no context for the SDK, so nothing is initialized and
        // afPurchaseClient keeps its previous value.
        if (app == null) {
            Log.e(TAG, "InitMobiTrackerAppsFlyer with no context, failed");
            return;
        }

        // Init Tracker
        boolean verbose = MobiBuildConfig.DEBUG;

        // The null argument registers no conversion listener, so attribution results are not
        // handled here.
        AppsFlyerLib.getInstance().init(developerKey, null, app.getApplicationContext());
        AppsFlyerLib.getInstance().start(app.getApplicationContext());
        AppsFlyerLib.getInstance().setDebugLog(verbose);

        // Init Purchase Client
        afPurchaseClient = new PurchaseClient.Builder(app.getApplicationContext(), Store.GOOGLE)
                .logSubscriptions(true)
                .autoLogInApps(true)
                .setSandbox(verbose)
                .setInAppValidationResultListener(new PurchaseClient.InAppPurchaseValidationResultListener() {
                    // Gets a map keyed by purchase token, with one validation result per purchase.
                    @Override
                    public void onResponse(Map<String, ? extends InAppPurchaseValidationResult> data) {
                        if (data == null) {
                            //Handle no data
                            MobiActivity.LogError(TAG,
                                    "InAppPurchaseValidationResultListener result is null");
                        } else {
                            for (Map.Entry<String, ? extends InAppPurchaseValidationResult> entry : data.entrySet()) {
                                boolean isSuccess = entry.getValue().getSuccess();
                                if (isSuccess) {
                                    //Handle success
                                    MobiActivity.LogDebug(TAG,"[PurchaseConnector]: Product with Purchase Token "
                                                    + entry.getKey() + " was validated successfully");
                                    ProductPurchase product = entry.getValue().getProductPurchase();
                                    MobiActivity.LogDebug(TAG, product.toString());
                                    // An empty product ID is replaced by the last tracked purchase
                                    // SKU. If no MobiActivity instance exists, the SKU stays empty
                                    // and is still reported. For example, an empty ID with an
                                    // activity whose last tracked SKU is "gems_100" reports
                                    // "gems_100".
                                    String sku = product.getProductId();
                                    // Fall back to the last tracked purchase SKU when none is returned
                                    if(sku.isEmpty()) {
                                        if(MobiActivity.getInstance() != null){
                                            sku = MobiActivity.getInstance().GetTrackingLastPurchaseSku();
                                        }
                                    }
                                    // Only validated purchases reach the purchase tracking
                                    // callback.
                                    MobiActivity.onPurchaseVerificationSucceedForTracking(sku);
                                } else {
                                    //Handle failure
                                    MobiActivity.LogDebug(TAG,"[PurchaseConnector]: Subscription with Purchase Token "
                                                    + entry.getKey() + " wasn't validated successfully");
                                    // Purchases that fail validation are logged here and never
                                    // reported as purchases.
                                    MobiActivity.LogDebug(TAG, entry.getValue().getFailureData().toString());
                                }
                            }}
                    }

                    // Called when a validation request itself fails, not for one rejected
                    // purchase, so no SKU is reported.
                    @Override
                    public void onFailure(String error, Throwable throwable) {
                        MobiActivity.LogDebug(TAG,"[PurchaseConnector]: Validation fail: " + error);
                        if (null != throwable) {
                            //Handle the Exception
                            throwable.printStackTrace();
                        }
                    }
                }).build();

        // Runs after build(); this is when the client starts observing store transactions for
        // automatic logging and validation.
        afPurchaseClient.startObservingTransactions();

        if(MobiBuildConfig.DEBUG) {
            Log.e(TAG, "InitMobiTrackerAppsFlyer(<redacted> (java)");
        }
    }

    public static void TrackEventBuy(){
    }

}
