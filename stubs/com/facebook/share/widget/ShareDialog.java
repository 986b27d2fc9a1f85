// Stand-in for the Facebook SDK's ShareDialog, a screen of the service like GameRequestDialog:
// started for a result (action ACTION); RESULT_OK succeeds with the post id the screen hands back
// (extra "post_id"), an extra "error" fails, RESULT_CANCELED cancels.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog {
    public static final String ACTION = "com.facebook.share.SHARE";
    public static final int REQUEST_CODE = 64208;

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void setShouldFailOnDataError(boolean shouldFailOnDataError) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        ((CallbackManagerImpl) callbackManager).registerScreen(REQUEST_CODE, callback, new CallbackManagerImpl.Answer<Sharer.Result>() {
            @Override
            public Sharer.Result onOk(Intent data) {
                return new Sharer.Result(data == null ? null : data.getStringExtra("post_id"));
            }
        });
    }

    public boolean canShow(ShareContent content) {
        return content != null;
    }

    public void show(ShareContent content) {
        activity.startActivityForResult(new Intent(ACTION), REQUEST_CODE);
    }
}
