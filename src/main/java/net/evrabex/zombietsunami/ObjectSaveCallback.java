package net.evrabex.zombietsunami;

import com.parse.ParseException;
import com.parse.SaveCallback;

/** Last step of saving data to cloud, runs once the ParseObject is saved. */

class ObjectSaveCallback implements SaveCallback {
    final ObjectQueryCallback callback;

    ObjectSaveCallback(ObjectQueryCallback o_c) {
        callback = o_c;
    }

    /**
     * Last step of the save chain. The sync identifier is recorded only on success, but the queue
     * is unlocked either way.
     */
    public void done(ParseException objSaveEx) {
        if (objSaveEx == null) {
            // Save is sucessful.
            MobiParseCloud.nativeSaveIdentifierForLastSyncWithParse();
        }
        MobiParseCloud.CloudUnlockQueue();
    }
}
