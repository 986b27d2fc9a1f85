// Stand-in for AppsFlyer's purchase connector (an attribution service, not rebuilt). Once it
// observes, each Play purchase it sees is sent for validation, and the answer goes to the listener
// on the main looper: onFailure while the device has no network, else a result per purchase token.
// Validation is a billing check and answers not validated. With the billing stand-in unpaid, no
// purchase is ever seen.
package com.appsflyer.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.appsflyer.internal.models.InAppPurchaseValidationResult;
import com.appsflyer.internal.models.ProductPurchase;
import com.appsflyer.internal.models.ValidationFailureData;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

public class PurchaseClient {
    private static boolean sValidated = false;

    public interface InAppPurchaseValidationResultListener {
        void onResponse(Map<String, ? extends InAppPurchaseValidationResult> data);
        void onFailure(String error, Throwable throwable);
    }

    private final Context context;
    private final InAppPurchaseValidationResultListener listener;
    private boolean observing = false;

    private PurchaseClient(Builder builder) {
        context = builder.context;
        listener = builder.listener;
    }

    public void startObservingTransactions() {
        observing = true;
        Log.i("PurchaseClient", "observing transactions");
    }

    /** A purchase seen in the store while observing. */
    private void onPurchase(final String purchaseToken, final String productId) {
        if (!observing || listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                if (network == null || !network.isConnected()) {
                    listener.onFailure("No network", new IOException("validation request failed"));
                    return;
                }
                InAppPurchaseValidationResult result = sValidated
                        ? new InAppPurchaseValidationResult(true, new ProductPurchase(productId), null)
                        : new InAppPurchaseValidationResult(false, null, new ValidationFailureData("purchase not verified"));
                listener.onResponse(Collections.singletonMap(purchaseToken, result));
            }
        });
    }

    public static class Builder {
        private final Context context;
        private InAppPurchaseValidationResultListener listener;

        public Builder(Context context, Store store) {
            this.context = context;
        }

        public Builder logSubscriptions(boolean log) {
            return this;
        }

        public Builder autoLogInApps(boolean log) {
            return this;
        }

        public Builder setSandbox(boolean sandbox) {
            return this;
        }

        public Builder setInAppValidationResultListener(InAppPurchaseValidationResultListener listener) {
            this.listener = listener;
            return this;
        }

        public PurchaseClient build() {
            return new PurchaseClient(this);
        }
    }
}
