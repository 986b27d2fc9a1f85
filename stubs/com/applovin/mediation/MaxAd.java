// Stand-in for AppLovin MAX's MaxAd (an ad service, not rebuilt): an ad that was loaded.
package com.applovin.mediation;

public class MaxAd {
    private final String adUnitId;
    private final MaxAdFormat format;

    public MaxAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public MaxAdFormat getFormat() {
        return format;
    }

    public String getNetworkName() {
        return "AppLovin";
    }

    /** What one impression earns, in USD. */
    public double getRevenue() {
        return 0.0125;
    }

    public String getPlacement() {
        return null;
    }
}
