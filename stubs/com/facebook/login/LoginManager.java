// Stand-in for the Facebook SDK's LoginManager. Signing in is a screen of the service: it is
// started for a result on the game's activity (action LOGIN_ACTION, extra "permissions"), and its
// answer comes back through the activity's onActivityResult and the CallbackManager. RESULT_OK
// grants the extra "granted_permissions" (all asked ones when absent) and makes the current
// AccessToken; RESULT_OK with an extra "error" is a failed login; RESULT_CANCELED a cancel.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class LoginManager {
    public static final String LOGIN_ACTION = "com.facebook.login.LOGIN";
    public static final int REQUEST_CODE = 64206;
    private static final LoginManager INSTANCE = new LoginManager();

    private DefaultAudience defaultAudience = DefaultAudience.FRIENDS;
    private ArrayList<String> requested = new ArrayList<>();
    private boolean publish = false;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerScreen(REQUEST_CODE, callback, new CallbackManagerImpl.Answer<LoginResult>() {
            @Override
            public LoginResult onOk(Intent data) {
                Collection<String> granted = (data != null && data.hasExtra("granted_permissions"))
                        ? data.getStringArrayListExtra("granted_permissions") : requested;
                Set<String> permissions = new HashSet<>(granted);
                AccessToken current = AccessToken.getCurrentAccessToken();
                if (publish && current != null) {
                    permissions.addAll(current.getPermissions());
                }
                AccessToken token = new AccessToken("token-" + System.nanoTime(), permissions);
                AccessToken.setCurrentAccessToken(token);
                return new LoginResult(token);
            }
        });
    }

    public void setDefaultAudience(DefaultAudience audience) {
        defaultAudience = audience;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        start(activity, permissions, false);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        start(activity, permissions, true);
    }

    private void start(Activity activity, Collection<String> permissions, boolean publish) {
        this.requested = new ArrayList<>(permissions);
        this.publish = publish;
        Intent intent = new Intent(LOGIN_ACTION);
        intent.putStringArrayListExtra("permissions", requested);
        intent.putExtra("audience", defaultAudience.name());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
