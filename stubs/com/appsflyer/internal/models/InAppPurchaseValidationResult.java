// Stand-in for AppsFlyer's purchase connector InAppPurchaseValidationResult.
package com.appsflyer.internal.models;

public class InAppPurchaseValidationResult {
    private final boolean success;
    private final ProductPurchase productPurchase;
    private final ValidationFailureData failureData;

    public InAppPurchaseValidationResult(boolean success, ProductPurchase productPurchase, ValidationFailureData failureData) {
        this.success = success;
        this.productPurchase = productPurchase;
        this.failureData = failureData;
    }

    public boolean getSuccess() {
        return success;
    }

    public ProductPurchase getProductPurchase() {
        return productPurchase;
    }

    public ValidationFailureData getFailureData() {
        return failureData;
    }
}
