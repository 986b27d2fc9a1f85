/*
 * Second step of a cloud save, reached once the ParseFile upload ends. On success it looks up the
 * player's ZTCloudSave row by Facebook id and hands the result to ObjectQueryCallback; on failure
 * it releases the queue lock so the next queued task can run.
 */
package net.evrabex.zombietsunami;

import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

/** Step 2 */

class FileSaveCallback implements SaveCallback {
    final SaveFileToParseTask task;
    private final String facebookId;
    private final ParseFile file;

    FileSaveCallback(SaveFileToParseTask task, String facebook_id, ParseFile parse_file) {
        this.task = task;
        facebookId = facebook_id;
        file = parse_file;
    }

    public void done(ParseException ex) {
        if (ex != null) {
            MobiParseCloud.CloudUnlockQueue();
        } else {
            // Save is sucessful, save file id on either new or existing ParseObject.
            ParseQuery<ParseObject> query = ParseQuery.getQuery("ZTCloudSave");
            // ObjectQueryCallback builds a new row on any lookup error.
            query.whereEqualTo("FacebookId", facebookId);
            query.getFirstInBackground(new ObjectQueryCallback(this, facebookId, file));
        }
    }
}
