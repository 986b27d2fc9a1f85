// Stand-in for Adjust's OnPurchaseVerificationFinishedListener (a tracking service, not rebuilt).
package com.adjust.sdk;

public interface OnPurchaseVerificationFinishedListener {
    void onVerificationFinished(AdjustPurchaseVerificationResult verificationResult);
}
