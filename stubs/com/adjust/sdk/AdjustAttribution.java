// Stand-in for Adjust's AdjustAttribution (a tracking service, not rebuilt): where the install
// came from.
package com.adjust.sdk;

public class AdjustAttribution {
    public String network;
    public String campaign;
    public String adgroup;
    public String creative;
}
