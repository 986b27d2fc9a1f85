/*
 * Concrete MobiActivity for the game. It fills in the base-class hooks: the billing key, decoded
 * through base64 and a repeating XOR, the Facebook id, its own class, and the worker and alarm
 * receiver classes. On create it initializes GameAnalytics and FMOD and asks for short-edges
 * cutout layout; FMOD is closed again on destroy. A single static ANR supervisor is created in
 * strict mode on the first start and restarted on each later start, and leaving strict mode waits
 * for the native-loading-done call. Crash-reporter messages go to Crashlytics on a background
 * thread, and trackEventBuy sends pending purchases to Adjust on the caller's thread.
 */
package net.evrabex.zombietsunami;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.WindowManager;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustPurchaseVerificationResult;
import com.adjust.sdk.OnPurchaseVerificationFinishedListener;
import com.android.billingclient.api.ProductDetails;
import com.gameanalytics.sdk.GameAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.evrabex.artemis.DeviceProfile;
import net.evrabex.artemis.FacebookNetwork;
import net.evrabex.artemis.MobiActivity;
import net.evrabex.artemis.MobiBuildConfig;
import net.evrabex.artemis.anr.AnrSupervisor;
import net.evrabex.artemis.billing.MobiGooglePlayBilling;
import net.evrabex.artemis.tracker.MobiTrackerAdjust;

import org.fmod.FMOD;

/**
 * Game activity built on MobiActivity. The constructor sets the billing key, notification icon,
 * worker class and alarm receiver class. onStart owns the static ANR supervisor. The static track
 * methods act only when an instance exists.
 */
public class ZombieActivity extends MobiActivity {
    /**
     * Static, so the id is shared by every instance; it is written through setFacebookAppId.
     */
    private static String m_FacebookAppId;
    private static final String AmazonGoogleAppId = "YOUR_AMAZON_APP_ID";
    private static final String AmazonGoogleappSignature = "YOUR_AMAZON_APP_SIGNATURE";
    private static final String ChartboostGoogleAppId = "YOUR_CHARTBOOST_APP_ID";
    private static final String ChartboostGoogleappSignature = "YOUR_CHARTBOOST_APP_SIGNATURE";

    // Ces 2 variables doivent être réglé par le jeu
    static double m_anrSupervisorProbaToExitOnAnrDetected = 0.75;
    /**
     * This value and the one above are read only when onStart first creates the supervisor;
     * changes after that do not reach the existing supervisor.
     */
    static double m_anrSupervisorProbaToExitOnAnrDetectedLowEnd = 1.0;

    public ZombieActivity() {
        super();
        setNotificationIcon(R.drawable.notif);
        // The stored text is decoded by decodeXor: it is base64-decoded and then each byte is
        // XORed with the key bytes.
        String iabPublicKey = "e3B/e39Td3d0Xl1IXlJffg9OBnt3aHN/d3h5endoDnh7cH97dV59endoc3hacn5Tfn9+VRlKdVIGAWJOBmBeXU96VXV9Y0ANW2l/eFRsUUtBSVBxU25hfHFbfnYFcF5XW1xSAQYAb1xcUlhxQFdhe2BPe3NhSQELbG1ufkB7YxJAf2VNc3FDSlJpBwlCW1sKYFV0DE8KRwwHWkBIB0pbDXlBZ2kPa1RdfV9ZAHFYRFxwW0ZrbEB0XVdVcWFcDkxhbH1kVgFUBU11eGBUUlxBf2x7XmBjSGRhAXZubWFDRkpBf3JTensAfVBOQnhPSUxXWk50b1xQR25TVXN1d01Zal5KDnxTekN6YAgDdn9/eHh1Wm9fX354AA9sT1AGT2N6blF5TWVWZXhQb1sPVEMGUlJ8eX9yeEB+VGpvDmJ1U2leTWFNAwwDcwdUe295cgNhcw9AVkF/fklxfGd9bnVSe15xZ2l7dnJAfkh6T0Z+Y3RdUkRpRFhkXQBRZF5YflVRRE5/fXdod3s";
        // The key is the decimal text of the integer, a two-character string, so the decoded bytes
        // alternate between those two key bytes.
        String iabDecoyKey = String.valueOf(69);
        String iabKey = decodeXor(iabPublicKey, iabDecoyKey);

        Log.d("ZombiActivity", "encoded key: " + iabKey);

        setIabPublicKey(iabKey);
        setFacebookAppId("YOUR_FACEBOOK_APP_ID");

        setActivityExtendedClass(ZombieActivity.class);   // Must be set by activities which extend MobiActivity

        SetNotifyingWorkerClass(ZombieNotifyingWorker.class); // Must be set if multiactivity will use Workers to schedule delayed notifications
        SetLocalNotifAlarmReceiverClass(ZombieLocalNotifAlarmReceiver.class);
    }

