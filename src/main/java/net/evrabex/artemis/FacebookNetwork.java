/*
 * Connects a native game layer to the Facebook Android SDK. Each public static entry point wraps a
 * login, Graph request, game request or photo post in a Runnable and appends it to a shared queue,
 * and FBProcessQueueAsync starts those blocks one at a time on the UI thread. A counter is raised
 * before a block starts and lowered from the completion path of that block's SDK callback, so the
 * next block waits until the previous one finishes. Results go back through the private native
 * methods, as notifications or as parsed friend, player and app-request records. InitSdk must run
 * first, and HandleActivityResult must receive activity results so that login and dialog callbacks
 * fire.
 */
package net.evrabex.artemis;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookNetwork {

    private static final boolean kFacebookScoreApiDeprecated = true;

    /**
     * Queue of pending blocks in first-in, first-out order: producers append at the end and
     * FBProcessQueueAsync takes from index 0, so blocks start in the order they were enqueued. The
     * Vector is also the monitor guarding the lock counter.
     */
    private static Vector<Runnable> fbQueue = new Vector<Runnable>();
    /**
     * Number of started blocks that have not finished. FBLockQueue raises it before a block runs
     * and the block's final callback lowers it, so 0 means idle and a new block may start. A block
     * path that never calls FBUnlockQueue leaves it at 1 and halts the whole queue. A path that
     * calls it twice drives it below 0, which also stops further starts, because only exactly 0 is
     * accepted.
     */
    private static int lock_process_queue = 0;

    /**
     * Permissions a token must hold for HasReadPermission and IsConnected to succeed. It starts
     * empty, so until SetRequiredReadPermissions runs, any token with a non-null permission set
     * counts as having read permission.
     */
    static private List <String> m_RequiredReadPermissions = new ArrayList<String>();
    /**
     * Extra permissions requested at login but never checked afterwards. Login appends them to the
     * required list, so declining one of them does not make the session count as disconnected.
     */
    static private List <String> m_OptionalReadPermissions = new ArrayList<String>();

    /**
     * Created in InitSdk and shared by every login, dialog and share callback registration.
     * HandleActivityResult feeds activity results into it, which triggers those callbacks and,
     * through them, the queue unlock.
     */
    private static CallbackManager m_CallbackManager;

    /**
     * Returns null until InitSdk has run.
     */
    static CallbackManager getCallbackManager() {
        return m_CallbackManager;
    }

    /**
     * True only when a current token exists, its permission set is non-null and the set contains
     * every required permission. With a required list of ["email","user_friends"] and a token
     * granting only "email", containsAll fails and the result is false.
     */
    static boolean HasReadPermission() {
        final AccessToken accessToken = mobiGetCurrentAccessToken();
        if (accessToken == null)
            return false;

        Set<String> permissions = accessToken.getPermissions();
        if (permissions == null)
            return false;

        if (permissions.containsAll(m_RequiredReadPermissions)) {
            return true;
        }

        return false;
    }

    /**
     * Checks only the single "publish_actions" permission and ignores the required read list, so a
     * token holding read permissions alone returns false.
     */
    static boolean HasPublishPermission() {
        final AccessToken accessToken = mobiGetCurrentAccessToken();
        if (accessToken == null)
            return false;

        Set<String> permissions = accessToken.getPermissions();
        if (permissions == null)
            return false;

        if (permissions.contains("publish_actions")) {
            return true;
        }

        return false;
    }

    /**
     * Turns off automatic app event logging before initializing, then creates the callback
     * manager. Calling it again replaces m_CallbackManager, and HandleActivityResult then stops
     * forwarding results to callbacks registered on the old manager.
     */
    static void InitSdk() {
        FacebookSdk.setAutoLogAppEventsEnabled(false);
        FacebookSdk.fullyInitialize();

        m_CallbackManager = CallbackManager.Factory.create();
    }

    /**
     * Reports whether an existing cached session is already usable, without showing any UI or
     * using the queue. It returns true only when IsConnected holds, and the inner
     * HasReadPermission check gives the same answer IsConnected already required. The result is
     * also written to the crash reporter log.
     */
    static boolean LoginViaCache() {
        boolean res = false;
        
        if (MobiBuildConfig.DEBUG)
            Log.i("FacebookNetwork", "LoginViaCache()");

        if (IsConnected() == true)
        {
            if (HasReadPermission() == true) {
                res = true;
            }
        }

        MobiActivity.LogMessageToCrashReporter("FacebookNetwork LoginViaCache res : " + res);
        
        return res;
    }

    /**
     * Enqueues a login block instead of logging in directly, so the login UI waits behind any
     * earlier queued work. nativeFacebookLoginDoneNotification fires only on success, a
     * cancellation sends no native call, and an error is reported as a lost connection.
     */
    static void Login() {
        if (MobiBuildConfig.DEBUG)
            Log.i("FacebookNetwork", "Login()");

        Runnable loginBlock = new Runnable() {
            @Override
            public void run() {
                if (MobiBuildConfig.DEBUG)
                    Log.i("FacebookNetwork", "Login block");

                // Even when the SDK is not initialized, the block must still release the queue, or
                // every later block would wait forever. No native notification is sent in this
                // case.
                if (FacebookSdk.isInitialized() == false)
                {
                    Log.e("FacebookNetwork", "Login with Facebook not initialized");
                    FBUnlockQueue();
                }
                else
                {
                    // Each outcome ends with FBUnlockQueue. The block itself returns as soon as
                    // the login UI is launched, so the queue has to stay locked until the user
                    // finishes.
                    LoginManager.getInstance().registerCallback(m_CallbackManager, new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            MobiActivity.LogMessageToCrashReporter("FacebookNetwork Login successful!");
                            Log.i("FacebookNetwork", "Login successful!");
                            nativeFacebookLoginDoneNotification();
                            FBUnlockQueue();
                        }

                        @Override
                        public void onCancel() {
                            MobiActivity.LogMessageToCrashReporter("FacebookNetwork Login cancelled");
                            Log.i("FacebookNetwork", "Login cancelled");
                            FBUnlockQueue();
                        }

                        @Override
                        public void onError(FacebookException exception) {
                            MobiActivity.LogMessageToCrashReporter("FacebookNetwork Login failed. Error: " + exception.getMessage());
                            Log.e("FacebookNetwork", "Login failed. Error: " + exception.getMessage());
                            // A FacebookException of any kind is reported to the native side as a
                            // lost internet connection.
                            nativeFacebookNoInternetConnection();
                            FBUnlockQueue();
                        }
                    });

                    // Copies into a new ArrayList because SetRequiredReadPermissions stores an
                    // Arrays.asList view, which is fixed-size and would throw
                    // UnsupportedOperationException on addAll. The two lists are concatenated as
                    // they are, so a name present in both appears twice.
                    List<String> requiredPermissions = new ArrayList<String>(m_RequiredReadPermissions);
                    requiredPermissions.addAll(m_OptionalReadPermissions);

                    // Starts the login flow from the game activity. Its result comes back through
                    // HandleActivityResult into m_CallbackManager, which then calls the callback
                    // registered above.
                    LoginManager.getInstance().logInWithReadPermissions(MobiActivity.getInstance(), requiredPermissions);
                }
            }
        };

        FBEnqueueBlockAsync(loginBlock);
    }

    /**
     * Logout also goes through the queue, so it cannot run in the middle of a request started by
     * an earlier block. The block finishes synchronously and unlocks right after notifying the
     * native side.
     */
    static void Logout() {
        if (MobiBuildConfig.DEBUG)
            Log.i("FacebookNetwork", "Logout");

        Runnable logoutBlock = new Runnable() {
            @Override
            public void run() {
                if (MobiBuildConfig.DEBUG)
                    Log.i("FacebookNetwork", "blockLogout");

                MobiActivity.LogMessageToCrashReporter("FacebookNetwork Logout");

                // Clears the SDK's current access token. Afterwards mobiGetCurrentAccessToken
                // returns null and IsConnected returns false.
                LoginManager.getInstance().logOut();

                nativeOnFacebookLogoutDoneNotification();
                FBUnlockQueue();
            }
        };

        FBEnqueueBlockAsync(logoutBlock);
    }

    /**
     * Non-blocking status check that reads SDK state directly instead of going through the queue.
     */
    static boolean IsConnected() {
        if (FacebookSdk.isInitialized() == false)
        {
            return false;
        }

        // connected only with an access token and the required read permissions
        return ((mobiGetCurrentAccessToken() != null) && (HasReadPermission()));
    }

    /**
     * Returns the raw token string for the native side. It returns an empty string rather than
     * null when there is no token or no token text, so callers only need to test for emptiness.
     */
    static String GetAccessToken() {

        if (MobiBuildConfig.DEBUG)
            Log.i("FacebookNetwork", "GetAccessToken");

        final AccessToken accessToken = mobiGetCurrentAccessToken();
        if (accessToken == null)
            return "";

        if (accessToken.getToken() == null)
            return "";

        return accessToken.getToken();
    }

    /**
     * The publish-permission request shares the queue with login, so it runs only after any
     * earlier Login block has completed.
     */
    static void AskPublishPermission() {
        if (MobiBuildConfig.DEBUG)
            Log.i("FacebookNetwork", "AskPublishPermission()");

        FBEnqueueBlockAsync(blockAskPublishPermission);
    }

    /**
     * A single shared Runnable instance: each AskPublishPermission call enqueues the same object
     * again, which works because the block keeps no per-call state.
     */
    static Runnable blockAskPublishPermission = new Runnable() {
        @Override
        public void run() {
            if (MobiBuildConfig.DEBUG)
                Log.i("FacebookNetwork", "blockAskPublishPermission");

            // first check if current session already has publish permission
            if (HasPublishPermission()) {
                if (MobiBuildConfig.DEBUG)
                    Log.i("FacebookNetwork", "blockAskPublishPermission: Current session has publish permission");

                nativeGotPublishPermissionNotification();
                FBUnlockQueue();
            }
            else {
                if (MobiBuildConfig.DEBUG)
                    Log.i("FacebookNetwork", "Requesting publish permission");

                // Requesting publish permission needs an existing read session. Without one, the
                // block only releases the queue and sends no notification.
                if(IsConnected() == false){
                    if (MobiBuildConfig.DEBUG)
                        Log.e("FacebookNetwork", "not connected, can't ask publish permission");
                    FBUnlockQueue();
                }
                else {
                    // Registers handlers for this request's outcomes. Every outcome releases the
                    // queue, success also notifies the native side, and errors are reported as a
                    // lost connection, as in Login.
                    LoginManager.getInstance().registerCallback(m_CallbackManager, new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            Log.i("FacebookNetwork", "Got publish permission");
                            nativeGotPublishPermissionNotification();
                            FBUnlockQueue();
                        }

                        @Override
                        public void onCancel() {
                            Log.i("FacebookNetwork", "Ask publish permission cancelled");
                            FBUnlockQueue();
                        }

                        @Override
                        public void onError(FacebookException exception) {
                            Log.e("FacebookNetwork", "Ask publish permission failed. Error:" + exception.getMessage());
                            nativeFacebookNoInternetConnection();
                            FBUnlockQueue();
                        }
                    });

                    // Sets the audience that the publish request asks for. The setting is stored
                    // on the shared LoginManager singleton, so it also applies to later requests
                    // made through it.
                    LoginManager.getInstance().setDefaultAudience(DefaultAudience.EVERYONE);
                    LoginManager.getInstance().logInWithPublishPermissions(MobiActivity.getInstance(), Arrays.asList("publish_actions"));
                }
            }
        }
    };

    /**
     * Checks whether the user likes the given page by querying me/likes/<page_id>. Only a
     * non-empty data array counts as a like and triggers the native notification; errors, null
     * responses and empty results send nothing.
     */
    static void GetUserLikeForID(final String page_id) {

        Runnable getUserLikeForIDBlock = new Runnable() {
            @Override
            public void run() {
                if (MobiBuildConfig.DEBUG)
                    Log.i("FacebookNetwork", "GetUserLikeForID me/likes/" + page_id);

                Bundle params = new Bundle();
                params.putString("fields", "id");

                // The token is read when the block runs, not when it was enqueued, so a Logout
                // queued earlier leaves this request with a null token.
                GraphRequest request = new GraphRequest(
                        mobiGetCurrentAccessToken(),
                        "me/likes/" + page_id,
                        params,
                        HttpMethod.GET);

                // Every branch of this callback, including both early returns, reaches
                // FBUnlockQueue exactly once.
                request.setCallback(new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {

                        if (response == null) {
                            if (MobiBuildConfig.DEBUG)
                                Log.e("FacebookNetwork", "GetUserLikeForID response is null");
                            FBUnlockQueue();
                            return;
                        }

                        FacebookRequestError error = response.getError();

                        if (error != null) {
                            if (MobiBuildConfig.DEBUG)
                                Log.e("FacebookNetwork", "error: " + error.toString());
                            FBUnlockQueue();
                            return;
                        }

                        JSONObject graphObject = response.getJSONObject();

                        if (graphObject != null) {
                            try {
                                // getJSONArray throws JSONException when data is missing or is not
                                // an array. The catch below only logs, and the unlock after it
                                // still runs.
                                JSONArray dataArray = graphObject.getJSONArray("data");
                                // For example, {"data":[{"id":"7"}]} has length 1 and notifies the
                                // native side, while {"data":[]} falls to the else branch and only
                                // logs.
                                if (dataArray.length() > 0) {
                                    if (MobiBuildConfig.DEBUG)
                                        Log.i("FacebookNetwork", "likes dataArray length > 0");
                                    nativeLikeEvrabexNotification();
                                } else {
                                    if (MobiBuildConfig.DEBUG)
                                        Log.i("FacebookNetwork", "getUserLikeForID graphObject is null");
                                }
                            } catch (JSONException exception) {
                                if (MobiBuildConfig.DEBUG)
                                    Log.e("FacebookNetwork", "getUserLikeForID: JSONException: " + Log.getStackTraceString(exception));
                            }

                        } else {
                            if (MobiBuildConfig.DEBUG)
                                Log.i("FacebookNetwork", "don't like, dataArray length < 0");
                        }
                        FBUnlockQueue();
                    }
                });
                // executeBatchAsync returns immediately, so the block ends while the queue stays
                // locked until onCompleted runs.
                GraphRequest.executeBatchAsync(request);
            }
        };

        FBEnqueueBlockAsync(getUserLikeForIDBlock);
    }

    /**
     * Queues the native list reset, so it runs after blocks enqueued before it and before blocks
     * enqueued after it, for example ahead of a following friends fetch that pushes new entries.
     */
    static void EnqueueBlockClearLists() {
        FBEnqueueBlockAsync(new Runnable() {
            @Override
            public void run() {
                nativeClearLists();
                FBUnlockQueue();
            }
        });
    }

    /**
     * Fetches me/friends and pushes each qualifying friend to the native side one at a time
     * through nativePushFriend. With installedFriendsOnly true, friends whose installed field is
     * false or missing are skipped.
     */
    static void EnqueueBlockGetFriendsDetails(final boolean installedFriendsOnly) {
        Runnable getFriendsDetails = new Runnable() {
            @Override
            public void run() {
                if (MobiBuildConfig.DEBUG)
                    Log.i("FacebookNetwork", "get friends block");

                Bundle params = new Bundle();
                // The scores object read further down is not among these fields. When a response
                // lacks it, each friend's score stays 0.
                String fields = "installed,name,gender,devices";
                params.putString("fields", fields);

                GraphRequest request = new GraphRequest(
                        mobiGetCurrentAccessToken(),
                        "me/friends", params, HttpMethod.GET);

                request.setCallback(new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {

                        if (response == null) {
                            if (MobiBuildConfig.DEBUG)
                                Log.e("FacebookNetwork", "enqueueBlockGetFriendsDetails response is null");
                        } else {
                            FacebookRequestError error = response.getError();

                            if (error != null) {
                                if (MobiBuildConfig.DEBUG)
                                    Log.e("FacebookNetwork", "error: " + error.toString());
                            } else {
                                JSONObject graphObject = response.getJSONObject();

                                if (graphObject != null) {
                                    try {
                                        JSONArray dataArray = graphObject.getJSONArray("data");
                                        if (dataArray.length() > 0) {
                                            for (int i = 0; i < dataArray.length(); i++) {
                                                // optJSONObject returns null for entries that are
                                                // not objects, and the null check below skips them.
                                                JSONObject person = dataArray.optJSONObject(i);

                                                if (person != null) {
																				
																					boolean installed = person.optBoolean("installed");
																					// With installedFriendsOnly false, every friend
																					// passes. With it true, {"installed":true} passes
																					// and an entry without installed is skipped, because
																					// optBoolean defaults to false.
																					if (!installedFriendsOnly || installed) {
																						boolean devicesIOS = false;
																						boolean devicesAndroid = false;
																						// Sets one flag per platform from the devices list.
																						// The os comparison is exact and case-sensitive, so
																						// only "Android" and "iOS" count and any other value
																						// is ignored. A friend with devices
																						// [{"os":"iOS"},{"os":"Android"}] gets both flags
																						// true.
																						JSONArray devices = person.optJSONArray("devices");
																						if (devices != null) {
																							for (int j = 0; j < devices.length(); j++) {
																								JSONObject dev = devices.optJSONObject(j);
																								if (dev != null) {
																									String os = dev.optString("os");
																									if (os != null) {
																										if (os.equals("Android"))
																											devicesAndroid = true;
																										else if (os.equals("iOS"))
																											devicesIOS = true;
																									}
																								}
																							}
																						}
																						
																						// Score stays 0 unless a scores entry belongs to
																						// this app. When several entries match, the last one
																						// in the array wins, because each match overwrites
																						// score.
																						int score = 0;
																						if(person.optJSONObject("scores") != null)
																						{
																							final JSONArray scores = person.optJSONObject("scores").optJSONArray("data");
                                                                                            for (int j = 0; j < scores.length(); j++)
                                                                                            {
                                                                                                JSONObject scoreObj = scores.optJSONObject(j);
                                                                                                if (scoreObj.optString("score") != null
                                                                                                && scoreObj.optJSONObject("application") != null
                                                                                                && scoreObj.optJSONObject("application").optString("id") != null)
                                                                                                {
                                                                                                    // Compares the entry's application id with the app
                                                                                                    // id returned by the native side. Entries from other
                                                                                                    // apps are only logged.
                                                                                                    if(scoreObj.optJSONObject("application").optString("id").equals(nativeGetFacebookAppID()))
                                                                                                    {
                                                                                                        if (MobiBuildConfig.DEBUG)
                                                                                                        {
                                                                                                            Log.i("FacebookNetwork", "Score for user " + scoreObj.optJSONObject("user").optString("name") +
                                                                                                            " from this app(" + (scoreObj.optJSONObject("application").optString("name")) +  "): " +
                                                                                                            scoreObj.optString("score"));
                                                                                                        }
                                                                                                        // The score arrives as a string and Integer.parseInt
                                                                                                        // converts it, so "1500" becomes 1500.
                                                                                                        score = Integer.parseInt(scoreObj.optString("score"));
                                                                                                    }
                                                                                                    else
                                                                                                    {
                                                                                                        if (MobiBuildConfig.DEBUG)
                                                                                                        {
                                                                                                            Log.i("FacebookNetwork", "Score for user " + scoreObj.optJSONObject("user").optString("name") +
                                                                                                                    " from another app(" + (scoreObj.optJSONObject("application").optString("name")) +  "):" +
                                                                                                                    scoreObj.optString("score"));
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
																						}
																						
																								// Called once per qualifying friend, in the order of
																								// the data array. id, name and gender come from
																								// optString, so missing fields arrive as empty
																								// strings.
																								nativePushFriend(person.optString("id"), person.optString("name"), person.optString("gender"), score, devicesIOS, devicesAndroid);
																					}
                                                }
                                            }
                                        }
                                    } catch (JSONException exception) {
                                        if (MobiBuildConfig.DEBUG)
                                            Log.e("FacebookNetwork", "enqueueBlockGetFriendsDetails: JSONException: " + Log.getStackTraceString(exception));
                                    }
                                } else if (MobiBuildConfig.DEBUG)
                                    Log.e("FacebookNetwork", "enqueueBlockGetFriendsDetails graphObject is null");
                            }
                        }
                        // Reached on every path of this callback, including null responses, errors
                        // and caught JSON exceptions, so the queue is released once per fetch.
                        FBUnlockQueue();
                    }
                });
                GraphRequest.executeBatchAsync(request);
            }
        };

        FBEnqueueBlockAsync(getFriendsDetails);
    }


    /**
     * Uses the same device and score parsing as the friends fetch, but on the me node, and
     * produces a single record for nativeSetPlayer. There is no installed filter here.
     */
    static void EnqueueBlockGetPlayerDetails() {
        Runnable getPlayerDetails = new Runnable() {
            @Override
            public void run() {
                if (MobiBuildConfig.DEBUG)
                    Log.i("FacebookNetwork", "get player details block");

                Bundle params = new Bundle();
                String fields = "installed,name,gender,devices";
                params.putString("fields", fields);

                // The response body itself is the player object, so there is no data array to
                // walk.
                GraphRequest request = new GraphRequest(
                        mobiGetCurrentAccessToken(),
                        "me", params, HttpMethod.GET);

                request.setCallback(new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {

                        if (response == null) {
                            if (MobiBuildConfig.DEBUG)
                                Log.e("FacebookNetwork", "enqueueBlockGetPlayerDetails response is null");
                        } else {
                            FacebookRequestError error = response.getError();

                            if (error != null) {
                                if (MobiBuildConfig.DEBUG)
                                    Log.e("FacebookNetwork", "error: " + error.toString());
                            } else {
                                JSONObject person = response.getJSONObject();

                                if (person != null) {
                                    if (person != null) {
                                        boolean devicesIOS = false;
                                        boolean devicesAndroid = false;
                                        JSONArray devices = person.optJSONArray("devices");
                                        if (devices != null) {
                                            for (int j = 0; j < devices.length(); j++) {
                                                JSONObject dev = devices.optJSONObject(j);
                                                if (dev != null) {
                                                    String os = dev.optString("os");
                                                    if (os != null) {
                                                        if (os.equals("Android"))
                                                            devicesAndroid = true;
                                                        else if (os.equals("iOS"))
                                                            devicesIOS = true;
                                                    }
                                                }
                                            }
                                        }

                                        int score = 0;
                                        if (person.optJSONObject("scores") != null) {
                                            final JSONArray scores = person.optJSONObject("scores").optJSONArray("data");
                                            for (int j = 0; j < scores.length(); j++)
                                            {
                                                JSONObject scoreObj = scores.optJSONObject(j);
                                                if (scoreObj.optString("score") != null
                                                && scoreObj.optJSONObject("application") != null
                                                && scoreObj.optJSONObject("application").optString("id") != null)
                                                {
                                                    if(scoreObj.optJSONObject("application").optString("id").equals(nativeGetFacebookAppID()))
                                                    {
                                                        if (MobiBuildConfig.DEBUG)
                                                        {
                                                            Log.i("FacebookNetwork", "Score for user " + scoreObj.optJSONObject("user").optString("name") +
                                                            " from this app(" + (scoreObj.optJSONObject("application").optString("name")) +  "): " +
                                                            scoreObj.optString("score"));
                                                        }
                                                        score = Integer.parseInt(scoreObj.optString("score"));
                                                    }
                                                    else
                                                    {
                                                        if (MobiBuildConfig.DEBUG)
                                                        {
                                                            Log.i("FacebookNetwork", "Score for user " + scoreObj.optJSONObject("user").optString("name") +
                                                                    " from another app(" + (scoreObj.optJSONObject("application").optString("name")) +  "):" +
                                                                    scoreObj.optString("score"));
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                        // Sent at most once per fetch. Nothing is sent when the
                                        // response is null, carries an error or has no JSON body.
                                        nativeSetPlayer(person.optString("id"), person.optString("name"), person.optString("gender"), score, devicesIOS, devicesAndroid);
                                    }
                                } else if (MobiBuildConfig.DEBUG)
                                    Log.e("FacebookNetwork", "enqueueBlockGetPlayerDetails graphObject is null");
                            }
                        }
                        FBUnlockQueue();
                    }
                });
                GraphRequest.executeBatchAsync(request);
            }
        };

        FBEnqueueBlockAsync(getPlayerDetails);
    }
    
    /**
     * Deletes one app request by its Graph id and reports that id back to the native side as
     * either done or done with error.
     */
    static void DeleteAppRequest(final String requestid) {
        Runnable deleteRequestBlock = new Runnable() {
            @Override
            public void run() {
                // The request id itself is the Graph path, sent as an HTTP DELETE with an empty
                // parameter bundle.
                GraphRequest request = new GraphRequest(
                        mobiGetCurrentAccessToken(),
                        requestid,
                        new Bundle(),
                        HttpMethod.DELETE);

                request.setCallback(new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {
                        if (response == null) {
                            if (MobiBuildConfig.DEBUG)
                                Log.e("FacebookNetwork", "DeleteAppRequest response is null");

                            // A null response counts as a failure for this request id.
                            nativeDeleteRequestDoneWithError(requestid);
                        } else {
                            FacebookRequestError error = response.getError();
                            if (error != null) {
                                if (MobiBuildConfig.DEBUG)
                                    Log.e("FacebookNetwork", "delete app request error.getRequestStatusCode() " + error.getRequestStatusCode());

                                // status 400 or 404 still counts the request as deleted
                                boolean forceDone = (error.getRequestStatusCode() == 400 || error.getRequestStatusCode() == 404);
                                if (MobiBuildConfig.DEBUG)
                                    Log.e("FacebookNetwork", "Error deleting app request (" + requestid + "): " + error.getErrorMessage());
                                // For example, a 404 response sets forceDone and reports
                                // nativeDeleteRequestDone, the same as a success, while a 500
                                // response reports nativeDeleteRequestDoneWithError.
                                if (forceDone) {
                                    if (MobiBuildConfig.DEBUG)
                                        Log.e("FacebookNetwork", "delete app request anyway...");
                                    nativeDeleteRequestDone(requestid);
                                } else {
                                    nativeDeleteRequestDoneWithError(requestid);
                                }
                            } else {
                                if (MobiBuildConfig.DEBUG)
                                    Log.i("FacebookNetwork", "App request deleted successfully " + requestid);
                                nativeDeleteRequestDone(requestid);
                            }
                        }
                        FBUnlockQueue();
                    }
                });

                GraphRequest.executeBatchAsync(request);
            }
        };
        FBEnqueueBlockAsync(deleteRequestBlock);
    }

    /**
     * Lists the user's incoming app requests and pushes only those that belong to this app and
     * carry a sender.
     */
    static void EnqueueGetAppRequests() {
        Runnable getAppRequestsBlock = new Runnable() {
            @Override
            public void run() {
                if (MobiBuildConfig.DEBUG)
                    Log.i("FacebookNetwork", "app requests block");

                Bundle params = new Bundle();
                // Of these fields, the parsing below reads application, from, id and data.
                params.putString("fields", "application,created_time,data,from,to,message,id");

                GraphRequest request = new GraphRequest(
                        mobiGetCurrentAccessToken(),
                        "me/apprequests",
                        params,
                        HttpMethod.GET);
                request.setCallback(new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {

                        if (response == null) {
                            if (MobiBuildConfig.DEBUG)
                                Log.e("FacebookNetwork", "enqueueGetAppRequests response is null");
                        } else {
                            FacebookRequestError error = response.getError();

                            if (error != null) {
                                if (MobiBuildConfig.DEBUG)
                                    Log.e("FacebookNetwork", "enqueueGetAppRequests error: " + error.toString());
                            } else {
                                JSONObject graphObject = response.getJSONObject();

                                if (graphObject != null) {
                                    try {
                                        JSONArray dataArray = graphObject.getJSONArray("data");
                                        if (dataArray.length() > 0) {
                                            for (int i = 0; i < dataArray.length(); i++) {
                                                JSONObject request = dataArray.optJSONObject(i);

                                                // The application object's id must equal
                                                // nativeGetFacebookAppID. A request with no
                                                // application object is skipped.
                                                if (request != null && request.optJSONObject("application") != null && request.optJSONObject("application").optString("id").equals(nativeGetFacebookAppID())) {
                                                    JSONObject fromObj = request.optJSONObject("from");
                                                    if (fromObj != null) {
                                                        // Pushes the request id, the sender id and the raw
                                                        // data string. A missing data field is pushed as an
                                                        // empty string.
                                                        nativePushAppRequest(request.optString("id"), fromObj.optString("id"), request.optString("data"));
                                                        if (MobiBuildConfig.DEBUG)
                                                            Log.i("FacebookNetwork", "app request from: " + fromObj.optString("name") + " (id: " + fromObj.optString("id") + "), data:" + request.optString("data"));
                                                    }
                                                }
                                            }
                                        }
                                    } catch (JSONException exception) {
                                        if (MobiBuildConfig.DEBUG)
                                            Log.e("FacebookNetwork", "enqueueBlockGetAppRequests: JSONException: " + Log.getStackTraceString(exception));
                                    }
                                } else if (MobiBuildConfig.DEBUG)
                                    Log.e("FacebookNetwork", "enqueueGetAppRequests graphObject is null");
                            }
                        }
                        FBUnlockQueue();
                    }
                });
                GraphRequest.executeBatchAsync(request);
            }
        };
        FBEnqueueBlockAsync(getAppRequestsBlock);
    }

    /**
     * Opens the game request dialog for the given recipients and maps its outcome to native calls.
     * invite selects the invite result callback; otherwise the request callbacks are used.
     */
    static void SendRequest(final String[] friends, final String message, final String data, final boolean invite) {

        if (MobiBuildConfig.DEBUG)
            Log.i("FacebookNetwork", "SendRequest, message: " + message + ", data: " + data);

        Runnable sendRequestBlock = new Runnable() {
            @Override
            public void run() {
                if (MobiBuildConfig.DEBUG)
                    Log.i("FacebookNetwork", "request block");

                // Arrays.asList wraps friends without copying it, and the same array is passed
                // back to the native callbacks below.
                List<String> recipients = Arrays.asList(friends);

                // The title comes from the native app name. data is passed through as given and is
                // also reported back in nativeSendRequestDone and the cancel and error calls.
                GameRequestContent content = new GameRequestContent.Builder()
                        .setMessage(message)
                        .setTitle(nativeGetFacebookAppName())
                        .setData(data)
                        .setRecipients(recipients)
                        .setObjectId(null)
                        .build();

                GameRequestDialog dialogSendRequest = new GameRequestDialog(MobiActivity.getInstance());
                dialogSendRequest.registerCallback(m_CallbackManager, new FacebookCallback<GameRequestDialog.Result>() {
                    @Override
                    public void onSuccess(GameRequestDialog.Result result) {
                        if (MobiBuildConfig.DEBUG)
                            Log.i("FacebookNetwork", "Request sent successfully");

                        // Invite outcomes map to (error, canceled) flags: success gives
                        // (false,false), cancel gives (false,true) and error gives (true,false).
                        // For plain requests, an empty friends array sends no native call, but the
                        // queue is still released.
                        if (invite == true)
                            nativeSendInviteDoneWithResult(friends, false, false);
                        else
                            if (friends.length > 0)
                                nativeSendRequestDone(friends, data, result.getRequestId());
                        FBUnlockQueue();
                    }

                    @Override
                    public void onCancel() {
                        if (MobiBuildConfig.DEBUG)
                            Log.i("FacebookNetwork", "send request cancelled");

                        if (invite == true)
                            nativeSendInviteDoneWithResult(friends, false, true);
                        else
                            if (friends.length > 0)
                                nativeSendRequestCancelled(friends, data);
                        FBUnlockQueue();
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        if (MobiBuildConfig.DEBUG)
                            Log.e("FacebookNetwork", "send request error: " + exception.getMessage());

                        if (invite == true)
                            nativeSendInviteDoneWithResult(friends, true, false);
                        else
                            if (friends.length > 0)
                                nativeSendRequestDoneWithError(friends, data);
                        FBUnlockQueue();
                    }
                });
                dialogSendRequest.show(content);
            }
        };
        FBEnqueueBlockAsync(sendRequestBlock);
    }

    /**
     * Only logs: no Graph call is made and nothing is enqueued, so no unlock is needed.
     */
    static void SendScore(final int score) {
        if (MobiBuildConfig.DEBUG)
            Log.i("FacebookNetwork", "SendScore (score: " + score + ") to me/scores/ is deprecated, return");
    }

    /**
     * Posts an action to a Graph path built from action and type. The object is either the escaped
     * title itself or an app URL carrying title, description and custom_param. The result is only
     * logged, and no native notification is sent.
     */
    static void SendStoryOld(final String action, final String type, final String p_title, final String p_description, final int custom_param) {
        if (MobiBuildConfig.DEBUG)
            Log.i("FacebookNetwork", "SendStory, action:" + action + ", type=" + type + ", title=" + p_title + ", description=" + p_description + ", param=" + custom_param);

        Runnable sendStoryBlock = new Runnable() {
            @Override
            public void run() {
                if (MobiBuildConfig.DEBUG)
                    Log.i("FacebookNetwork", "publish block (story)");

                // Replaces each double quote with pre-escaped entity text, then each ampersand
                // with %26. Doing quotes first keeps the inserted text intact, because it contains
                // no ampersand. For example, a"b&c becomes a%26quot%3Bb&c and then
                // a%26quot%3Bb%26c.
                String title = p_title.replace("\"", "%26quot%3B");
                String description = p_description.replace("\"", "%26quot%3B");

                title = title.replace("&", "%26");
                description = description.replace("&", "%26");
                try {
                    String graph_object = "";

                    // For type "profile", the escaped title is used directly as the object,
                    // without URLEncoder. Any other type builds the app URL below.
                    if (type.compareTo("profile") == 0)
                        graph_object = title + "&dumb=1";
                    else {

                        // title and description are URL-encoded once inside the query and again
                        // with the whole URL, so a space in the title becomes + and then %2B.
                        // custom_param is inserted as a plain integer.
                        graph_object = URLEncoder.encode(nativeGetFacebookAppGraphURL() +
                                "?type=" + type +
                                "&title=" + URLEncoder.encode(title, "utf-8") +
                                "&zt_description=" + URLEncoder.encode(description, "utf-8") +
                                "&zt_custom_param=" + custom_param +
                                "&dumb=1", "utf-8");
                    }

                    if (MobiBuildConfig.DEBUG)
                        Log.i("FacebookNetwork", "graph object is: " + graph_object);

                    // The whole query goes into the graph path, and the parameter bundle is null.
                    GraphRequest graphRequest = GraphRequest.newPostRequest(
                            mobiGetCurrentAccessToken(),
                            "me/scratchfever:" + action + "?" + type + "=" + graph_object,
                            null,
                            new GraphRequest.Callback() {
                                @Override
                                public void onCompleted(GraphResponse response) {
                                    if (response == null) {
                                        if (MobiBuildConfig.DEBUG)
                                            Log.i("FacebookNetwork", "send story, response is null");
                                    } else {
                                        FacebookRequestError error = response.getError();

                                        if (error != null) {
                                            //story posting failed
                                            if (MobiBuildConfig.DEBUG)
                                                Log.e("FacebookNetwork", "Sending OG Story Failed: " + error.getErrorMessage());
                                        } else {

                                            JSONObject graphObject = response.getJSONObject();

                                            if (graphObject != null) {
                                                //story has been posted
                                                String actionId = null;
                                                try {
                                                    actionId = graphObject.getString("id");
                                                    if (MobiBuildConfig.DEBUG)
                                                        Log.i("FacebookNetwork", "OG Action ID: " + actionId);
                                                } catch (JSONException e) {
                                                    if (MobiBuildConfig.DEBUG)
                                                        Log.e("FacebookNetwork", "enqueueBlockSendStory: JSONException: " + Log.getStackTraceString(e));
                                                }
                                            } else if (MobiBuildConfig.DEBUG)
                                                Log.i("FacebookNetwork", "send story, graph object is null");
                                        }
                                    }
                                    FBUnlockQueue();
                                }
                            });

                    if (MobiBuildConfig.DEBUG)
                        Log.i("FacebookNetwork", "Graph object: " + graphRequest.getGraphPath());

                    // The block returns here, and the unlock happens in the callback above.
                    GraphRequest.executeBatchAsync(graphRequest);
                } catch (Exception e) {
                    // Any exception while building the request, including
                    // UnsupportedEncodingException from URLEncoder, releases the queue here,
                    // because no callback will run.
                    FBUnlockQueue();
                    if (MobiBuildConfig.DEBUG)
                        Log.e("FacebookNetwork", "error: " + Log.getStackTraceString(e));
                }
            }
        };

        FBEnqueueBlockAsync(sendStoryBlock);
    }

    /**
     * Lifecycle hooks that only log in debug builds. They do not touch the queue or the SDK.
     */
    public static void HandleResume() {

        if (MobiBuildConfig.DEBUG)
            Log.i("FacebookNetwork", "HandleResume()");
    }


    public static void HandlePause() {
        if (MobiBuildConfig.DEBUG)
            Log.i("FacebookNetwork", "HandlePause()");
    }

    /**
     * Must be called from the activity's onActivityResult. Without it, login, publish-permission,
     * game request and share dialog results are never delivered through m_CallbackManager, and the
     * queue stays locked.
     */
    public static void HandleActivityResult(int requestCode, int resultCode, Intent data) {

        if (MobiBuildConfig.DEBUG)
            Log.i("FacebookNetwork", "HandleActivityResult()");

        if (m_CallbackManager != null)
            m_CallbackManager.onActivityResult(requestCode, resultCode, data);
        else
            Log.e("FacebookNetwork", "m_CallbackManager is null");
    }

    /**
     * Only appends; nothing starts until FBProcessQueueAsync is called. Vector methods are
     * synchronized, so appending from another thread is allowed.
     */
    static void FBEnqueueBlockAsync(Runnable newBlock) {
        fbQueue.addElement(newBlock);
    }

    /**
     * Starts at most one block per call, and only when no block is in progress, so the caller has
     * to invoke it repeatedly to drain the queue. For example, with blocks A and B queued, the
     * first call starts A and sets the counter to 1. Calls made while A's request is pending do
     * nothing, and after A's callback unlocks, the next call starts B.
     */
    static void FBProcessQueueAsync() {
        if (lock_process_queue == 0) {
            if (fbQueue.size() > 0) {
                Runnable firstBlock = fbQueue.elementAt(0);
                fbQueue.removeElementAt(0);

                // The lock is taken before posting to the UI thread, so a second call made before
                // the block runs cannot start another block.
                FBLockQueue();

                // Blocks show dialogs and login UI, so they run on the UI thread. runOnUiThread
                // runs the block immediately when already on the UI thread and posts it for later
                // otherwise.
                MobiActivity.getInstance().runOnUiThread(firstBlock);
            }
        }
    }

    /**
     * Called only by FBProcessQueueAsync. It synchronizes on fbQueue, as FBUnlockQueue does, so
     * increments and decrements do not interleave.
     */
    static void FBLockQueue() {
        synchronized (fbQueue) {
            lock_process_queue++;
            if (MobiBuildConfig.DEBUG)
                Log.i("FacebookNetwork", "FBLockQueue() " + lock_process_queue);
        }
    }

    /**
     * Each block must call this exactly once when its work ends, usually from an SDK callback
     * rather than from run. In debug builds, any value other than 0 afterwards is logged as an
     * error, since blocks run one at a time.
     */
    static void FBUnlockQueue() {
        synchronized (fbQueue) {
            lock_process_queue--;
            if (MobiBuildConfig.DEBUG) {
                Log.i("FacebookNetwork", "FBUnlockQueue() " + lock_process_queue);
                if (lock_process_queue != 0) {
                    for (int i = 0; i < 10; i++) Log.e("FacebookNetwork","FBUnlockQueue ERROR!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! " + lock_process_queue);
                }
            }
        }
    }

    /**
     * A marker block with no SDK work. Because it sits in the queue, its native call fires only
     * after every block enqueued before it has released the queue.
     */
    static void EnqueueSyncDoneNotification() {
        FBEnqueueBlockAsync(new Runnable() {
            @Override
            public void run() {
                nativeSynchronizationDoneNotification();
                FBUnlockQueue();
            }
        });
    }

    /**
     * Uses the same ordering as EnqueueSyncDoneNotification but sends a different native signal.
     */
    static void EnqueueSyncDoneWaitOneCycle() {
        FBEnqueueBlockAsync(new Runnable() {
            @Override
            public void run() {
                nativeSynchronizationDoneWaitOneCycle();
                FBUnlockQueue();
            }
        });
    }

    /**
     * Stores a fixed-size view of the array through Arrays.asList, so later changes to the
     * caller's array elements show up in permission checks. A null array throws
     * NullPointerException.
     */
    static void SetRequiredReadPermissions(String[] permissions) {
        m_RequiredReadPermissions = Arrays.asList(permissions);
    }

    /**
     * Follows the same rules as SetRequiredReadPermissions. The stored list is read only by Login.
     */
    static void SetOptionalReadPermissions(String[] permissions) {
        m_OptionalReadPermissions = Arrays.asList(permissions);
    }

    /**
     * Token lookup used by every check and request. It returns null when the SDK is not
     * initialized or when reading the token throws, and the exception message is sent to the crash
     * reporter instead of propagating.
     */
    static AccessToken mobiGetCurrentAccessToken()
	{
		if (FacebookSdk.isInitialized() == false)
			return null;	
			
		AccessToken accessToken = null;
		try {
			accessToken = AccessToken.getCurrentAccessToken();
		}
		catch (Exception exc) {
			MobiActivity.LogMessageToCrashReporter("FacebookNetwork.mobiGetCurrentAccessToken Exception : " + exc.getMessage());
			Log.e("FacebookNetwork","mobiGetCurrentAccessToken Exception : " + exc.getMessage());
		}
		
		return accessToken;
	}

    /**
     * One callback type for all share outcomes: each outcome only logs with the content's class
     * name and releases the queue once.
     */
    private static class FacebookNetworkShareResultCB implements FacebookCallback <Sharer.Result> {
        private ShareContent m_ShareContent;

        private FacebookNetworkShareResultCB(ShareContent shareContent) {
            m_ShareContent = shareContent;
        }

        @Override
        public void onCancel() {
            if (MobiBuildConfig.DEBUG)
                Log.i("FacebookNetwork", m_ShareContent.getClass().getName() + " request cancelled");
            FBUnlockQueue();
        }

        @Override
        public void onError(FacebookException e) {
            if (MobiBuildConfig.DEBUG)
                Log.e("FacebookNetwork", m_ShareContent.getClass().getName() + " request error: " + e.getMessage());
            FBUnlockQueue();
        }

        @Override
        public void onSuccess(Sharer.Result result) {
            if (MobiBuildConfig.DEBUG)
                Log.i("FacebookNetwork", m_ShareContent.getClass().getName() + " request sent successfully");
            FBUnlockQueue();
        }
    }

    /**
     * Shows the share dialog only when canShow accepts this content. When it does not, nothing is
     * shown and the registered callback never runs.
     */
    private static void ShareWithDialog(ShareContent shareContent) {
        ShareDialog shareDialog = new ShareDialog(MobiActivity.getInstance());
        shareDialog.setShouldFailOnDataError(false);
        shareDialog.registerCallback(m_CallbackManager, new FacebookNetworkShareResultCB(shareContent));

        if (shareDialog.canShow(shareContent))
            shareDialog.show(shareContent);
    }

    /**
     * Shares through the API without any UI. It requires publish_actions as checked by
     * HasPublishPermission, and the message is set only when non-null.
     */
    private static void ShareWithoutDialog(ShareContent shareContent, String message) {
        if (!HasPublishPermission()) {
            if (MobiBuildConfig.DEBUG)
                Log.e("FacebookNetwork", "ShareWithoutDialog: Publish permissions not found, can't share without dialog");
            return;
        }

        ShareApi shareApi = new ShareApi(shareContent);
        if (shareApi.canShare()) {
            if (message != null) {
                shareApi.setMessage(message);
            }

            // The outcome arrives through FacebookNetworkShareResultCB, which releases the queue.
            // When canShare is false, no callback is created.
            shareApi.share(new FacebookNetworkShareResultCB(shareContent));
        } else {
            if (MobiBuildConfig.DEBUG)
                Log.i("FacebookNetwork", "ShareWithoutDialog: canShare() == false");
        }
    }

    /**
     * Posts a photo by URL to me/photos with a caption. The outcome is only logged: neither
     * success nor a failed response triggers a native notification.
     */
    public static void SendImageUrlToPhotoAlbum(final String message, final String imageUrl) {

        if (MobiBuildConfig.DEBUG)
            Log.i("FacebookNetwork", "PostImageToPhotoAlbum: START");

            Runnable sendImageBlock = new Runnable() {
            @Override
            public void run() {

                try {
                    Bundle params = new Bundle();
                    params.putString("url", imageUrl);
                    params.putString("message", message);

                    if (MobiBuildConfig.DEBUG)
                        Log.i("FacebookNetwork", "PostImageUrlToPhotoAlbum: send image to photo album");

                    GraphRequest request = new GraphRequest(
                            mobiGetCurrentAccessToken(),
                            "me/photos",
                            params,
                            HttpMethod.POST);

                    request.setCallback(new GraphRequest.Callback() {
                        @Override
                        public void onCompleted(GraphResponse response) {
                            if (response == null) {
                                if (MobiBuildConfig.DEBUG)
                                    Log.i("FacebookNetwork", "PostImageUrlToPhotoAlbum: Posting image to Facebook failed, response is null");
                            } else {
                                FacebookRequestError error = response.getError();

                                if (error != null) {
                                    if (MobiBuildConfig.DEBUG)
                                        Log.e("FacebookNetwork", "PostImageUrlToPhotoAlbum: Posting image to Facebook failed: " + error.getErrorMessage());
                                } else {
                                    if (MobiBuildConfig.DEBUG)
                                        Log.i("FacebookNetwork", "PostImageUrlToPhotoAlbum: Image posted successfully to Facebook");
                                }
                            }
                            // Runs for every response, including null and error ones, once the
                            // upload request completes.
                            FBUnlockQueue();
                        }
                    });

                    GraphRequest.executeBatchAsync(request);
                } catch (Exception e) {
                    if (MobiBuildConfig.DEBUG)
                        Log.e("FacebookNetwork", "PostImageUrlToPhotoAlbum: IOException: " + Log.getStackTraceString(e));
                    // Only exceptions thrown while building or starting the request reach here.
                    // They get the generic error notification and release the queue, since no
                    // callback will run.
                    nativeFacebookGenericErrorNotification();
                    FBUnlockQueue();
                }
            }
        };
        FBEnqueueBlockAsync(sendImageBlock);
    }

    /**
     * Encodes raw pixels as JPEG and uploads the bytes to me/photos. imageData holds one ARGB int
     * per pixel in row order, so it needs at least width*height entries. jpegCompression is the
     * quality value passed to Bitmap.compress, from 0 to 100, where higher means better quality.
     */
    public static void SendImageToPhotoAlbum(final String message, int[] imageData, int width, int height, int jpegCompression) {

        if (MobiBuildConfig.DEBUG)
            Log.i("FacebookNetwork", "PostImageToPhotoAlbum: START");

            Runnable sendImageBlock = new Runnable() {
            @Override
            public void run() {
                // ARGB_8888 matches the one-int-per-pixel layout of imageData; for example, a 2x2
                // image needs 4 ints.
                Bitmap bmp = Bitmap.createBitmap(imageData, width, height, Bitmap.Config.ARGB_8888);

                //preparing the image for posting
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // compress writes the whole JPEG into the in-memory stream and returns false on
                // failure. The else branch below handles that case by unlocking without a native
                // notification.
                boolean success = bmp.compress(Bitmap.CompressFormat.JPEG, jpegCompression, stream);

                if (success == true) {
                    if (MobiBuildConfig.DEBUG)
                        Log.i("FacebookNetwork", "PostImageToPhotoAlbum: Image compression success");

                    try {
                        Bundle params = new Bundle();
                        // The JPEG bytes go in the source parameter, where
                        // SendImageUrlToPhotoAlbum passes url instead.
                        params.putByteArray("source", stream.toByteArray());
                        params.putString("message", message);

                        if (MobiBuildConfig.DEBUG)
                            Log.i("FacebookNetwork", "PostImageToPhotoAlbum: send image to photo album");

                        GraphRequest request = new GraphRequest(
                                mobiGetCurrentAccessToken(),
                                "me/photos",
                                params,
                                HttpMethod.POST);

                        request.setCallback(new GraphRequest.Callback() {
                            @Override
                            public void onCompleted(GraphResponse response) {
                                if (response == null) {
                                    if (MobiBuildConfig.DEBUG)
                                        Log.i("FacebookNetwork", "PostImageToPhotoAlbum: Posting image to Facebook failed, response is null");
                                } else {
                                    FacebookRequestError error = response.getError();

                                    if (error != null) {
                                        if (MobiBuildConfig.DEBUG)
                                            Log.e("FacebookNetwork", "PostImageToPhotoAlbum: Posting image to Facebook failed: " + error.getErrorMessage());
                                    } else {
                                        if (MobiBuildConfig.DEBUG)
                                            Log.i("FacebookNetwork", "PostImageToPhotoAlbum: Image posted successfully to Facebook");
                                    }
                                }
                                FBUnlockQueue();
                            }
                        });

                        GraphRequest.executeBatchAsync(request);
                    } catch (Exception e) {
                        if (MobiBuildConfig.DEBUG)
                            Log.e("FacebookNetwork", "PostImageToPhotoAlbum: IOException: " + Log.getStackTraceString(e));
                        nativeFacebookGenericErrorNotification();
                        FBUnlockQueue();
                    }
                } else {
                    if (MobiBuildConfig.DEBUG)
                        Log.e("FacebookNetwork", "PostImageToPhotoAlbum: Image compression failed");
                    FBUnlockQueue();
                }
            }
        };
        FBEnqueueBlockAsync(sendImageBlock);
    }

    // Native functions

    private static native void nativeFacebookLoginDoneNotification();


    private static native void nativeGotPublishPermissionNotification();

    private static native void nativeLikeEvrabexNotification();

    private static native void nativeTellFacebookToAskPublishPermissionInUpdate();

    /**
     * Receives the current user's record, with the same fields and flags that nativePushFriend
     * receives per friend.
     */
    private static native void nativeSetPlayer(String id, String name, String gender, int score, boolean ios, boolean android);

    /**
     * Called once for each accepted app request in EnqueueGetAppRequests.
     */
    private static native void nativePushAppRequest(String request_id, String user_id, String data);

    /**
     * Receives the same id that was passed to DeleteAppRequest, also when a 400 or 404 response is
     * treated as deleted.
     */
    private static native void nativeDeleteRequestDone(String request_id);

    private static native void nativeDeleteRequestDoneWithError(String request_id);

    private static native void nativeClearLists();

    private static native void nativePushFriend(String id, String name, String gender, int score, boolean ios, boolean android);

    private static native void nativeSynchronizationDoneNotification();

    private static native void nativeSynchronizationDoneWaitOneCycle();

    /**
     * requestID is the id taken from the game request dialog result.
     */
    private static native void nativeSendRequestDone(String[] selected_friend_ids, String data, String requestID);

    /**
     * In SendRequest, error and canceled are never both true.
     */
    private static native void nativeSendInviteDoneWithResult(String[] selected_friend_ids, boolean error, boolean canceled);

    private static native void nativeSendRequestCancelled(String[] selected_friend_ids, String data);

    private static native void nativeSendRequestDoneWithError(String[] selectedFriendIDs, String data);

    /**
     * Also used to report login and publish-permission errors of any kind.
     */
    private static native void nativeFacebookNoInternetConnection();

    /**
     * Base URL that SendStoryOld puts in front of its object query string.
     */
    private static native String nativeGetFacebookAppGraphURL();

    /**
     * Used to match both score entries and app requests to this app.
     */
    private static native String nativeGetFacebookAppID();

    /**
     * Supplies the title of the game request dialog.
     */
    private static native String nativeGetFacebookAppName();

    private static native String nativeGetFacebookAppNamespace();

    private static native void nativeFacebookGenericErrorNotification();

    private static native void nativePhotoSentNotification();

    private static native void nativeOnFacebookLogoutDoneNotification();

    private static native void nativeGotInvitableFriendsNotification(boolean error, int invitableFriendsCount);

    private static native void nativeClearInvitableFriendsList();

    private static native void nativeAppInviteDoneWithResult(boolean error, boolean canceled);

    private static native void nativeSuggestAppToFriendsDoneNotification();
}
