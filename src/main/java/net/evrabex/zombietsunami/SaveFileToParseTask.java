/*
 * First step of a cloud save, run from the cloud queue. When native code reports that an upload is
 * needed, it reads the whole flattened save file into memory, wraps it in a ParseFile with the
 * same name and uploads it, and FileSaveCallback continues the chain. The skip path and read
 * errors unlock the queue at once.
 */
package net.evrabex.zombietsunami;

import android.util.Log;

import com.parse.ParseFile;

import java.io.InputStream;

import net.evrabex.artemis.MobiApplication;

class SaveFileToParseTask implements Runnable {
    private final String shortFilename;
    private final String facebookId;

    SaveFileToParseTask(String filename, String facebook_id) {
        shortFilename = filename;
        facebookId = facebook_id;
    }

    public void run() {
        // Check first if upload needed.
        if (!MobiParseCloud.nativeGetParseCloudInfoNeedUpload()) {
            Log.e("MobiParseCloud", "Parse does not need an update.");
            // No callback follows on this path, so the queue must be unlocked here.
            MobiParseCloud.CloudUnlockQueue();
            return;
        }
        // Read file in a byte array
        String final_filename = MobiParseCloud.shortPathToFilename(shortFilename);
        try {
            InputStream is = MobiApplication.getInstance().openFileInput(final_filename);
            byte[] data = new byte[is.available()];
            is.read(data);
            is.close();

            // Save file in ParseFile object
            final ParseFile file = new ParseFile(final_filename, data);
            // The lock stays held until the callback chain ends in a later step.
            file.saveInBackground(new FileSaveCallback(this, facebookId, file));
        } catch (Exception e) {
            Log.e("MobiParseCloud", Log.getStackTraceString(e));
            // Any read or upload-setup error ends the task here and frees the queue for the next
            // one.
            MobiParseCloud.CloudUnlockQueue();
        }
    }
}