    @Override
    public void InternalSetNativeLoadingDone(boolean iNativeLoadingDone) {
        super.InternalSetNativeLoadingDone(iNativeLoadingDone);

        // Strict mode is turned off whatever value is passed, but only if a supervisor exists and
        // is still strict.
        if (m_anrSupervisor != null && m_anrSupervisor.GetStrictMode()) {
            SetAnrSupervisorStrictMode(false);
        }

    }

    // Strict mode is turned on when the ANR supervisor is created and turned off once native loading is done.
    public void SetAnrSupervisorStrictMode(boolean iStrictMode) {
        Log.d("ZombieActivity", "SetAnrSupervisorStrictMode : " + iStrictMode);
        // The supervisor exists only after the first onStart, so earlier calls only log.
        if (m_anrSupervisor != null) {
            m_anrSupervisor.SetStrictMode(iStrictMode);
        }

    }

    /**
     * Static, so one supervisor outlives activity recreation; onStart creates it once and calls
     * start on every start.
     */
    static AnrSupervisor m_anrSupervisor;
    /**
     * Always true, so onStart always runs the supervisor branch.
     */
    static final boolean m_useAnrSupervisor = true;


    @Override
    protected void InternalLogMessageToCrashReporter(final String message)
    {
        // A new thread is started on each call so the caller never waits on Crashlytics; every
        // call sets all the custom keys again before logging.
        Thread thread = new Thread(new Runnable(){
            public void run() {
                try {
                    FirebaseCrashlytics instance = FirebaseCrashlytics.getInstance();
                    if( instance != null) {
                        instance.setCustomKey("tier", DeviceProfile.getTierString());
                        instance.setCustomKey("reason", DeviceProfile.getReason());
                        instance.setCustomKey("displayModel", DeviceProfile.getDisplayModel());
                        instance.setCustomKey("model", DeviceProfile.getModel());
                        instance.setCustomKey("device", DeviceProfile.getDevice());
                        instance.setCustomKey("product", DeviceProfile.getProduct());
                        instance.setCustomKey("manufacturer", DeviceProfile.getManufacturer());
                        instance.setCustomKey("totalRamMb", DeviceProfile.getTotalRamMb());
                        instance.setCustomKey("lowRam", DeviceProfile.isLowRamDevice());
                        instance.setCustomKey("adsDelayMs", DeviceProfile.getRecommendedMaxAdsInitDelayMs());
                        instance.setCustomKey("device language", MobiActivity.getLanguage());
                        instance.setCustomKey("device country", MobiActivity.getCountry());

                        // Push a plain log entry
                        instance.log(message);
                        if(MobiBuildConfig.DEBUG) {
                            Log.d("ZombieActivity", "InternalLogMessageToCrashReporter : " + message);
                        }
                    }
                } catch( Exception e ) {
                    // Any exception from Crashlytics or DeviceProfile is caught, so a failed
                    // report never reaches the caller; it is logged only in debug builds.
                    if(MobiBuildConfig.DEBUG) {
                        Log.d("ZombieActivity", "InternalLogMessageToCrashReporter Firebase Instance is null, we can't report anything but avoid a crash" );
                    }
                }

                return;
            }
        });
        thread.start();
    }

    protected String getMobiDefaultFilesDir() {
        // Fixed path under the package's data directory, returned as is rather than asked from the
        // Context.
        return "/data/data/net.evrabex.zombietsunami";
    }

    /**
     * The inverse of decodeXor: the string's bytes (default charset) are XORed with the key and
     * base64-encoded on one line, so decodeXor(encodeXor(s, k), k) gives back s.
     */
    public String encodeXor(String stringToEncode, String key) {
        byte[] valuedecode = stringToEncode.getBytes();
        byte[] keydecode = key.getBytes();
        byte[] result = xorWithKey(valuedecode, keydecode);

        return base64Encode(result);
    }

    public String decodeXor(String stringToDecode, String key) {
        byte[] valuedecode = base64Decode(stringToDecode);
        byte[] keydecode = key.getBytes();
        byte[] result = xorWithKey(valuedecode, keydecode);
        return new String(result);
    }

