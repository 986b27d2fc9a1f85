// Stand-in for Google Play Billing's ProductDetails (the store is not part of this build):
// the product a purchase was made for, read from the store's JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProductDetails {
    private final String productId;
    private final OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails;

    /**
     * Only productId and the one-time offer's price are parsed; Play Billing's class also gives
     * title, description, product type and subscription offers.
     */
    public ProductDetails(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        productId = object.getString("productId");
        JSONObject offer = object.optJSONObject("oneTimePurchaseOfferDetails");
        oneTimePurchaseOfferDetails = offer == null ? null : new OneTimePurchaseOfferDetails(offer);
    }

    public String getProductId() {
        return productId;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return oneTimePurchaseOfferDetails;
    }

    public static final class OneTimePurchaseOfferDetails {
        private final long priceAmountMicros;
        private final String priceCurrencyCode;

        OneTimePurchaseOfferDetails(JSONObject offer) throws JSONException {
            priceAmountMicros = offer.getLong("priceAmountMicros");
            priceCurrencyCode = offer.getString("priceCurrencyCode");
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }
    }
}
