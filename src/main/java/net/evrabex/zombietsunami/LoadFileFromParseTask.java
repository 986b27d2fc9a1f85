/*
 * First step of a cloud load, run from the cloud queue: reads the locally stored last-sync id,
 * queries the ZTCloudSave row for the Facebook id and hands both to ObjectLoadCallback, which
 * decides whether to download.
 */
package net.evrabex.zombietsunami;

import com.parse.ParseObject;
import com.parse.ParseQuery;

class LoadFileFromParseTask implements Runnable {
    private final String shortFilename;
    private final String facebookId;

    LoadFileFromParseTask(String short_file_name, String facebook_id) {
        shortFilename = short_file_name;
        facebookId = facebook_id;
    }

    public void run() {
        String final_filename = MobiParseCloud.shortPathToFilename(shortFilename);
        try {
            long cloud_sync_id = MobiParseCloud.nativeLoadIdentifierForLastSyncWithParse();
            ParseQuery<ParseObject> query = ParseQuery.getQuery("ZTCloudSave");
            query.whereEqualTo("FacebookId", facebookId);

            // Launch get first object
            query.getFirstInBackground(new ObjectLoadCallback(this, cloud_sync_id, final_filename, shortFilename));
        } catch (Exception e) {
            // The queue was locked before this task ran, so every failure path must unlock it or
            // no later task starts.
            MobiParseCloud.CloudUnlockQueue();
        }
    }
}
