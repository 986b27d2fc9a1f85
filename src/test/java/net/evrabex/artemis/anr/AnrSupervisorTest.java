/*
 * Exercises AnrSupervisor against a main thread that stops answering. Each test starts from a
 * launched game with no supervisor thread left running and an empty Crashlytics log. It then
 * creates its own supervisor and sleeps the test's own main thread either past ANR_LIMIT_MS or
 * within it. Finally it checks whether an "ANR detected" line was logged and whether the process
 * was killed, outcomes that strict mode, the two arguments to create and the device tier decide
 * between.
 */
package net.evrabex.artemis.anr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Process;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import net.evrabex.artemis.DeviceProfile;
import net.evrabex.zombietsunami.GameTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

public class AnrSupervisorTest extends GameTestBase {

    @Before
    public void startWithoutTheGamesSupervisor() throws Exception {
        launchGame();
        // Any supervisor thread the launch started is stopped, so the single-thread count and the
        // kill checks below see only the one each test creates.
        stopAnrSupervisors();
        // Emptied so anrReported only finds lines written during this test.
        FirebaseCrashlytics.getInstance().logs.clear();
    }

    /** Holds the main thread (the test's) past the limit, then lets it answer again. */
    private static void hangMainThread(long millis) throws Exception {
        Thread.sleep(millis);
        // The sleep blocked the main looper so it could not answer; idle then runs what was posted
        // meanwhile, and the last 300 ms gives the supervisor thread time to act before the
        // assertions.
        idle();
        Thread.sleep(300);
    }

    private static boolean anrReported() {
        // Locks the log list while streaming it, since the supervisor thread may add lines from
        // its own thread.
        synchronized (FirebaseCrashlytics.getInstance().logs) {
            return FirebaseCrashlytics.getInstance().logs.stream().anyMatch(l -> l.startsWith("ANR detected"));
        }
    }

    @Test
    public void anrInStrictModeIsReportedAndExitsTheProcess() throws Exception {
        AnrSupervisor supervisor = AnrSupervisor.create(0.0, 0.0);
        supervisor.SetStrictMode(true);
        supervisor.start();
        // A second start must not spawn another thread; the count below expects exactly one named
        // AnrSupervisor.
        supervisor.start();
        assertEquals(1, Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("AnrSupervisor")).count());
        hangMainThread(AnrSupervisor.ANR_LIMIT_MS + 1500);
        assertTrue(anrReported());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void mainThreadAnsweringWithinTheLimitIsNoAnr() throws Exception {
        AnrSupervisor supervisor = AnrSupervisor.create(1.0, 1.0);
        supervisor.start();
        // 2000 ms is expected to stay below ANR_LIMIT_MS, so neither a report nor a kill may
        // follow.
        hangMainThread(2000);
        assertFalse(anrReported());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void outsideStrictModeTheProbabilityOfTheDeviceTierDecides() throws Exception {
        // Strict mode stays off, so the arguments decide: 0.0 applies to this device and only
        // reports, while the low-end device below uses 1.0 and is killed.
        AnrSupervisor supervisor = AnrSupervisor.create(0.0, 1.0);
        supervisor.start();
        hangMainThread(AnrSupervisor.ANR_LIMIT_MS + 1500);
        assertTrue(anrReported());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        // Profiling again as this model makes the device low end, so the second hang falls under
        // the second argument.
        profileDevice("samsung", "SM-A022F");
        assertTrue(DeviceProfile.isLowEnd());
        hangMainThread(AnrSupervisor.ANR_LIMIT_MS + 1500);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
