// Stand-in for the Facebook SDK's ShareApi: shares without a dialog by posting to the player's
// feed on the Graph server; the answer goes to the callback.
package com.facebook.share;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.share.model.ShareContent;

public final class ShareApi {
    private final ShareContent content;
    private String message;

    public ShareApi(ShareContent content) {
        this.content = content;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean canShare() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        return content != null && token != null && token.getPermissions().contains("publish_actions");
    }

    /**
     * Only the message is posted and the content is ignored; the SDK's ShareApi posts the
     * content's link, photos or video.
     */
    public void share(final FacebookCallback<Sharer.Result> callback) {
        Bundle params = new Bundle();
        params.putString("message", message);
        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "me/feed", params, HttpMethod.POST);
        request.setCallback(new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if (response.getError() != null) {
                    callback.onError(new FacebookException(response.getError().getErrorMessage()));
                } else {
                    callback.onSuccess(new Sharer.Result(response.getJSONObject().optString("id")));
                }
            }
        });
        GraphRequest.executeBatchAsync(request);
    }
}
