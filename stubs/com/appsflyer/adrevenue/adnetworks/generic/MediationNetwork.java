// Stand-in for AppsFlyer's ad-revenue MediationNetwork (an attribution service, not rebuilt).
package com.appsflyer.adrevenue.adnetworks.generic;

public enum MediationNetwork {
    googleadmob
}
