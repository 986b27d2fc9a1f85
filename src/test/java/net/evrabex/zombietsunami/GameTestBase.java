/*
 * The static block tees standard output so every line beginning "engine: " lands in a shared list,
 * which each test empties first and reads through engineLines or awaitEngine. The After method
 * clears, by reflection, the static instances that would otherwise tie the next test to this
 * test's application, and it stops supervisor threads. launchGame, idle and idleFor drive the
 * activity and the main looper, so posted work runs only when a test asks.
 */
package net.evrabex.zombietsunami;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.work.impl.WorkManagerImpl;

import com.facebook.GraphServer;

import net.evrabex.artemis.DeviceProfile;
import net.evrabex.artemis.MobiApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs each test in the game's host as Android runs one process: the application from the
 * manifest, and the engine stand-in's lines collected from standard output. Robolectric makes a
 * new application per test in the same JVM, so the process-wide singletons of the previous test
 * are let go after it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    /**
     * Also the lock for sPending, since output can arrive from the main thread, the GL thread and
     * others at once.
     */
    private static final List<String> sEngineLines = new ArrayList<>();
    /**
     * Holds the current line until its newline arrives.
     */
    private static final StringBuilder sPending = new StringBuilder();

    static {
        final PrintStream out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                // Every byte still goes to the real output first, so test logs look unchanged.
                out.write(b);
                synchronized (sEngineLines) {
                    if (b == '\n') {
                        // Only lines that begin with the prefix are kept, minus its 8 characters:
                        // "engine: foo(x)" becomes "foo(x)".
                        if (sPending.indexOf("engine: ") == 0) sEngineLines.add(sPending.substring(8));
                        sPending.setLength(0);
                    } else {
                        sPending.append((char) b);
                    }
                }
            }
        }, true));
    }

    @Before
    public void clearEngineLines() {
        synchronized (sEngineLines) {
            sEngineLines.clear();
        }
    }

    @After
    public void endProcess() throws Exception {
        Field instance = MobiApplication.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        deviceProfiled(false);
        // Both static WorkManager instances are cleared so WorkManager initializes against the
        // next application.
        for (String name : new String[] {"sDefaultInstance", "sDelegatedInstance"}) {
            Field workManager = WorkManagerImpl.class.getDeclaredField(name);
            workManager.setAccessible(true);
            workManager.set(null, null);
        }
        Field graphData = GraphServer.class.getDeclaredField("sData");
        graphData.setAccessible(true);
        graphData.set(null, null);
        // Supervisor threads would otherwise outlive the test and watch the next test's main
        // thread.
        stopAnrSupervisors();
    }

    private static void deviceProfiled(boolean profiled) throws Exception {
        Field initialized = DeviceProfile.class.getDeclaredField("m_Initialized");
        initialized.setAccessible(true);
        // False makes the next DeviceProfile.init profile the device again.
        initialized.set(null, profiled);
    }

    /** Profiles the device anew, as a new process on that device would. */
    protected static void profileDevice(String manufacturer, String model) throws Exception {
        // The flag is cleared first so init reads the new manufacturer and model instead of
        // keeping the old profile.
        deviceProfiled(false);
        ShadowBuild.setManufacturer(manufacturer);
        ShadowBuild.setModel(model);
        DeviceProfile.init(RuntimeEnvironment.getApplication());
    }

    protected static void stopAnrSupervisors() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("AnrSupervisor")) {
                // Each thread is interrupted and then joined, so this returns only after every
                // supervisor thread has ended.
                thread.interrupt();
                thread.join();
            }
        }
    }

    protected static ActivityController<ZombieActivity> launchGame() {
        return Robolectric.buildActivity(ZombieActivity.class).setup();
    }

    protected static void idle() {
        // Runs only the tasks due now; idleFor also advances the looper's clock by the given time.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The engine calls so far, each as "method(arguments)". */
    protected static List<String> engineLines() {
        synchronized (sEngineLines) {
            // A copy taken under the lock, so callers can iterate while other threads keep
            // appending.
            return new ArrayList<>(sEngineLines);
        }
    }

    /** Waits, running the main looper, until the engine got this call (GL-thread calls come late). */
    protected static void awaitEngine(String line) throws InterruptedException {
        // Polls every 10 ms for up to 5 s, running the main looper each time so work the engine
        // call depends on can progress.
        long end = System.currentTimeMillis() + 5000;
        while (!engineLines().contains(line)) {
            if (System.currentTimeMillis() > end) fail("engine never got " + line + ", got " + engineLines());
            idle();
            Thread.sleep(10);
        }
    }
}
