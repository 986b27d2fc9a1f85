package net.evrabex.artemis;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.OrientationEventListener;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import net.evrabex.artemis.billing.MobiGooglePlayBilling;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Base activity of a Mobi game: it loads the native engine, hosts the GL view and its text field,
 * and holds the statics the engine calls. A game extends it and sets its own classes from its
 * constructor.
 */
public class MobiActivity extends Activity {
    static {
        System.loadLibrary("engine");
    }

    private static final String TAG = "MobiActivity";

    protected static MobiActivity mInstance = null;
    public MobiGooglePlayBilling m_GooglePlayBilling = null;

    private FrameLayout m_FrameLayout = null;
    private GameGLSurfaceView m_GLSurfaceView = null;
    private OrientationEventListener m_OrientationListener = null;
    /** Display rotation in degrees last sent to the engine. */
    private int m_Rotation = 0;
    private boolean m_NativeLoadingDone = false;
    private int m_NotificationIcon = 0;
    private String m_IabPublicKey = "";

    private static Class<? extends BroadcastReceiver> m_LocalNotifAlarmReceiverClass = LocalNotifAlarmReceiver.class;
    private static Class<? extends NotifyingWorker> m_NotifyingWorkerClass = null;

    public static MobiActivity getInstance() {
        return mInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInstance = this;
        MobiApplication.getInstance().AttachMobiActivity(this);

        // The text field sits behind the GL view; the keyboard handler puts it back on the frame
        // when it was taken off.
        m_FrameLayout = new FrameLayout(this);
        Cocos2dxEditText editText = new Cocos2dxEditText(this);
        editText.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        m_FrameLayout.addView(editText);
        m_GLSurfaceView = new GameGLSurfaceView(this, false);
        m_FrameLayout.addView(m_GLSurfaceView);
        m_GLSurfaceView.setCocos2dxEditText(editText);
        setContentView(m_FrameLayout);
        m_Rotation = getDisplayRotation();
        // Sensor turns reach the view, which tells the engine only of a new display rotation; a turn
        // of 180 degrees changes no configuration, so onConfigurationChanged would miss it.
        m_OrientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int degrees) {
                m_GLSurfaceView.onOrientationChanged(degrees);
            }
        };

        m_GooglePlayBilling = new MobiGooglePlayBilling();
        FacebookNetwork.InitSdk();
    }

    @Override
    protected void onResume() {
        super.onResume();
        m_GLSurfaceView.onResume();
        m_OrientationListener.enable();
        FacebookNetwork.HandleResume();
    }

    @Override
    protected void onPause() {
        FacebookNetwork.HandlePause();
        m_OrientationListener.disable();
        m_GLSurfaceView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mInstance == this) {
            mInstance = null;
        }
    }

    public FrameLayout getFrameLayout() {
        return m_FrameLayout;
    }

    public GameGLSurfaceView getGLSurfaceView() {
        return m_GLSurfaceView;
    }

    /**
     * Called by MobiApplication when the last started activity stops.
     */
    public void CallNativeOnStop() {
        getGLSurfaceView().handleOnStop();
    }

    // ------------------------------------------------------------------------
    // Logs and crash reporter

    public static void LogMessageToCrashReporter(String message) {
        MobiActivity activity = mInstance;
        if (activity != null) {
            activity.InternalLogMessageToCrashReporter(message);
        }
    }

    /**
     * Games with a crash reporter override this; the base only logs.
     */
    protected void InternalLogMessageToCrashReporter(String message) {
        Log.i(TAG, "crash reporter: " + message);
    }

    public static void LogDebug(String message) {
        LogDebug(TAG, message);
    }

    public static void LogDebug(String tag, String message) {
        if (MobiBuildConfig.DEBUG) Log.d(tag, message);
    }

    public static void LogError(String tag, String message) {
        Log.e(tag, message);
    }

    // ------------------------------------------------------------------------
    // Device

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    /**
     * Manufacturer and model, as the device lists of DeviceProfile read it; the manufacturer is
     * not repeated when the model already starts with it.
     */
    public static String getDeviceModel() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        String model = Build.MODEL == null ? "" : Build.MODEL;
        if (model.toLowerCase(Locale.US).startsWith(manufacturer.toLowerCase(Locale.US))) {
            return model;
        }
        return manufacturer + " " + model;
    }

    /**
     * The current display rotation in degrees (0, 90, 180 or 270).
     */
    public static int getDisplayRotation() {
        MobiActivity activity = mInstance;
        if (activity == null) return 0;
        return activity.getWindowManager().getDefaultDisplay().getRotation() * 90;
    }

    public int getRotation() {
        return m_Rotation;
    }

    public void setRotation(int rotation) {
        m_Rotation = rotation;
    }

    /**
     * Sends the display cut-out's safe insets, in pixels, to the engine.
     */
    public void UpdateSafeAreaInsets() {
        int left = 0, top = 0, right = 0, bottom = 0;
        if (Build.VERSION.SDK_INT >= 28) {
            WindowInsets insets = getWindow().getDecorView().getRootWindowInsets();
            DisplayCutout cutout = (insets != null) ? insets.getDisplayCutout() : null;
            if (cutout != null) {
                left = cutout.getSafeInsetLeft();
                top = cutout.getSafeInsetTop();
                right = cutout.getSafeInsetRight();
                bottom = cutout.getSafeInsetBottom();
            }
        }
        nativeSetSafeAreaInsets(left, top, right, bottom);
    }

    /**
     * Frame rate the GL surface is forced to; 0 means none.
     */
    public float GetForcedFrameRate() {
        return 0.0f;
    }

    // ------------------------------------------------------------------------
    // Engine state and tracking

    public static void SetNativeLoadingDone(boolean nativeLoadingDone) {
        MobiActivity activity = mInstance;
        if (activity != null) {
            activity.InternalSetNativeLoadingDone(nativeLoadingDone);
        }
    }

    public void InternalSetNativeLoadingDone(boolean nativeLoadingDone) {
        m_NativeLoadingDone = nativeLoadingDone;
    }

    public static void onPurchaseVerificationSucceedForTracking(String sku) {
        LogDebug(TAG, "onPurchaseVerificationSucceedForTracking " + sku);
        nativeOnPurchaseVerificationSucceedForTracking(sku);
    }

    /**
     * Product id of the newest purchase waiting in the tracking list, or "" when there is none.
     */
    public String GetTrackingLastPurchaseSku() {
        if (m_GooglePlayBilling == null || m_GooglePlayBilling.m_TransactionTrackingDetailList.isEmpty()) {
            return "";
        }
        MobiGooglePlayBilling.MobiBillingTransactionTrackingDetail last = m_GooglePlayBilling.m_TransactionTrackingDetailList.get(m_GooglePlayBilling.m_TransactionTrackingDetailList.size() - 1);
        return last.m_productDetails == null ? "" : last.m_productDetails.getProductId();
    }

    // ------------------------------------------------------------------------
    // Settings a game gives from its constructor

    public void setNotificationIcon(int notificationIcon) {
        m_NotificationIcon = notificationIcon;
    }

    public void setIabPublicKey(String iabPublicKey) {
        m_IabPublicKey = iabPublicKey;
    }

    public void setActivityExtendedClass(Class<? extends Activity> activityClass) {
        MobiApplication.setActivityClass(activityClass);
    }

    public static void SetNotifyingWorkerClass(Class<? extends NotifyingWorker> workerClass) {
        m_NotifyingWorkerClass = workerClass;
    }

    protected String getGameJobsTag() {
        return "MobiJobTag";
    }

    // ------------------------------------------------------------------------
    // Delayed notifications by WorkManager

    /**
     * Schedules the registered worker class to post a notification after the delay, tagged with
     * the game's jobs tag.
     */
    public static void ScheduleDelayedNotification(String notifId, String title, String message, String longMessage, double delaySeconds) {
        MobiActivity activity = mInstance;
        if (activity == null || m_NotifyingWorkerClass == null) {
            LogError(TAG, "ScheduleDelayedNotification: no activity or no worker class registered");
            return;
        }
        Data data = new Data.Builder()
                .putString("NOTIF_ID", notifId)
                .putString("TITLE", title)
                .putString("MESSAGE", message)
                .putString("LONG_MESSAGE", longMessage)
                .build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(m_NotifyingWorkerClass)
                .setInitialDelay(Math.round(delaySeconds * 1000.0), TimeUnit.MILLISECONDS)
                .setInputData(data)
                .addTag(activity.getGameJobsTag())
                .build();
        WorkManager.getInstance(activity).enqueue(request);
    }

    /**
     * Cancels the game's delayed notifications that have not been posted yet.
     */
    public static void CancelDelayedNotifications() {
        MobiActivity activity = mInstance;
        if (activity != null) {
            WorkManager.getInstance(activity).cancelAllWorkByTag(activity.getGameJobsTag());
        }
    }

    // ------------------------------------------------------------------------
    // Local notifications by alarm

    public static void SetLocalNotifAlarmReceiverClass(Class<? extends BroadcastReceiver> receiverClass) {
        m_LocalNotifAlarmReceiverClass = receiverClass;
    }

    /**
     * Sets an alarm that makes the registered receiver post the notification after the delay, and
     * stores it in the "alarms" preferences until it is posted, so that LocalNotifBootReceiver can set
     * it again after a boot. Alarms are keyed by their text: the same title and message replace the
     * earlier one.
     */
    public static void scheduleLocalNotification(Context context, String title, String message, double delaySeconds) {
        long fireDate = System.currentTimeMillis() + Math.round(delaySeconds * 1000.0);
        String key = title + "\n" + message;

        Intent intent = new Intent(context, m_LocalNotifAlarmReceiverClass);
        intent.putExtra("title", title);
        intent.putExtra("message", message);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, key.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, fireDate, pendingIntent);

        Set<String> alarm = new HashSet<>(Arrays.asList("title: " + title, "message: " + message, "fireDate: " + fireDate));
        SharedPreferences.Editor editor = context.getSharedPreferences("alarms", Context.MODE_PRIVATE).edit();
        editor.putString(key, new JSONArray(alarm).toString());
        editor.apply();
        LogDebug(TAG, "scheduleLocalNotification " + title + " in " + delaySeconds + " s");
    }

    /**
     * Reads back a set stored by scheduleLocalNotification (a JSON array of strings).
     */
    public static Set<String> stringToStringSet(String value) {
        Set<String> set = new HashSet<>();
        try {
            JSONArray array = new JSONArray(value);
            for (int i = 0; i < array.length(); i++) {
                set.add(array.getString(i));
            }
        } catch (JSONException e) {
            LogError(TAG, "stringToStringSet: " + e.getMessage());
        }
        return set;
    }

    private static native void nativeSetSafeAreaInsets(int left, int top, int right, int bottom);
    private static native void nativeOnPurchaseVerificationSucceedForTracking(String sku);
}
