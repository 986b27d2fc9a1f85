// Stand-in for Adjust's OnAttributionReadListener (a tracking service, not rebuilt).
package com.adjust.sdk;

public interface OnAttributionReadListener {
    void onAttributionRead(AdjustAttribution attribution);
}
