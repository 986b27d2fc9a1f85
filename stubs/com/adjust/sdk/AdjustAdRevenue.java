// Stand-in for Adjust's AdjustAdRevenue (a tracking service, not rebuilt): one ad impression's
// revenue.
package com.adjust.sdk;

public class AdjustAdRevenue {
    public final String source;
    public Double revenue;
    public String currency;
    public String adRevenueNetwork;
    public String adRevenueUnit;
    public String adRevenuePlacement;

    public AdjustAdRevenue(String source) {
        this.source = source;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    public void setAdRevenueNetwork(String network) {
        adRevenueNetwork = network;
    }

    public void setAdRevenueUnit(String unit) {
        adRevenueUnit = unit;
    }

    public void setAdRevenuePlacement(String placement) {
        adRevenuePlacement = placement;
    }

    @Override
    public String toString() {
        return source + " " + revenue + " " + currency + " " + adRevenueNetwork + " " + adRevenueUnit + " " + adRevenuePlacement;
    }
}
