/*
 * Sets up WorkManager when the process starts, keeps itself as a process-wide singleton, and
 * counts live activities through registered lifecycle callbacks. When that count drops to zero on
 * a stop, the attached MobiActivity gets CallNativeOnStop. Resume and pause events are also passed
 * on to one optional static listener. An activity attaches itself through AttachMobiActivity, and
 * getActivityClass falls back to MobiActivity when no class was set.
 */
package net.evrabex.artemis;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import androidx.multidex.MultiDexApplication;
import androidx.work.Configuration;
import androidx.work.WorkManager;


public class MobiApplication extends MultiDexApplication
{
    /**
     * Set only in onCreate, and only while still null, so the first instance created keeps the
     * slot.
     */
    private static MobiApplication mInstance;

    /**
     * Only read in onActivityStopped, through getInstance; AttachMobiActivity overwrites it.
     */
    private MobiActivity m_MobiActivity = null;                                  // The attached Mobi activity, notified when the application is really stopped

    public static final boolean PRE_ICS = false;
    public static final boolean POST_ICS = true;

    private static final class MobiActivityLifecycleCallbacks implements ActivityLifecycleCallbacks
    {
        /**
         * One counter is shared by both pairs of events: start and resume add one, pause and stop
         * subtract one. For one activity the sequence start 1, resume 2, pause 1, stop 0 reaches
         * zero only at the final stop.
         */
        int m_ActiveActivityCount = 0;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState)
        {
            Log.i("MobiApplication", "onActivityCreated:"+activity.getLocalClassName());
        }

        @Override
        public void onActivityDestroyed(Activity activity)
        {
            if (MobiBuildConfig.DEBUG) Log.i("MobiApplication", "onActivityDestroyed:"+activity.getLocalClassName());
        }

        @Override
        public void onActivityPaused(Activity activity)
        {
            // The count is decremented before the listener is told, so the listener sees the
            // updated state.
            m_ActiveActivityCount--;

            if (MobiBuildConfig.DEBUG) Log.i("MobiApplication", "onActivityPaused:"+activity.getLocalClassName()+" active activity count: "+m_ActiveActivityCount);

            if (m_ActivityLifecycleListener != null)
                m_ActivityLifecycleListener.onActivityPaused(activity);
        }

        @Override
        public void onActivityResumed(Activity activity)
        {
            m_ActiveActivityCount++;

            if (MobiBuildConfig.DEBUG) Log.i("MobiApplication", "onActivityResumed:"+activity.getLocalClassName()+" active activity count: "+m_ActiveActivityCount);

            if (m_ActivityLifecycleListener != null)
                m_ActivityLifecycleListener.onActivityResumed(activity);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState)
        {
            if (MobiBuildConfig.DEBUG) Log.i("MobiApplication", "onActivitySaveInstanceState:"+activity.getLocalClassName());
        }

        @Override
        public void onActivityStarted(Activity activity)
        {
            m_ActiveActivityCount++;

            Log.i("MobiApplication", "onActivityStarted:"+activity.getLocalClassName()+" active activity count: "+m_ActiveActivityCount);
        }

