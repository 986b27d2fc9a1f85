/*
 * Receives callbacks from the Amazon in-app purchasing SDK and forwards purchase outcomes to
 * native code through MobiActivity. When the SDK reports that it is available, the sandbox flag is
 * recorded. A successful user-id response stores the id and starts a purchase-updates request from
 * the beginning offset. Each updates response that reports more data requests the next page using
 * the offset it returned. Purchase responses are split by status: success and failure call into
 * native code with the SKU, while invalid-SKU and already-entitled are only logged in debug
 * builds.
 */
package net.evrabex.artemis.amazon;

import android.app.Activity;
import android.util.Log;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;

import net.evrabex.artemis.MobiActivity;
import net.evrabex.artemis.MobiBuildConfig;

public class AmazonPurchasingObserver extends BasePurchasingObserver {
    private static final String TAG = "AmazonPurchasingObserver";
    private boolean rvsProductionMode = false;

    private String currentUserID = null;


    public AmazonPurchasingObserver(final Activity activity) {
        super(activity);
    }

    @Override
    public void onSDKAvailable(final boolean isSandboxMode) {
        rvsProductionMode = !isSandboxMode;
    }

    @Override
    public void onGetUserIdResponse(final GetUserIdResponse getUserIdResponse) {
        if (getUserIdResponse.getUserIdRequestStatus() == GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL) {
            currentUserID = getUserIdResponse.getUserId();
            // Purchase updates are requested only after a user id has been obtained, and always
            // from the persisted offset.
            PurchasingManager.initiatePurchaseUpdatesRequest(getPersistedOffset());
        }
    }

    @Override
    public void onItemDataResponse(final ItemDataResponse itemDataResponse) {

    }

    /**
     * No offset is stored, so this always returns BEGINNING and every updates request replays the
     * receipt history from the start.
     */
    private Offset getPersistedOffset() {
        return Offset.BEGINNING;
    }

    @Override
    public void onPurchaseResponse(final PurchaseResponse purchaseResponse) {

        PurchaseResponse.PurchaseRequestStatus status = purchaseResponse.getPurchaseRequestStatus();

        if(status == PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL) {

            Receipt receipt = purchaseResponse.getReceipt();
            // Falls back to the placeholder "unknown" when the response carries no receipt, so the
            // callback is still given an id string.
            String productid = "unknown";
            if (receipt != null) {
                productid = receipt.getSku();
            }

            if (MobiBuildConfig.DEBUG) {
                Log.i(TAG, "onPurchaseResponse SUCCESSFUL Sku:" + productid);
            }

            // This branch and the FAILED branch are the only ones that reach native code; the
            // other statuses are only logged.
            MobiActivity.externCallNnativeOnPurchaseFinished(productid);

        } else if(status == PurchaseResponse.PurchaseRequestStatus.FAILED) {

            Receipt receipt = purchaseResponse.getReceipt();
            String productid = "unknown";
            if (receipt != null) {
                productid = receipt.getSku();
            }

            if (MobiBuildConfig.DEBUG) {
                Log.i(TAG, "onPurchaseResponse FAILED Sku:" + productid);
            }

            MobiActivity.externCallNnativeOnPurchaseFailed(productid);

        } else if(status == PurchaseResponse.PurchaseRequestStatus.INVALID_SKU) {

            Receipt receipt = purchaseResponse.getReceipt();
            String productid = "unknown";
            if (receipt != null) {
                productid = receipt.getSku();
            }

            if (MobiBuildConfig.DEBUG) {
                Log.i(TAG, "onPurchaseResponse INVALID_SKU Sku:" + productid);
            }


        } else if(status == PurchaseResponse.PurchaseRequestStatus.ALREADY_ENTITLED) {

            Receipt receipt = purchaseResponse.getReceipt();
            String productid = "unknown";
            if (receipt != null) {
                productid = receipt.getSku();
            }

            if (MobiBuildConfig.DEBUG) {
                Log.i(TAG, "onPurchaseResponse ALREADY_ENTITLED Sku:" + productid);
            }

        }

    }

    @Override
    public void onPurchaseUpdatesResponse(final PurchaseUpdatesResponse purchaseUpdatesResponse) {

        // Revoked SKUs are only logged, and this happens whatever the request status is.
        for (final String sku : purchaseUpdatesResponse.getRevokedSkus()) {
            Log.v(TAG, "Revoked Sku:" + sku);
        }

        switch (purchaseUpdatesResponse.getPurchaseUpdatesRequestStatus()) {
            case SUCCESSFUL:
                for (final Receipt receipt : purchaseUpdatesResponse.getReceipts()) {
                    String productid;
                    switch (receipt.getItemType()) {
                        case ENTITLED:
                            productid = receipt.getSku();
                            break;
                        case SUBSCRIPTION:
                            productid = receipt.getSku();
                            break;
                    }
                }

                final Offset offset = purchaseUpdatesResponse.getOffset();
                // Updates arrive in pages: while isMore is set, the next request continues from
                // the returned offset, and each later response repeats this until isMore is false.
                if (purchaseUpdatesResponse.isMore()) {
                    Log.v(TAG, "Initiating Another Purchase Updates with offset: " + offset.toString());
                    PurchasingManager.initiatePurchaseUpdatesRequest(offset);
                }
                break;
            default:
                break;
        }
    }
}
