package net.evrabex.zombietsunami;

import android.util.Log;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;

/**
 * Step 1 of loading data from cloud, get parse object, ask for the file.
 */
class ObjectLoadCallback implements GetCallback<ParseObject> {
    final LoadFileFromParseTask task;
    private final long cloudSyncId;
    private final String finalFilename;
    private final String shortFilename;

    ObjectLoadCallback(LoadFileFromParseTask task, long cloud_sync_id, String final_filename, String short_filename) {
        this.task = task;
        cloudSyncId = cloud_sync_id;
        finalFilename = final_filename;
        shortFilename = short_filename;
    }

    /**
     * Every branch either unlocks the queue or hands the unlock on to FileDataCallback.
     */
    public void done(ParseObject parseObject, ParseException e) {
        if (e != null) {
            Log.e("MobiParseCloud", "Load Parse Object failed: " + Log.getStackTraceString(e));
            MobiParseCloud.CloudUnlockQueue();
        } else if (parseObject == null) {
            Log.e("MobiParseCloud", "No exception, but parseObject is null... weird...");
            MobiParseCloud.CloudUnlockQueue();
        } else {
            long remote_cloud_sync_id = parseObject.getLong("cloud_sync_id");
            // The remote sync id is given to native code before the comparison, whether or not a
            // download follows.
            MobiParseCloud.nativeSetCloudInfoSyncIdforParse(remote_cloud_sync_id);

            // We have a object, compare sync id
            if (cloudSyncId != remote_cloud_sync_id) {
                // Big chance cloud will be better. Download the file
                ParseFile parseFile = (ParseFile) parseObject.get("file");
                parseFile.getDataInBackground(new FileDataCallback(this, finalFilename, shortFilename));
            } else {
                // Local files are already in sync with the cloud
                MobiParseCloud.CloudUnlockQueue();
            }
        }
    }
}
