// Stand-in for Adjust's AdjustPurchaseVerificationResult (a tracking service, not rebuilt).
package com.adjust.sdk;

public class AdjustPurchaseVerificationResult {
    private final String verificationStatus;

    AdjustPurchaseVerificationResult(String verificationStatus) {
        this.verificationStatus = verificationStatus;
    }

    public String getVerificationStatus() {
        return verificationStatus;
    }
}
