package net.evrabex.artemis.anr;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import net.evrabex.artemis.DeviceProfile;
import net.evrabex.artemis.MobiActivity;

import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Watches the main thread from a thread of its own. Every CHECK_INTERVAL_MS it posts a tick to the
 * main looper; when a tick is not run within ANR_LIMIT_MS the main thread is not answering: the
 * ANR is reported to the crash reporter once, and the process exits with the probability given
 * to create (the low-end one when DeviceProfile.isLowEnd()). In strict mode, which the game keeps
 * on while its native loading runs, every ANR exits. The watch goes on, and a new ANR is reported
 * after the main thread has answered again.
 */
public class AnrSupervisor implements Runnable
{
    private static final String TAG = "AnrSupervisor";
    public static final long ANR_LIMIT_MS = 5000;
    public static final long CHECK_INTERVAL_MS = 1000;

    private final double m_ProbaToExit;
    private final double m_ProbaToExitLowEnd;
    private final Handler m_MainHandler = new Handler(Looper.getMainLooper());
    private final Random m_Random = new Random();
    private volatile boolean m_StrictMode = false;
    private Thread m_Thread = null;

    private AnrSupervisor(double probaToExit, double probaToExitLowEnd)
    {
        m_ProbaToExit = probaToExit;
        m_ProbaToExitLowEnd = probaToExitLowEnd;
    }

    public static AnrSupervisor create(double probaToExit, double probaToExitLowEnd)
    {
        return new AnrSupervisor(probaToExit, probaToExitLowEnd);
    }

    /**
     * Starts the watching thread unless it already runs.
     */
    public synchronized void start()
    {
        if (m_Thread != null && m_Thread.isAlive()) {
            return;
        }
        m_Thread = new Thread(this, TAG);
        m_Thread.setDaemon(true);
        m_Thread.start();
    }

    public void SetStrictMode(boolean strictMode)
    {
        m_StrictMode = strictMode;
    }

    public boolean GetStrictMode()
    {
        return m_StrictMode;
    }

    @Override
    public void run()
    {
        boolean reported = false;
        try {
            while (!Thread.currentThread().isInterrupted()) {
                final CountDownLatch tick = new CountDownLatch(1);
                m_MainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        tick.countDown();
                    }
                });
                if (tick.await(ANR_LIMIT_MS, TimeUnit.MILLISECONDS)) {
                    reported = false;
                    Thread.sleep(CHECK_INTERVAL_MS);
                } else if (!reported) {
                    reported = true;
                    onAnrDetected();
                }
            }
        } catch (InterruptedException e) {
            Log.i(TAG, "stopped");
        }
    }

    private void onAnrDetected()
    {
        boolean lowEnd = DeviceProfile.isLowEnd();
        double proba = lowEnd ? m_ProbaToExitLowEnd : m_ProbaToExit;
        boolean exit = m_StrictMode || m_Random.nextDouble() < proba;
        MobiActivity.LogMessageToCrashReporter("ANR detected: main thread blocked for more than " + ANR_LIMIT_MS
                + " ms, strict mode " + m_StrictMode + ", low end " + lowEnd + ", exit " + exit);
        if (exit) {
            Process.killProcess(Process.myPid());
        }
    }
}
