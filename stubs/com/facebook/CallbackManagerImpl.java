// Stand-in for the Facebook SDK's callback manager. The service's screens (sign-in, game request,
// share) are started for a result on the game's activity and register here, under their request
// code, what their answer does: RESULT_CANCELED cancels, RESULT_OK with an extra "error" fails,
// any other RESULT_OK succeeds with what the screen makes of it.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public final class CallbackManagerImpl implements CallbackManager {
    public interface Answer<RESULT> {
        RESULT onOk(Intent data);
    }

    private final Map<Integer, ScreenCallback<?>> callbacks = new HashMap<>();

    private static final class ScreenCallback<RESULT> {
        final FacebookCallback<RESULT> callback;
        final Answer<RESULT> answer;

        ScreenCallback(FacebookCallback<RESULT> callback, Answer<RESULT> answer) {
            this.callback = callback;
            this.answer = answer;
        }

        void onActivityResult(int resultCode, Intent data) {
            if (resultCode != Activity.RESULT_OK) {
                callback.onCancel();
            } else if (data != null && data.getStringExtra("error") != null) {
                callback.onError(new FacebookException(data.getStringExtra("error")));
            } else {
                callback.onSuccess(answer.onOk(data));
            }
        }
    }

    public <RESULT> void registerScreen(int requestCode, FacebookCallback<RESULT> callback, Answer<RESULT> answer) {
        callbacks.put(requestCode, new ScreenCallback<>(callback, answer));
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ScreenCallback<?> callback = callbacks.get(requestCode);
        if (callback == null) return false;
        callback.onActivityResult(resultCode, data);
        return true;
    }
}
