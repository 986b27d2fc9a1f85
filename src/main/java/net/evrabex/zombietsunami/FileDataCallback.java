package net.evrabex.zombietsunami;

import android.content.Context;
import android.util.Log;

import com.parse.GetDataCallback;
import com.parse.ParseException;

import java.io.OutputStream;

import net.evrabex.artemis.MobiApplication;

/**
 * Step 2 of loading data from cloud
 */
class FileDataCallback implements GetDataCallback {
    final ObjectLoadCallback callback;
    private final String finalFilename;
    private final String shortFilename;

    FileDataCallback(ObjectLoadCallback c, String finalFilename, String shortFilename) {
        callback = c;
        this.finalFilename = finalFilename;
        this.shortFilename = shortFilename;
    }


    /**
     * Last step of the load. The download is written under the flattened name, while native unzip
     * gets the short name, only once the file is written. The queue is unlocked even when the
     * download or the write failed.
     */
    public void done(byte[] data, ParseException e) {
        if (e == null) {
            try {
                OutputStream os = MobiApplication.getInstance().openFileOutput(
                        finalFilename, Context.MODE_PRIVATE);
                try {
                    os.write(data);
                } finally {
                    os.close();
                }
                MobiParseCloud.nativeAsyncUnzipFiles(shortFilename);
            } catch (Exception e2) {
                Log.e("MobiParseCloud", "Writing the downloaded save failed: " + Log.getStackTraceString(e2));
            }
        }
        MobiParseCloud.CloudUnlockQueue();
    }
}