    /**
     * The key repeats across the input. With a 2-byte key, out[0]=a[0]^key[0], out[1]=a[1]^key[1]
     * and out[2]=a[2]^key[0]. XOR undoes itself, so this one routine serves both encode and
     * decode.
     */
    private byte[] xorWithKey(byte[] a, byte[] key) {
        byte[] out = new byte[a.length];

        for(int i = 0; i < a.length; i++) {
            out[i] = (byte) (a[i] ^ key[i % key.length]);
        }
        return out;
    }

    private byte[] base64Decode(String s) {
        try {
            // With the DEFAULT flag, line breaks in the input are accepted while decoding.
            byte[] decoded = Base64.decode(s, Base64.DEFAULT);
            return decoded;
        } catch( Exception e) {
            e.printStackTrace();
            // On invalid base64 the stack trace is printed and null is returned instead of an
            // exception.
            return null;
        }

    }

    private String base64Encode(byte[] bytes) {
        // DEFAULT wraps the output with line breaks, and the replaceAll below strips them and any
        // other whitespace, so the result is a single line.
        byte[] tmp = Base64.encode(bytes, Base64.DEFAULT);
        String encoded = new String(tmp);
        encoded = encoded.replaceAll("\\s", "");
        return  encoded;
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        // super runs first so the base activity is set up before GameAnalytics and FMOD start.
        super.onCreate(savedInstanceState);

        boolean autoDetectAppVersion = true;
        // Auto-detection is set before initialize so the detected version applies from the start.
        GameAnalytics.configureAutoDetectAppVersion(autoDetectAppVersion);
        String gameKey = "YOUR_GAMEANALYTICS_GAME_KEY";
        String secretKey = "YOUR_GAMEANALYTICS_SECRET_KEY";
        GameAnalytics.initialize(this,gameKey, secretKey);

        // Initialise FMOD
        FMOD.init(this);


        // In any case we set the mode to "short edges".
        if (Build.VERSION.SDK_INT >= 28){
            // Cutout layout modes exist from API 28; getAttributes returns the window's own
            // params, which are changed in place here.
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
    }

    @Override
    public float GetForcedFrameRate() {
        // Always reports 60 frames per second to the base class.
        return 60.0f;
    }


    ////////////////////////////////////////////
    /// \brief onWindowFocusChanged
    ///
    /// \param iHasFocus
    ///
    @Override
    public void onWindowFocusChanged(boolean iHasFocus) {
        super.onWindowFocusChanged(iHasFocus);
    }

    ////////////////////////////////////////////
    /// \brief onResume
    ///
    ///
    @Override
    protected void onResume() {
        super.onResume();
    }

    ////////////////////////////////////////////
    /// \brief onPause
    ///
    ///
    @Override
    protected void onPause() {
        super.onPause();
    }

    ////////////////////////////////////////////
    /// \brief onStart
    ///
    ///
    @Override
    public void onStart() {
        super.onStart();
        if (m_useAnrSupervisor) {
            // The supervisor is created only on the first start, with strict mode on; later starts
            // just call start again on the same object.
            if (m_anrSupervisor == null) {
                m_anrSupervisor = AnrSupervisor.create(m_anrSupervisorProbaToExitOnAnrDetected, m_anrSupervisorProbaToExitOnAnrDetectedLowEnd);
                SetAnrSupervisorStrictMode(true);
            }
            m_anrSupervisor.start();
        }

    }

    ////////////////////////////////////////////
    /// \brief onRestart
    ///
    ///
    @Override
    public void onRestart() {
        super.onRestart();
    }

    ////////////////////////////////////////////
    /// \brief onStop
    ///
    ///
    @Override
    public void onStop() {
        super.onStop();
    }

    ////////////////////////////////////////////
    /// \brief onDestroy
    ///
    ///
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Libère les ressources du moteur FMOD
        FMOD.close();
    }

    ////////////////////////////////////////////////////////
    /// \brief onNewIntent
    ///
    /// \param iIntent
    ///
    @Override
    protected void onNewIntent(Intent iIntent) {
        super.onNewIntent(iIntent);
    }

    ////////////////////////////////////////////////////////
    /// \brief onBackPressed
    ///
    public void onBackPressed () {
        super.onBackPressed();
    }

    @Override
    protected String getGameJobsTag() {
        // Fixed tag string that the base class uses for the game's jobs.
        return "ZombieTsunamiJobTag";
    }

    @Override
    public void onActivityResult(int iRequestCode, int iResultCode, Intent iData) {
        // facebook
        FacebookNetwork.HandleActivityResult(iRequestCode, iResultCode, iData);
        super.onActivityResult(iRequestCode, iResultCode, iData);
    }

