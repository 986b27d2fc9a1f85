// Stand-in for the Facebook SDK's GameRequestDialog. The dialog is a screen of the service,
// started for a result on the activity (action ACTION, with the request's recipients, message and
// data); its answer comes back through onActivityResult and the CallbackManager: RESULT_OK sends
// the request to the Graph server, which gives it an id (RESULT_OK with an extra "error" fails),
// RESULT_CANCELED cancels.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookCallback;
import com.facebook.GraphServer;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;

public class GameRequestDialog {
    public static final String ACTION = "com.facebook.share.GAME_REQUEST";
    public static final int REQUEST_CODE = 64207;

    private final Activity activity;
    private GameRequestContent content;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public static class Result {
        private final String requestId;

        Result(String requestId) {
            this.requestId = requestId;
        }

        public String getRequestId() {
            return requestId;
        }
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        ((CallbackManagerImpl) callbackManager).registerScreen(REQUEST_CODE, callback, new CallbackManagerImpl.Answer<Result>() {
            @Override
            public Result onOk(Intent data) {
                String id = GraphServer.sendRequest(content.getRecipients(), content.getMessage(), content.getData());
                return new Result(id);
            }
        });
    }

    public void show(GameRequestContent content) {
        this.content = content;
        Intent intent = new Intent(ACTION);
        intent.putStringArrayListExtra("recipients", new ArrayList<>(content.getRecipients()));
        intent.putExtra("title", content.getTitle());
        intent.putExtra("message", content.getMessage());
        intent.putExtra("data", content.getData());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
