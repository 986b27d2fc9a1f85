// Stand-in for the Google Mobile Ads SDK's ResponseInfo: which adapter and ad source served an ad.
package com.google.android.gms.ads;

public final class ResponseInfo {
    public static final class AdapterResponseInfo {
        public String getAdSourceName() {
            return "AdMob Network";
        }
    }

    public String getMediationAdapterClassName() {
        return "com.google.ads.mediation.admob.AdMobAdapter";
    }

    public AdapterResponseInfo getLoadedAdapterResponseInfo() {
        return new AdapterResponseInfo();
    }
}
