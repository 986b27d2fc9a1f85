// Stand-in for AppsFlyer's ad-revenue module (an attribution service, not rebuilt): it records the
// revenue it is given, so that it can be read back, and logs it.
package com.appsflyer.adrevenue;

import android.app.Application;
import android.util.Log;

import com.appsflyer.adrevenue.adnetworks.generic.MediationNetwork;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;
import java.util.Map;

public class AppsFlyerAdRevenue {
    private static AppsFlyerAdRevenue sInstance;

    /** Each logged revenue as "source mediation currency value". */
    public static final List<String> revenues = Collections.synchronizedList(new ArrayList<String>());

    private final Application application;

    private AppsFlyerAdRevenue(Application application) {
        this.application = application;
    }

    public static class Builder {
        private final Application application;

        public Builder(Application application) {
            this.application = application;
        }

        public AppsFlyerAdRevenue build() {
            return new AppsFlyerAdRevenue(application);
        }
    }

    public static void initialize(AppsFlyerAdRevenue adRevenue) {
        sInstance = adRevenue;
    }

    public static void logAdRevenue(String monetizationNetwork, MediationNetwork mediationNetwork, Currency currency, double revenue, Map<String, String> additionalParameters) {
        if (sInstance == null) {
            Log.e("AppsFlyerAdRevenue", "logAdRevenue before initialize");
            return;
        }
        String entry = monetizationNetwork + " " + mediationNetwork + " " + currency.getCurrencyCode() + " " + revenue;
        revenues.add(entry);
        Log.i("AppsFlyerAdRevenue", entry);
    }
}
