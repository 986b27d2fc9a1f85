// Stand-in for the AppLovin SDK's AppLovinSdkInitializationConfiguration.
package com.applovin.sdk;

import java.util.ArrayList;
import java.util.List;

public class AppLovinSdkInitializationConfiguration {
    final String sdkKey;
    final String mediationProvider;
    final List<String> adUnitIds;

    private AppLovinSdkInitializationConfiguration(Builder builder) {
        sdkKey = builder.sdkKey;
        mediationProvider = builder.mediationProvider;
        adUnitIds = builder.adUnitIds;
    }

    /**
     * The SDK's builder also takes a Context; this one takes only the key.
     */
    public static Builder builder(String sdkKey) {
        return new Builder(sdkKey);
    }

    public static class Builder {
        private final String sdkKey;
        private String mediationProvider;
        private List<String> adUnitIds = new ArrayList<>();

        private Builder(String sdkKey) {
            this.sdkKey = sdkKey;
        }

        public Builder setMediationProvider(String mediationProvider) {
            this.mediationProvider = mediationProvider;
            return this;
        }

        public Builder setAdUnitIds(List<String> adUnitIds) {
            this.adUnitIds = new ArrayList<>(adUnitIds);
            return this;
        }

        public AppLovinSdkInitializationConfiguration build() {
            return new AppLovinSdkInitializationConfiguration(this);
        }
    }
}
