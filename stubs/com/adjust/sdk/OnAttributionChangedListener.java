// Stand-in for Adjust's OnAttributionChangedListener (a tracking service, not rebuilt).
package com.adjust.sdk;

public interface OnAttributionChangedListener {
    void onAttributionChanged(AdjustAttribution attribution);
}
