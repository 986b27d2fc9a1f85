/*
 * Forwards AdMob paid events, which carry estimated ad revenue, to AppsFlyer ad revenue. Each
 * listener is built by one of the two factories, which record the ad kind and keep the ad. On each
 * event it converts micros to whole currency units, reads the ad source name from the ad's
 * response info, and logs the revenue with AdMob as the mediation network.
 */
package net.evrabex.artemis;

import com.appsflyer.adrevenue.AppsFlyerAdRevenue;
import com.appsflyer.adrevenue.adnetworks.generic.MediationNetwork;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;

import java.util.Currency;

class MobiAdMobOnPaidEventListener implements OnPaidEventListener {

  /**
   * The undefined type remains only for an instance built without a factory, which the default
   * package-private constructor allows.
   */
  private final int AD_TYPE_UNDEFINED = -1;
  private final int AD_TYPE_REWARDED = 0;
  private final int AD_TYPE_INTERSTITIAL = 1;

  private int m_adType = AD_TYPE_UNDEFINED;
  private RewardedAd m_rewardedAd;
  private InterstitialAd m_interstitialAd;

  public static MobiAdMobOnPaidEventListener CreateMobiAdMobOnPaidEventListenerForRewardedAd(RewardedAd rewardedAd)
  {
    MobiAdMobOnPaidEventListener listener = new MobiAdMobOnPaidEventListener();
    listener.m_adType = listener.AD_TYPE_REWARDED;
    listener.m_rewardedAd = rewardedAd;
    return listener;
  }

  public static MobiAdMobOnPaidEventListener CreateMobiAdMobOnPaidEventListenerForInterstitial(InterstitialAd interstitialAd)
  {
    MobiAdMobOnPaidEventListener listener = new MobiAdMobOnPaidEventListener();
    listener.m_interstitialAd = interstitialAd;
    listener.m_adType = listener.AD_TYPE_INTERSTITIAL;
    return listener;
  }

  /**
   * The fallback string is used only in the debug log line.
   */
  private String getAdUnitId() {

    if (m_adType == AD_TYPE_REWARDED) {
      return m_rewardedAd.getAdUnitId( );
    }
    if (m_adType == AD_TYPE_INTERSTITIAL) {
      return m_interstitialAd.getAdUnitId();
    }
    return "no_ad_unit_id_for_unknown_ad_type";
  }

  /**
   * Returns null for the undefined type, and onPaidEvent dereferences the result, so a listener
   * must come from a factory.
   */
  private ResponseInfo getResponseInfo() {

    if (m_adType == AD_TYPE_REWARDED) {
      return m_rewardedAd.getResponseInfo();
    }
    if (m_adType == AD_TYPE_INTERSTITIAL) {
      return m_interstitialAd.getResponseInfo();
    }
    return null;
  }

  // This method is called when an ad is estimated to have earned money.
  @Override
  public void onPaidEvent(AdValue adValue) {
    // Micros are millionths of a currency unit: 1,500 micros gives 0.0015.
    double revenue = adValue.getValueMicros() / 1000000.0;
    String currencyCode = adValue.getCurrencyCode();
    // The precision type is only logged and not passed to AppsFlyer.
    int precision = adValue.getPrecisionType();
    String adUnitId = getAdUnitId();
    String adSourceName = getResponseInfo().getLoadedAdapterResponseInfo().getAdSourceName();
    MobiAdMobAdsMgr.LogDebug("onPaidEvent type : " + m_adType + ", adSourceName : " + adSourceName + ", value : " + revenue + ", currencyCode : " + currencyCode + ", precision : " + precision + ", ad unit id : " + adUnitId);
    // Currency.getInstance throws IllegalArgumentException for a code that is not an ISO 4217
    // currency code.
    AppsFlyerAdRevenue.logAdRevenue(
            adSourceName, // monetizationNetwork
            MediationNetwork.googleadmob, // mediationNetwork
            Currency.getInstance(currencyCode), // revenue currency
            revenue, // revenue decimal
            null // additionalParameters
    );
  }
}
