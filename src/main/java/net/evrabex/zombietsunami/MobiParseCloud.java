/*
 * Runs cloud save and load work as a FIFO queue of Runnables, one at a time on the UI thread.
 * CloudProcessQueueAsync takes the head only when the lock count is zero and raises the count;
 * each task must call CloudUnlockQueue exactly once, when its asynchronous chain ends on success
 * or failure, or no later task starts. Enqueuing only adds to the queue; while native code reports
 * that flushing is on, each unlock starts the next task, and an empty queue turns flushing off.
 */
package net.evrabex.zombietsunami;

import android.util.Log;

import java.util.Vector;

import net.evrabex.artemis.MobiActivity;

public class MobiParseCloud {
    /**
     * The Vector also serves as the monitor guarding the lock counter.
     */
    private static Vector<Runnable> CloudQueue = new Vector<Runnable>();

    /**
     * Number of tasks started and not yet finished; zero means the next task may start.
     */
    private static int cloud_lock_process_queue = 0;

    static void CloudEnqueueBlockAsync(Runnable block) {
        CloudQueue.addElement(block);
        if (cloud_lock_process_queue > 0) {
            //Cloud process is locked waiting for some callback.
            //CloudUnlockQueue() processes the next pending task while flushing.
        }
    }

    static void CloudLockQueue() {
        synchronized (CloudQueue) {
            cloud_lock_process_queue++;
        }
    }

    static void CloudUnlockQueue() {
        synchronized (CloudQueue) {
            // Decremented before the flushing check, so the count can reach zero and
            // CloudProcessQueueAsync can start the next task.
            cloud_lock_process_queue--;

            if (nativeGetFlushingQueue()) {
                if (CloudQueue.size() > 0) {
                    // We have still pending task!!
                    CloudProcessQueueAsync();
                } else {
                    nativeSetFlushingQueue(false);
                    Log.i("MobiCloud", "Flushing queue done!");
                }
            }
        }
    }

    static void CloudProcessQueueAsync() {
        if ((cloud_lock_process_queue == 0) && (CloudQueue.size() > 0)) {
            Runnable block = CloudQueue.elementAt(0);
            CloudQueue.removeElementAt(0);
            // Locking before posting keeps a second call from starting another task before this
            // one runs.
            CloudLockQueue();

            MobiActivity.getInstance().runOnUiThread(block);
        }
    }

    static String shortPathToFilename(String shortFilename) {
        return shortFilename.replace("disk://", "").replace("/", "_");
    }

    static void EnqueueCleanUp() {
        CloudEnqueueBlockAsync(new Runnable() {
            @Override
            public void run() {
                // The native call returns before the unlock, so these tasks finish in one step.
                nativeAsyncCleanUp();
                CloudUnlockQueue();
            }
        });
    }

    static void EnqueueCompareSavedGamesAndPrepareUpload() {
        CloudEnqueueBlockAsync(new Runnable() {
            @Override
            public void run() {
                nativeAsyncCompareSavedGamesAndPrepareUpload();
                CloudUnlockQueue();
            }
        });
    }

    static void EnqueueSaveFileToParse(String shortFilename, String str_facebook_id) {
        CloudEnqueueBlockAsync(new SaveFileToParseTask(shortFilename, str_facebook_id));
    }

    static void EnqueueLoadFileFromParse(String shortFilename, String str_facebook_id) {
        CloudEnqueueBlockAsync(new LoadFileFromParseTask(shortFilename, str_facebook_id));
    }

    // Native functions to access c++ code
    public static native void nativeAsyncCleanUp();

    public static native void nativeSetFlushingQueue(boolean flushingQueue);

    public static native boolean nativeGetFlushingQueue();

    public static native void nativeSaveIdentifierForLastSyncWithParse();

    public static native long nativeLoadIdentifierForLastSyncWithParse();

    public static native void nativeAsyncCompareSavedGamesAndPrepareUpload();

    public static native long nativeGetSyncIdentifierForParse();

    public static native void nativeSetCloudInfoSyncIdforParse(long sync_id);

    public static native boolean nativeGetParseCloudInfoNeedUpload();

    public static native void nativeAsyncUnzipFiles(String shortFilename);
}
