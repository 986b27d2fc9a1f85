/*
 * Callback taking a string code, a charge point ID and an integer message.
 */
package com.galrovel.android.sdk.pay;

public interface GalrovelPayTypeCallback {

    public abstract void callback(String code, String chargePointId, int message);
}
