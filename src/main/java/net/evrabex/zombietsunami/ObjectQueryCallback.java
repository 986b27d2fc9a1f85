/*
 * Third step of a cloud save: fills the player's ZTCloudSave row with the Facebook id, the
 * uploaded file and the native sync id, then saves it, with ObjectSaveCallback as the final step.
 */
package net.evrabex.zombietsunami;

import android.util.Log;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;

class ObjectQueryCallback implements GetCallback<ParseObject> {
    final FileSaveCallback callback;
    private final String facebookId;
    private final ParseFile file;

    ObjectQueryCallback(FileSaveCallback c, String facebook_id, ParseFile parse_file) {
        callback = c;
        facebookId = facebook_id;
        file = parse_file;
    }

    public void done(ParseObject object, ParseException Ex) {
        if (Ex != null) {
            // Any lookup error, not only a missing row, is treated as a missing row, and a fresh
            // object is built in its place.
            Log.e("MobiParseCloud", "object not found, creating it. " + Log.getStackTraceString(Ex));
            object = new ParseObject("ZTCloudSave");
        }
        object.put("FacebookId", facebookId);
        object.put("file", file);
        // The stored sync id is what a later load compares against its local last-sync id to
        // decide whether to download.
        object.put("cloud_sync_id", MobiParseCloud.nativeGetSyncIdentifierForParse());
        object.saveInBackground(new ObjectSaveCallback(this));
    }
}