    public static void trackEventAdView(double ecpm, String adsProvider, String advertUnitID) {
        // Returns after logging when no activity instance exists. Example: advertUnitID "main"
        // gives eventName "ad_watch_main".
        if (mInstance == null) {
            Log.e("ZombieActivity", "trackEventAdView with no context, failed");
            return;
        }

        Map<String, String> parameters = new HashMap<>();
        String eventName = "ad_watch_" + advertUnitID;
    }

    public static void trackEventStartGame(String levelType, int levelId, int attempt) {
        if (mInstance == null) {
            Log.e("ZombieActivity", "trackEventStartGame with no context, failed");
            return;
        }
    }

    public static void trackEventGameOver(String levelType, int levelId, int reason) {
        if (mInstance == null) {
            Log.e("ZombieActivity", "trackEventGameOver with no context, failed");
            return;
        }
    }

    public static void trackEventBuy() {
        // Unlike MobiTrackerAdjust.TrackEventBuy, this runs on the caller's thread; it reads
        // MobiTrackerAdjust.m_eventIAPToken, so Adjust init must run first.
        if (mInstance == null) {
            Log.e("ZombieActivity", "trackEventBuy error, activity is null");
            return;
        }

        // This is the billing object's own list, so flags and removals here change what other
        // trackers see.
        final ArrayList<MobiGooglePlayBilling.MobiBillingTransactionTrackingDetail> m_TransactionTrackingDetailList = mInstance.m_GooglePlayBilling.m_TransactionTrackingDetailList;
        for (MobiGooglePlayBilling.MobiBillingTransactionTrackingDetail tracking_info : m_TransactionTrackingDetailList) {
            if (tracking_info.isValid() && !tracking_info.m_Tracked)
            {
                final String product_id = tracking_info.m_productDetails.getProductId();
                AdjustEvent adEvent = new AdjustEvent(MobiTrackerAdjust.m_eventIAPToken);
                ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = tracking_info.m_productDetails.getOneTimePurchaseOfferDetails();
                if (oneTimePurchaseOfferDetails != null) {
                    // Example: 4990000 micros divided by 1000000.0 gives 4.99.
                    final Double priceAmount = oneTimePurchaseOfferDetails.getPriceAmountMicros() / 1000000.0; // It's in micro currency. So divide by 1M
                    adEvent.setRevenue(priceAmount, oneTimePurchaseOfferDetails.getPriceCurrencyCode());
                    adEvent.setProductId(product_id);
                    adEvent.setPurchaseToken(tracking_info.m_purchaseToken);

                    OnPurchaseVerificationFinishedListener listener = new OnPurchaseVerificationFinishedListener() {
                        @Override
                        public void onVerificationFinished(AdjustPurchaseVerificationResult verificationResult) {
                            if ("success".equals(verificationResult.getVerificationStatus())) {
                                MobiActivity.onPurchaseVerificationSucceedForTracking(product_id);
                            }
                        }
                    };
                    Adjust.verifyAndTrackPlayStorePurchase(adEvent, listener);
                }
                // Set whether or not an event was sent, so entries without one-time offer details
                // are also removed in cleanup.
                tracking_info.m_Tracked = true;
            }
        }

        // Cleanup
        for (int i = m_TransactionTrackingDetailList.size() - 1; i >= 0; --i) {
            // Walks from the end so that removing index i does not shift the entries not yet
            // visited.
            MobiGooglePlayBilling.MobiBillingTransactionTrackingDetail tracking_info = m_TransactionTrackingDetailList.get(i);
            if (tracking_info.m_Tracked) {
                m_TransactionTrackingDetailList.remove(i);
            }
        }
    }

    public void setFacebookAppId(String facebookAppId) {
        // Writes the static field, so the value is shared by every instance.
        m_FacebookAppId = facebookAppId;
    }

    public static void initTrackerWithId(String trackingId) {

    }

    public static void setCustomDimension(int dimension, String value) {

    }

    public static void setCustomMetric(int metric, long value) {

    }

    public static void trackTransactionWithItem(String itemCode, String transactionCode,
                                                String itemName, String itemCategory, String itemCur, long amount, long quantity) {

    }

    public static void trackEvent(String category, String action, String label, long value) {

    }

    public static void trackPageView(String pageName) {

    }

    public static void trackEventAdsViewCountForSession(int countAd)
    {

    }

    public static void trackEventRetentionForDay(int dayIndex)
    {
    }

    public static void trackEventWatchRewardedCountAtDay(int dayIndex, int rewardedVideoCount)
    {
    }

    @Override
    public boolean isDestroyed() {
        return super.isDestroyed();
    }
}
