/*
 * Robolectric tests for ZombieActivity's start-up, lifecycle, crash reporting and key encoding.
 * The tests read the fields that the library classes record, such as GameAnalytics.activity,
 * FMOD.context and the FirebaseCrashlytics logs and custom keys. Engine calls are checked through
 * engineLines and awaitEngine from GameTestBase.
 */
package net.evrabex.zombietsunami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.WindowManager;

import androidx.work.WorkManager;

import com.gameanalytics.sdk.GameAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import net.evrabex.artemis.DeviceProfile;
import net.evrabex.artemis.MobiActivity;
import net.evrabex.artemis.MobiApplication;

import org.fmod.FMOD;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ZombieActivityTest extends GameTestBase {

    @Test
    public void startBringsUpTheApplicationTheEngineAndTheServices() {
        // Static, so it is cleared first; the strict-mode checks below then see the supervisor
        // made by this start.
        ZombieActivity.m_anrSupervisor = null;
        // These hold before the activity starts: the application class has already set up
        // WorkManager, the device profile and the ad SDK ids.
        assertTrue(RuntimeEnvironment.getApplication() instanceof CombieApplication);
        assertTrue(WorkManager.isInitialized());
        assertTrue(DeviceProfile.isInitialized());
        assertEquals(Arrays.asList(GameIds.ids), AdSdk.ids);

        ActivityController<ZombieActivity> game = launchGame();
        ZombieActivity activity = game.get();
        assertSame(activity, MobiActivity.getInstance());
        assertSame(ZombieActivity.class, MobiApplication.getActivityClass());
        assertTrue(engineLines().contains("nativeGetOpenGLVersion()"));
        // The GL surface view is placed inside the activity's frame layout, which holds two
        // children in all.
        assertSame(activity.getFrameLayout(), ((android.view.View) activity.getGLSurfaceView()).getParent());
        assertEquals(2, activity.getFrameLayout().getChildCount());
        assertTrue(com.facebook.FacebookSdk.isInitialized());
        assertSame(activity, GameAnalytics.activity);
        assertSame(activity, FMOD.context);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode);

        // The ANR supervisor is made in strict mode at the first start; native loading ends it.
        assertTrue(ZombieActivity.m_anrSupervisor.GetStrictMode());
        // Marking native loading as done turns the supervisor's strict mode off.
        MobiActivity.SetNativeLoadingDone(true);
        assertFalse(ZombieActivity.m_anrSupervisor.GetStrictMode());

        assertFalse(activity.isDestroyed());
        // A full teardown must clear FMOD's context and leave the activity destroyed.
        game.pause().stop().destroy();
        assertNull(FMOD.context);
        assertTrue(activity.isDestroyed());
    }

    @Test
    public void lastStopReachesTheEngineAndTheListenerHearsPauseAndResume() throws Exception {
        final List<String> heard = new ArrayList<>();
        // Only resume and pause are overridden, so the list records the sequence resume, pause,
        // resume from launch, pause and restart; stop and start add nothing.
        MobiApplication.SetActivityLifecycleListener(new MobiApplication.MobiActivityLifecycleListener() {
            @Override
            public void onActivityResumed(Activity activity) {
                heard.add("resumed");
            }

            @Override
            public void onActivityPaused(Activity activity) {
                heard.add("paused");
            }
        });
        ActivityController<ZombieActivity> game = launchGame();
        game.pause();
        awaitEngine("nativeOnPause()");
        // Pausing reaches only nativeOnPause; nativeOnStop must wait until the activity is
        // stopped.
        assertFalse(engineLines().contains("nativeOnStop()"));
        game.stop();
        awaitEngine("nativeOnStop()");
        game.restart().start().resume();
        assertEquals(Arrays.asList("resumed", "paused", "resumed"), heard);
        // The listener is static on MobiApplication, so it is reset to keep it out of later tests.
        MobiApplication.SetActivityLifecycleListener(null);
    }

    @Test
    public void crashReportCarriesTheDeviceKeysAndTheMessage() throws Exception {
        launchGame();
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        MobiActivity.LogMessageToCrashReporter("boss level reached");
        // The message reaches Crashlytics asynchronously, so the test polls for up to 5 s in 10 ms
        // steps.
        long end = System.currentTimeMillis() + 5000;
        while (!crashlytics.logs.contains("boss level reached") && System.currentTimeMillis() < end) Thread.sleep(10);
        assertTrue(crashlytics.logs.contains("boss level reached"));
        // Each custom key must equal the matching DeviceProfile value or the device language.
        assertEquals(DeviceProfile.getTierString(), crashlytics.customKeys.get("tier"));
        assertEquals(DeviceProfile.getReason(), crashlytics.customKeys.get("reason"));
        assertEquals(DeviceProfile.getTotalRamMb(), crashlytics.customKeys.get("totalRamMb"));
        assertEquals(DeviceProfile.getRecommendedMaxAdsInitDelayMs(), crashlytics.customKeys.get("adsDelayMs"));
        assertEquals(MobiActivity.getLanguage(), crashlytics.customKeys.get("device language"));
    }

    @Test
    public void keyEncodingRoundTrips() {
        ZombieActivity activity = launchGame().get();
        String text = "MIIBIjANBgkq key text, longer than the key";
        // Encoding with the same key "69" must change the text and give one line with no newline,
        // and decoding must restore the text exactly.
        String encoded = activity.encodeXor(text, "69");
        assertNotEquals(text, encoded);
        assertFalse(encoded.contains("\n"));
        assertEquals(text, activity.decodeXor(encoded, "69"));
    }
}
