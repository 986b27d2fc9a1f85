package net.evrabex.artemis.billing;

import com.android.billingclient.api.ProductDetails;

import java.util.ArrayList;

/**
 * Google Play billing of the Mobi layer. Purchases made in the store wait in the tracking list
 * until the trackers have reported them.
 */
public class MobiGooglePlayBilling {

    /**
     * A purchase to report to the trackers: its product and purchase token. m_Tracked is set once
     * a tracker has sent it; tracked entries are then removed from the list.
     */
    public static class MobiBillingTransactionTrackingDetail {
        public ProductDetails m_productDetails;
        public String m_purchaseToken;
        public boolean m_Tracked = false;

        public MobiBillingTransactionTrackingDetail(ProductDetails productDetails, String purchaseToken) {
            m_productDetails = productDetails;
            m_purchaseToken = purchaseToken;
        }

        /**
         * Valid when it names a product and carries a purchase token.
         */
        public boolean isValid() {
            return m_productDetails != null && m_purchaseToken != null && !m_purchaseToken.isEmpty();
        }
    }

    public final ArrayList<MobiBillingTransactionTrackingDetail> m_TransactionTrackingDetailList = new ArrayList<>();
}
