// Stand-in for AppsFlyer's purchase connector ProductPurchase: the purchase a validation is about.
package com.appsflyer.internal.models;

public class ProductPurchase {
    private final String productId;

    public ProductPurchase(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    @Override
    public String toString() {
        return "ProductPurchase(productId=" + productId + ")";
    }
}