        @Override
        public void onActivityStopped(Activity activity)
        {
            m_ActiveActivityCount--;

            if (MobiBuildConfig.DEBUG) Log.i("MobiApplication", "onActivityStopped:"+activity.getLocalClassName()+" active activity count: "+m_ActiveActivityCount);
            // With two activities A and B during a handoff, B's start and resume keep the count
            // above zero while A pauses and stops, so only a real backgrounding reaches zero here.
            if (m_ActiveActivityCount == 0)
            {
                if (MobiBuildConfig.DEBUG) Log.e("MobiApplication", "onActivityStopped No more active activity! ZombieTsunami is really stopped");

                // The nested class is static, so the attached activity is reached through the
                // singleton. These callbacks are only registered once mInstance is set.
                if (getInstance().m_MobiActivity != null)
                    getInstance().m_MobiActivity.CallNativeOnStop();
            }
        }
    };

    public static interface MobiActivityLifecycleListener
    {
        public void onActivityResumed(Activity activity);
        public void onActivityPaused(Activity activity);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        // The check avoids a second initialize call. Any failure is swallowed and only logged in
        // debug builds, so startup continues.
        if(!WorkManager.isInitialized())
        {
            if (MobiBuildConfig.DEBUG)
                Log.d("MobiApplication", "Initializing Work Manager...");
            // Initialize WorkManager in the custom Application's onCreate()
            try
            {
                Configuration configuration = new Configuration.Builder().build();
                WorkManager.initialize(this, configuration);
            }
            catch (Exception e)
            {
                if (MobiBuildConfig.DEBUG)
                    Log.e("MobiApplication", "Exception while initializing Work Manager!");
            }
        }

        // Registration sits inside this check, so the callbacks are registered only once, by the
        // instance that takes the singleton slot.
        if (mInstance == null)
        {
            mInstance = this;
            if (POST_ICS)
                registerActivityLifecycleCallbacks(new MobiActivityLifecycleCallbacks());
        }

        // Init device profile
        DeviceProfile.init(this);

        // Init the application Mobi tracker
        InitMobiTrackerFromApplicationOnCreate();
    }

    /**
     * A second attach replaces the first activity after a debug-only error log. It then runs the
     * activity-level tracker init, which here only logs.
     */
    public void AttachMobiActivity(MobiActivity mobiActivity)
    {
        if (m_MobiActivity != null)
        {
            if (MobiBuildConfig.DEBUG) Log.e("MobiApplication", "AttachMobiActivity: activity already attached!");
        }
        m_MobiActivity = mobiActivity;

        // Init the main activity Mobi tracker
        InitMobiTrackerFromActivityOnCreate(mobiActivity);
    }

    // ------------------------------------------------------------------------
    // Init the application Mobi tracker
    public void InitMobiTrackerFromApplicationOnCreate()
    {
        if (MobiBuildConfig.DEBUG) Log.i("MobiApplication", "InitMobiTrackerFromApplicationOnCreate()");
    }

    // Init the main activity Mobi tracker
    public void InitMobiTrackerFromActivityOnCreate(Activity activity)
    {
        if (MobiBuildConfig.DEBUG) Log.i("MobiApplication", "InitMobiTrackerFromActivityOnCreate()");
    }

    public void onAdNetworkMgrInitialized()
    {
        if (MobiBuildConfig.DEBUG) Log.i("MobiApplication", "onAdNetworkMgrInitialized()");
    }

    // ------------------------------------------------------------------------

    public boolean HasMobiActivityLifecycleCallbacks()
    {
        // Returns the constant that gates registration in onCreate, so it reports whether the
        // lifecycle callbacks were installed.
        return POST_ICS;
    }

    public static final String MOBI_SHARED_PREFS_FILENAME = "mobi_shared_pref";
    private static Class <? extends Activity>	m_activityClass = null;

    protected static void setActivityClass(Class <? extends Activity>	cls)
    {
        m_activityClass = cls;
    }

    /**
     * If setActivityClass was never called, this logs an error and returns MobiActivity.class
     * instead of null.
     */
    public static Class <? extends Activity> getActivityClass()
    {
        if (m_activityClass != null)
            return m_activityClass;
        Log.e("MobiApplication", "no activity class!!!!");
        return MobiActivity.class;
    }

    /**
     * Returns null, after an error log, when called before onCreate has stored the instance.
     */
    public static MobiApplication getInstance()
    {
        if (mInstance == null)
        {
            Log.e("MobiApplication", "MobiApplication instance is null!!");
        }
        return mInstance;
    }

    public boolean isUsingGoogleCMP()
    {
        return false;
    }

    /**
     * Static, so one listener serves the whole process. Setting it to null stops forwarding, since
     * the callbacks check it on every resume and pause.
     */
    protected static MobiActivityLifecycleListener m_ActivityLifecycleListener = null;
    public static void SetActivityLifecycleListener(MobiActivityLifecycleListener m_Listener)
    {
        m_ActivityLifecycleListener = m_Listener;
    }
}
