/*
 * Bridges the game's native layer and the Facebook Android SDK. Native code calls these static
 * methods, and most of them wrap their work in a Runnable and append it to fbQueue instead of
 * running it at once. FBProcessQueueAsync starts the head block on the UI thread only while
 * lock_process_queue is 0, and raises the count when it does. That block, or the Graph request or
 * dialog callback it starts, must then call FBUnlockQueue exactly once so the next block can
 * start. Login and permission blocks hand that unlock to SessionStatusCallback through its static
 * flags. Outcomes go back to the game through the private native methods, and the shared session
 * lives in mCurrentSession and the SDK's active session.
 */
package net.evrabex.zombietsunami;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.internal.SessionTracker;
import com.facebook.internal.Utility;
import com.facebook.model.GraphObject;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import net.evrabex.artemis.MobiActivity;
import net.evrabex.artemis.MobiBuildConfig;

import org.json.JSONArray;
import org.json.JSONObject;

public class MobiFacebook {
	/**
	 * Set by the player-details callback to the "id" of the "me" response, just before
	 * nativeSetPlayer runs; it stays null until that request succeeds.
	 */
	public static String playerId;
	static public final int LOGIN_ACTIVITY_CODE = 100;
	static public final int REAUTH_ACTIVITY_CODE = 100;
	
	/**
	 * Replaced by every login block; it is only used there to fetch a session it can restore.
	 */
	private static SessionTracker mSessionTracker;
	/**
	 * Shared by login, loginViaCache, the permission block, isConnected and logout. Most Graph
	 * requests below use Session.getActiveSession() instead, which login sets to the same session
	 * when it builds a new one.
	 */
	private static Session mCurrentSession = null;
	
	/**
	 * FIFO of blocks waiting to run; a block is removed from the head just before it is
	 * dispatched.
	 */
	private static Vector<Runnable> fbQueue = new Vector<Runnable>();
	
	/**
	 * Number of blocks currently running. It is 0 when idle, and dispatch raises it to 1. Each
	 * block's single unlock brings it back to 0, so a block that never unlocks stops the queue
	 * from advancing.
	 */
	private static int lock_process_queue = 0;
	
	/**
	 * Only appends; the block runs later, once every earlier block has been dispatched and has
	 * unlocked.
	 */
	static void FBEnqueueBlockAsync(Runnable block) {
		fbQueue.addElement(block);
	}
	
	static void FBLockQueue() {
		// Increment and decrement both synchronize on the queue, so the two never interleave on
		// the counter.
		synchronized (fbQueue) {
			lock_process_queue++;
			if (MobiBuildConfig.DEBUG)
				Log.i("MobiFacebook", "FBLockQueue() " + lock_process_queue);
		}
	}
	
	static void FBProcessQueueAsync() {
		// Dispatches at most one block per call, and only when nothing is running. For example,
		// three queued blocks need three calls, each made after the previous block has unlocked,
		// to drain the queue.
		if (lock_process_queue == 0 && fbQueue.size() > 0) {
			Runnable run = fbQueue.elementAt(0);
			fbQueue.removeElementAt(0);
			// Locks before posting, so a second call made before the UI thread runs the block sees
			// a nonzero count and waits.
			FBLockQueue();
			// The block runs on the UI thread, where the dialogs and session requests it starts
			// are created.
			MobiActivity.getInstance().runOnUiThread(run);
		}
	}
	
	static void FBUnlockQueue() {
		synchronized (fbQueue) {
			lock_process_queue--;
			if (MobiBuildConfig.DEBUG) {
				Log.i("MobiFacebook", "FBUnlockQueue() " + lock_process_queue);
				// Only one block runs at a time, so after an unlock the count should be back to 0;
				// any other value is logged loudly in debug builds.
				if (lock_process_queue != 0)
				{
					for (int i = 0; i < 10; i++)
						Log.e("MobiFacebook", "FBUnlockQueue ERROR!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! " + lock_process_queue);
				}
			}
		}
	}
	
	// Publish permissions requested from the user
	private static final List<String> PERMISSIONS = Arrays.asList(
			"publish_actions");
	
	/**
	 * Single instance used by login, loginViaCache and the permission request; its flags are
	 * static, so the request that set them last decides what it does.
	 */
	private static Session.StatusCallback statusCallback = new SessionStatusCallback();
	
	
	/**
	 * Handles session state changes. It reports a login failure, a missing or newly granted
	 * publish permission to native code, and releases the queue lock for queued session requests.
	 */
	public static class SessionStatusCallback implements Session.StatusCallback {
		
		/**
		 * Set true only by loginViaCache, so that a session restored without publish_actions asks
		 * native code to prompt for it.
		 */
		private static boolean m_NeedAskPublishPermission = false;
		/**
		 * Set true by the queued login and permission blocks, whose lock must be released here
		 * instead of in the block.
		 */
		private static boolean m_needUnlockQueue = false;
		
		public static void setNeedAskPublishPermission(boolean need) {
			m_NeedAskPublishPermission = need;
		}
		
		public static void setNeedUnlockQueue(boolean need) {
			m_needUnlockQueue = need;
		}
		
		@SuppressWarnings("deprecation")
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			if (MobiBuildConfig.DEBUG) {
				Log.i("MobiFacebook", "state change callback state=" + state.name() + ", exception=" + ((exception != null) ? exception.toString() : "none"));
			}
			// A CLOSED_LOGIN_FAILED state with an authorization exception is reported to native
			// code as a missing connection. Other failures are not reported.
			if (state == SessionState.CLOSED_LOGIN_FAILED)
			{
				if (exception != null && exception instanceof FacebookAuthorizationException)
				{
					Log.i("MobiFacebook", "don't have internet connection");
					nativeFacebookNoInternetConnection();
				}
			}
			else if (state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED)
			{
				// Example: a cache login opens a session with only read permissions, so native
				// code is told to ask for publish permission. If publish_actions is already
				// present, the else-if branch reports the grant instead.
				if (m_NeedAskPublishPermission && hasPublishPermission() == false)
				{
					// a cancelled operation is ignored
					if (!(exception != null && exception instanceof FacebookOperationCanceledException))
					{
						Log.i("MobiFacebook", "don't have publish permission yet");
						nativeTellFacebookToAskPublishPermissionInUpdate();
					}
				}
				else if (hasPublishPermission())
				{
					Log.i("MobiFacebook", "Got publish permission");
					nativeGotPublishPermissionNotification();
				}
			}
			
			// Unlocks at most once per request, because the flag is cleared straight after use. The
			// opening state comes before the request ends, so it does not unlock.
			if (m_needUnlockQueue && state != SessionState.OPENING)
			{
				Log.i("MobiFacebook", "it was an internal call");
				FBUnlockQueue();
				m_needUnlockQueue = false;
			}
		}
	}
	
	/** the block to request publish permission */
	static Runnable blockAskPublishPermission = new Runnable() {
		
		public void run() {
			if (MobiBuildConfig.DEBUG) {
				Log.i("MobiFacebook", "askPublishPermission block");
			}
			// Nothing to request, so the block unlocks at once; otherwise no callback would ever
			// free the queue.
			if (hasPublishPermission())
			{
				if (MobiBuildConfig.DEBUG)
				{
					Log.i("MobiFacebook", "blockAskPublishPermission: Current session has publish permission");
				}
				
				FBUnlockQueue();
			}
			else
			{
				if (MobiBuildConfig.DEBUG)
				{
					Log.i("MobiFacebook", "Requesting publish permission");
				}
				
				// New permissions can only be requested on the open session held in
				// mCurrentSession.
				if (! isConnected())
				{
					if (MobiBuildConfig.DEBUG)
					{
						Log.e("MobiFacebook", "not connected, can't ask publish permission");
					}
					FBUnlockQueue();
				}
				else
				{
					Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(MobiActivity.getInstance(), PERMISSIONS);
					newPermissionsRequest.setDefaultAudience(SessionDefaultAudience.EVERYONE);
					newPermissionsRequest.setRequestCode(REAUTH_ACTIVITY_CODE);
					
					// Clearing the ask flag makes the callback for this request report a grant
					// rather than ask native code to prompt again. Arming the unlock flag lets it
					// free the queue when the request settles.
					SessionStatusCallback.setNeedAskPublishPermission(false);
					SessionStatusCallback.setNeedUnlockQueue(true);
					newPermissionsRequest.setCallback(statusCallback);
					// The block returns with the queue still locked; statusCallback releases it on
					// the first state other than OPENING.
					mCurrentSession.requestNewPublishPermissions(newPermissionsRequest);
				}
			}
		}
	};
	
	/**
	 * Queued so that it runs only after any pending login block has opened the session.
	 */
	static void askPublishPermission() {
		FBEnqueueBlockAsync(blockAskPublishPermission);
	}
	
	/**
	 * Checks the SDK's active session rather than mCurrentSession. It returns false when there is
	 * no session or no permission list.
	 */
	static boolean hasPublishPermission() {
		boolean hasPublishPermission = false;
		if (Session.getActiveSession() != null)
		{
			List<String> tmp_permissions = Session.getActiveSession().getPermissions();
			if (tmp_permissions != null && tmp_permissions.contains("publish_actions"))
			{
				hasPublishPermission = true;
			}
		}
		return hasPublishPermission;
	}
	
	static boolean isConnected() {
		// isOpened covers both OPENED and OPENED_TOKEN_UPDATED; a null mCurrentSession counts as
		// not connected.
		return (mCurrentSession != null && mCurrentSession.getState().isOpened());
	}
	
	/**
	 * Queued login. It reuses a cached open session when there is one. Otherwise it creates and
	 * opens a new one with read permissions. The queue is unlocked by statusCallback once
	 * openForRead has opened the session or failed, or at once when the session is already open.
	 */
	static void login() {
		if (MobiBuildConfig.DEBUG) {
			Log.i("MobiFacebook", "loginAndProcess()");
		}
		FBEnqueueBlockAsync( new Runnable() {
			public void run() {
				// The tracker gets a no-op callback and false for starting tracking; it is used
				// only to look up an existing session.
				mSessionTracker = new SessionTracker(MobiActivity.getInstance(), new Session.StatusCallback() {
					@Override
					public void call(Session session, SessionState state, Exception exception) {
					}
				}, null, false);
				
				// The application id comes from the app manifest's metadata.
				String applicationId = Utility.getMetadataApplicationId(MobiActivity.getInstance());
				
				// try to restore from cache
				mCurrentSession = mSessionTracker.getSession();
				
				// if there is no session or it is closed, create a new one
				if ((mCurrentSession == null) || mCurrentSession.getState().isClosed()) {
					// Detaches the stale or missing session from the tracker before a replacement
					// is built.
					mSessionTracker.setSession(null);
					
					Session session = new Session.Builder(MobiActivity.getInstance()).setApplicationId(applicationId).build();
					// Made active so that the later queued requests, which all use
					// getActiveSession, run on this session.
					Session.setActiveSession(session);
					
					mCurrentSession = session;
				}
				
				// open the session for reading if it isn't opened yet
				if (!mCurrentSession.isOpened()) {
					Session.OpenRequest openRequest = new Session.OpenRequest(MobiActivity.getInstance());
					
					// Audience of user's posts to everyone
					openRequest.setDefaultAudience(SessionDefaultAudience.EVERYONE);
					// Only read permissions are requested here; publish_actions is requested
					// separately through blockAskPublishPermission.
					openRequest.setPermissions(Arrays.asList("user_likes", "user_friends"));
					openRequest.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);
					// The login activity's result comes back under this request code.
					openRequest.setRequestCode(LOGIN_ACTIVITY_CODE);
					
					SessionStatusCallback.setNeedAskPublishPermission(false);
					SessionStatusCallback.setNeedUnlockQueue(true);
					openRequest.setCallback(statusCallback);
					mCurrentSession.openForRead(openRequest);
					
				} else {
					// The session is already open, so no state callback will arrive; the lock must
					// be released here.
					FBUnlockQueue();
				}
			}
		});
	}
	
	/**
	 * Not queued and takes no lock. It asks the SDK to open a cached session without showing login
	 * UI (false). It returns true whenever a session object came back. It arms the ask flag and
	 * disarms the unlock flag, so the callback may prompt for publish permission but never touches
	 * the queue count.
	 */
	static boolean loginViaCache() {
		if (MobiBuildConfig.DEBUG) {
			Log.i("MobiFacebook", "loginViaCache()");
		}
		boolean res = false;
		
		SessionStatusCallback.setNeedAskPublishPermission(true);
		SessionStatusCallback.setNeedUnlockQueue(false);
		// Also stores the session in mCurrentSession, which isConnected and the permission block
		// read later.
		mCurrentSession = Session.openActiveSession(MobiActivity.getInstance(), false, statusCallback);
		if (mCurrentSession == null)
		{
			if (MobiBuildConfig.DEBUG)
			{
				Log.i("MobiFacebook", "no active session");
			}
		}
		else
		{
			if (MobiBuildConfig.DEBUG)
			{
				Log.i("MobiFacebook", "loginViaCache found an active session");
			}
			res = true;
		}
		
		return res;
	}
	
	private native static void nativeDeleteRequestDone(String p_requestId);
	
	private native static void nativeDeleteRequestDoneWithError(String p_requestId);
	
	static void deleteAppRequest(final String requestId) {
		FBEnqueueBlockAsync(new Runnable() {
			public void run() {
				// The graph path is the request id itself, deleted with HTTP DELETE and an empty
				// parameter bundle.
				Request deleteRequest = new Request(Session.getActiveSession(), requestId, new Bundle(), HttpMethod.DELETE, new Request.Callback() {
					public void onCompleted(Response response) {
						if (response == null) {
							if (MobiBuildConfig.DEBUG)
								Log.e("MobiFacebook", "deleteAppRequest response is null");
							nativeDeleteRequestDoneWithError(requestId);
						} else {
							FacebookRequestError error = response.getError();
							if (error != null) {
								// Example outcomes: status 404 or 400 reports the request as
								// deleted. Status 500 reports an error, and so does a null
								// response.
								boolean remove_from_requests = false;
								
								if (MobiBuildConfig.DEBUG)
								{
									Log.e("MobiFacebook", "delete app request error.getRequestStatusCode() " + error.getRequestStatusCode());
								}
								
								// on 400 and 404 the request is dropped anyway
								if (error.getRequestStatusCode() == 400)
								{
									remove_from_requests = true;
								}
								else if (error.getRequestStatusCode() == 404)
								{
									remove_from_requests = true;
								}
								
								if (MobiBuildConfig.DEBUG) {
									Log.e("MobiFacebook", "Error deleting app request (" + requestId + "): " + error.getErrorMessage());
								}
								if (remove_from_requests)
								{
									if (MobiBuildConfig.DEBUG) {
										Log.e("MobiFacebook", "delete app request anyway...");
									}
									nativeDeleteRequestDone(requestId);
								}
								else
								{
									nativeDeleteRequestDoneWithError(requestId);
								}
							} else {
								if (MobiBuildConfig.DEBUG) {
									Log.i("MobiFacebook", "App request deleted successfully " + requestId);
								}
								nativeDeleteRequestDone(requestId);
							}
						}
						
						// Runs after the native callback on every outcome, so the next block
						// starts only once native code has been told.
						FBUnlockQueue();
					}
				});
				// executeBatchAsync returns immediately; the queue stays locked until onCompleted
				// runs.
				Request.executeBatchAsync(deleteRequest);
			}
		});
	}
	
	private native static void nativeOnFacebookLogoutDoneNotification();
	
	
	static void logout() {
		if (MobiBuildConfig.DEBUG) {
			Log.i("MobiFacebook", "logout");
		}
		// since there is a request queue, this runs after any login already in progress.
		FBEnqueueBlockAsync(new Runnable() {
			
			public void run() {
				if (MobiBuildConfig.DEBUG) {
					Log.i("MobiFacebook", "blockLogOut");
				}
				// Close session and clear token information
				if (mCurrentSession != null)
				{
					mCurrentSession.closeAndClearTokenInformation();
				}
				
				nativeOnFacebookLogoutDoneNotification();
				
				FBUnlockQueue();
			}
		});
	}
	
	private native static void nativeClearLists();
	
	static void enqueueBlockClearLists() {
		FBEnqueueBlockAsync(new Runnable() {
			
			public void run() {
				nativeClearLists();
				FBUnlockQueue();
			}
		});
	}
	
	private native static void nativePushAppRequest(String p_requestId, String p_userId, String p_strData);
	
	static void enqueueGetAppRequests() {
		FBEnqueueBlockAsync(new Runnable() {
			
			public void run() {
				if (MobiBuildConfig.DEBUG) {
					Log.i("MobiFacebook", "app requests block");
				}
				// Lists the current user's pending app requests.
				Request pRequest = Request.newGraphPathRequest(Session.getActiveSession(), "me/apprequests",
						new Request.Callback() {
					public void onCompleted(Response response) {
						if (response == null) {
							if (MobiBuildConfig.DEBUG)
								Log.e("MobiFacebook", "enqueueGetAppRequests response is null");
						} else {
							FacebookRequestError error = response.getError();
							if (error != null) {
								if (MobiBuildConfig.DEBUG)
									Log.e("MobiFacebook", "enqueueGetAppRequests error: " + error.toString());
							} else {
								GraphObject graphObject = response.getGraphObject();
								if (graphObject != null) {
									JSONArray dataArray = (JSONArray) graphObject.getProperty("data");
									if (dataArray.length() > 0) {
										for (int i = 0; i < dataArray.length(); i++) {
											JSONObject appRequestObj = dataArray.optJSONObject(i);
											if (appRequestObj != null && appRequestObj.optJSONObject("application") != null) {
												// check that the request was for our app
												String appName = appRequestObj.optJSONObject("application").optString("name");
												// Requests from other applications are skipped by an
												// exact match on the application name.
												if (appName.equals("Zombie Tsunami"))
												{
													JSONObject fromObj = appRequestObj.optJSONObject("from");
													if (fromObj != null)
													{
														// One native push per matching request: the request
														// id, the sender's id and the request's data string.
														nativePushAppRequest(appRequestObj.optString("id"), fromObj.optString("id"), appRequestObj.optString("data"));
														if (MobiBuildConfig.DEBUG) {
															Log.i("MobiFacebook", "app request from: " + fromObj.optString("name") + " (id: " + fromObj.optString("id") + ")"
																	+ ", data:" + appRequestObj.optString("data"));
														}
													}
												}
											}
										}
									}
								} else {
									if (MobiBuildConfig.DEBUG)
										Log.e("MobiFacebook", "enqueueGetAppRequests graphObject is null");
								}
							}
						}
						FBUnlockQueue();
					}
				});
				Request.executeBatchAsync(pRequest);
			}
		});
	}
	
	private native static void nativePushFriend(String friendId, String friendName, String gender, int score, boolean playedOnIos, boolean playedOnAndroid);
	
	/**
	 * With installed true, only friends whose "installed" flag is true are pushed; with false,
	 * every friend in the response is pushed.
	 */
	static void enqueueBlockGetFriendsDetails(final boolean installed) {
		FBEnqueueBlockAsync(new Runnable() {
			
			public void run() {
				if (MobiBuildConfig.DEBUG) {
					Log.i("MobiFacebook", "get friends block");
				}
				Bundle parameters = new Bundle();
				// Same field list as the player-details query, so both parse devices and scores
				// the same way.
				parameters.putString("fields", "installed,name,gender,devices,scores");
				Request pRequest = new Request(Session.getActiveSession(), "me/friends", parameters, HttpMethod.GET,
						new Request.Callback() {
					
					public void onCompleted(Response response) {
						if (response == null) {
							if (MobiBuildConfig.DEBUG)
								Log.e("MobiFacebook", "enqueueBlockGetFriendsDetails response is null");
						} else {
							FacebookRequestError error = response.getError();
							if (error != null) {
								if (MobiBuildConfig.DEBUG) {
									Log.e("MobiFacebook", "error: " + error.toString());
								}
							} else {
								GraphObject graphObject = response.getGraphObject();
								if (graphObject != null) {
									JSONArray dataArray = (JSONArray) graphObject.getProperty("data");
									if (dataArray.length() > 0) {
										for (int i = 0; i < dataArray.length(); i++) {
											JSONObject values = dataArray.optJSONObject(i);
											if (values != null) {
												if (installed == false || values.optBoolean("installed") == true) {
													boolean onIos = false;
													boolean onAndroid = false;
													
													// Any device whose os is exactly "Android" or "iOS"
													// sets the matching flag, and other values are
													// ignored. For example, a friend with one iOS and
													// one Android device gets both flags.
													JSONArray devices = values.optJSONArray("devices");
													if (devices != null) {
														for (int j = 0; j < devices.length(); j++) {
															JSONObject deviceObj = devices.optJSONObject(j);
															if (deviceObj != null) {
																String deviceOs = deviceObj.optString("os");
																if (deviceOs != null) {
																	if (deviceOs.equals("Android")) {
																		onAndroid = true;
																	} else if (deviceOs.equals("iOS")) {
																		onIos = true;
																	}
																}
															}
														}
													}
													
													// Stays 0 when there is no scores object or no entry
													// matches the id string. The loop overwrites on each
													// match, so the last match wins: entries {other app,
													// 500} then {matching id, 1200} give 1200.
													int playerScore = 0;
													if (values.optJSONObject("scores") != null) {
														JSONArray scores = values.optJSONObject("scores").optJSONArray(
																"data");
														for (int j = 0; j < scores.length(); j++) {
															JSONObject score = scores.optJSONObject(j);
															String scoreValue = score.optString("score");
															if (scoreValue != null
																	&& score.optJSONObject("application") != null
																	&& score.optJSONObject("application").optString("id") != null) {
																if (score.optJSONObject("application").optString("id")
																		.equals("YOUR_FACEBOOK_APP_ID")) {
																	if (MobiBuildConfig.DEBUG) {
																		Log.e("MobiFacebook",
																				"Zombie Score: "
																				+ score.optString("score"));
																	}
																	playerScore = Integer.parseInt(score
																			.optString("score"));
																} else {
																	if (MobiBuildConfig.DEBUG) {
																		Log.e("MobiFacebook",
																				"Score from another app : "
																				+ score.optString("score")
																				+ "("
																				+ score.optJSONObject("application")
																						.optString("name") + ")");
																	}
																}
															}
														}
													}
													
													// One push per friend that passed the installed
													// filter; friends are pushed in the order of the
													// response.
													nativePushFriend(values.optString("id"), values.optString("name"),
															values.optString("gender"), playerScore, onIos, onAndroid);
												}
											}
										}
									}
								} else {
									if (MobiBuildConfig.DEBUG)
										Log.e("MobiFacebook", "enqueueBlockGetFriendsDetails graphObject is null");
								}
							}
						}
						// Unlocks on every path, including null responses and errors, which native
						// code never hears about.
						FBUnlockQueue();
					}
				});
				Request.executeBatchAsync(pRequest);
			}
		});
	}
	
	private native static void nativeLikeEvrabexNotification();
	
	static void getUserLikeForID(final String page_id) {
		FBEnqueueBlockAsync(new Runnable() {
			
			public void run() {
				if (MobiBuildConfig.DEBUG) {
					Log.i("MobiFacebook", "getUserLikeForID me/likes/" + page_id);
				}
				// Reads me/likes/<page_id>; any entry in "data" means the user likes that page.
				Request likeStatusRequest = Request.newGraphPathRequest(Session.getActiveSession(), "me/likes/"
						+ page_id, new Request.Callback() {
					public void onCompleted(Response response) {
						if (response == null) {
							if (MobiBuildConfig.DEBUG)
								Log.e("MobiFacebook", "getUserLikeForID response is null");
						} else {
							FacebookRequestError error = response.getError();
							if (error != null) {
								if (MobiBuildConfig.DEBUG) {
									Log.e("MobiFacebook", "error: " + error.toString());
								}
							} else {
								GraphObject graphObject = response.getGraphObject();
								if (graphObject != null) {
									JSONArray dataArray = (JSONArray) graphObject.getProperty("data");
									if (dataArray.length() > 0) {
										if (MobiBuildConfig.DEBUG) {
											Log.i("MobiFacebook", "likes dataArray length > 0");
										}
										// The only outcome sent to native code; a not-liked
										// answer, a null response and errors are only logged.
										nativeLikeEvrabexNotification();
									} else {
										if (MobiBuildConfig.DEBUG) {
											Log.i("MobiFacebook", "getUserLikeForID graphObject is null");
										}
									}
								} else {
									if (MobiBuildConfig.DEBUG) {
										Log.i("MobiFacebook", "don't like, dataArray length < 0");
									}
								}
							}
						}
						FBUnlockQueue();
					}
				});
				Request.executeBatchAsync(likeStatusRequest);
			}
		});
	}
	
	/**
	 * Sent as the "link" parameter of both request dialogs.
	 */
	static final private String kGameUrl = "https://play.google.com/store/apps/details?id=net.evrabex.zombietsunami";
	
	private native static void nativePhotoSentNotification();
	
	private native static void nativeFacebookGenericErrorNotification();
	private native static void nativeFacebookNoInternetConnection();
	private native static void nativeGotPublishPermissionNotification();
	private native static void nativeTellFacebookToAskPublishPermissionInUpdate();
	
	private native static void nativeSuggestAppToFriendsDoneNotification();
	
	//Request the user to suggest the game to their friend
	static void sendRequestSuggestingAndroidFriends(final String message) {
		// Not queued and never touches the lock; it posts straight to the UI thread, so it can
		// open while a queued block is running.
		MobiActivity.getInstance().runOnUiThread(new Runnable() {
			public void run() {
				if (MobiBuildConfig.DEBUG) {
					Log.i("MobiFacebook", "sendRequestSuggestingAndroidFriends");
				}
				Bundle params = new Bundle();
				params.putString("link", kGameUrl);
				params.putString("message", message);
				// only offer friends who don't use the app yet
				params.putString("filters", "app_non_users");
				WebDialog requestsDialog = (new WebDialog.Builder(MobiActivity.getInstance(), Session.getActiveSession(),
						"apprequests", params)).setOnCompleteListener(new WebDialog.OnCompleteListener() {
					
					public void onComplete(Bundle values, FacebookException error) {
						// Called on every completion, whether the dialog was sent, cancelled or
						// failed.
						nativeSuggestAppToFriendsDoneNotification();
					}
				}).build();
				requestsDialog.show();
			}
		});
	}
	
	// Send an app request to a friend
	static void sendRequest(final String friendID, final String message, final String data) {
		// Queued; the lock is held for as long as the dialog is open and is released in
		// onComplete.
		FBEnqueueBlockAsync(new Runnable() {
			public void run() {
				if (MobiBuildConfig.DEBUG) {
					Log.i("MobiFacebook", "request block");
				}
				Bundle params = new Bundle();
				params.putString("link", kGameUrl);
				params.putString("message", message);
				params.putString("data", data);
				if (friendID.compareTo("0") != 0) // "0" means no preselected recipient
				{
					params.putString("to", String.valueOf(friendID));
				}
				
				// Passed to the apprequests dialog as the "frictionless" parameter, with the value
				// "1".
				params.putString("frictionless", "1");
				
				WebDialog requestsDialog = (new WebDialog.Builder(MobiActivity.getInstance(), Session.getActiveSession(),
						"apprequests", params)).setOnCompleteListener(new WebDialog.OnCompleteListener() {
					
					public void onComplete(Bundle values, FacebookException error) {
						if (error != null) {
							if (error instanceof FacebookOperationCanceledException) {
								if (MobiBuildConfig.DEBUG)
								{
									Log.i("MobiFacebook", "send request cancelled, error: " + error.getMessage());
								}
								// Each of the three outcomes echoes friendID and data back, so
								// native code can match the result to its request.
								nativeSendRequestCancelled(friendID, data);
							} else {
								if (MobiBuildConfig.DEBUG)
								{
									Log.e("MobiFacebook", "send request error, error: " + error.getMessage());
								}
								nativeSendRequestDoneWithError(friendID, data);
							}
						} else {
							if (MobiBuildConfig.DEBUG)
							{
								Log.i("MobiFacebook", "Request sent successfully");
							}
							nativeSendRequestDone(friendID, data);
						}
						FBUnlockQueue();
					}
				}).build();
				requestsDialog.show();
			}
		});
	}
	
	private native static void nativeSendRequestDone(String p_friendId, String p_requestData);
	
	private native static void nativeSendRequestDoneWithError(String p_friendId, String p_requestData);
	
	private native static void nativeSendRequestCancelled(String p_friendId, String p_requestData);
	
	// Posts the player's score to Facebook.
	static void sendScore(final int score)
	{
		// The score is sent as a decimal string, for example 1500 as "1500". The outcome is only
		// logged and native code is not told.
		FBEnqueueBlockAsync(new Runnable() {
			public void run() {
				if (MobiBuildConfig.DEBUG) {
					Log.i("MobiFacebook", "publish block (score: " + score + ")");
				}
				Bundle postParams = new Bundle();
				postParams.putString("score", "" + score);
				
				Request request = new Request(Session.getActiveSession(), "me/scores", postParams, HttpMethod.POST, new Request.Callback() {
					public void onCompleted(Response response) {
						if (response == null) {
							if (MobiBuildConfig.DEBUG)
							{
								Log.i("MobiFacebook", "Posting Score to Facebook failed, response is null");
							}
						} else {
							FacebookRequestError error = response.getError();
							
							if (error != null) {
								if (MobiBuildConfig.DEBUG) {
									Log.e("MobiFacebook", "Posting Score to Facebook failed: " + error.getErrorMessage());
								}
							} else {
								if (MobiBuildConfig.DEBUG) {
									Log.i("MobiFacebook", "Score posted successfully to Facebook");
								}
							}
						}
						FBUnlockQueue();
					}
				});
				
				Request.executeBatchAsync(request);
			}
		});
	}
	
	private native static void nativeSynchronizationDoneWaitOneCycle();
	private native static void nativeSynchronizationDoneNotification();
	
	/**
	 * This block and the next only notify native code and then unlock. Because they queue behind
	 * earlier blocks, they fire after each earlier block, including its network callback, has
	 * unlocked.
	 */
	static void enqueueSyncDoneWaitOneCycle() {
		FBEnqueueBlockAsync(new Runnable() {
			
			public void run() {
				nativeSynchronizationDoneWaitOneCycle();
				FBUnlockQueue();
			}
		});
	}
	
	static void enqueueSyncDoneNotification() {
		FBEnqueueBlockAsync(new Runnable() {
			
			public void run() {
				nativeSynchronizationDoneNotification();
				FBUnlockQueue();
			}
		});
	}
	
	private native static void nativeSetPlayer(String p_playerId, String p_name, String p_gender, int p_score, boolean playedOnIos, boolean playedOnAndroid);
	
	// Fetches the player's details, stores playerId
	// and passes them to the native side.
	static void enqueueBlockGetPlayerDetails() {
		FBEnqueueBlockAsync(new Runnable() {
			public void run() {
				if (MobiBuildConfig.DEBUG) {
					Log.i("MobiFacebook", "get player details block");
				}
				Bundle parameters = new Bundle();
				
				parameters.putString("fields", "installed,name,gender,devices,scores");
				
				// Graph path "me" with the same fields as the friends query; the response is a
				// single object rather than a data array.
				Request request = new Request(Session.getActiveSession(), "me", parameters, HttpMethod.GET,
						new Request.Callback() {
					
					public void onCompleted(Response response) {
						if (response == null) {
							if (MobiBuildConfig.DEBUG) {
								Log.e("MobiFacebook", "enqueueBlockGetPlayerDetails response is null");
							}
						} else {
							FacebookRequestError error = response.getError();
							if (error != null) {
								if (MobiBuildConfig.DEBUG) {
									Log.e("MobiFacebook", "error: " + error.toString());
								}
							} else {
								GraphObject go = response.getGraphObject();
								if (go != null) {
									
									JSONObject values = go.getInnerJSONObject();
									if (values != null) {
										boolean onIos = false;
										boolean onAndroid = false;
										
										JSONArray devices = values.optJSONArray("devices");
										if (devices != null) {
											for (int j = 0; j < devices.length(); j++) {
												JSONObject deviceObj = devices.optJSONObject(j);
												if (deviceObj != null) {
													String deviceOs = deviceObj.optString("os");
													if (deviceOs != null) {
														if (deviceOs.equals("Android")) {
															onAndroid = true;
														} else if (deviceOs.equals("iOS")) {
															onIos = true;
														}
													}
												}
											}
										}
										
										int playerScore = 0;
										if (values.optJSONObject("scores") != null) {
											JSONArray scores = values.optJSONObject("scores").optJSONArray("data");
											for (int j = 0; j < scores.length(); j++) {
												JSONObject score = scores.optJSONObject(j);
												String scoreValue = score.optString("score");
												if (scoreValue != null && score.optJSONObject("application") != null && score.optJSONObject("application").optString("id") != null) {
													if (score.optJSONObject("application").optString("id").equals("YOUR_FACEBOOK_APP_ID")) {
														if (MobiBuildConfig.DEBUG) {
															Log.e("MobiFacebook",
																	"Zombie Score: "
																	+ score.optString("score"));
														}
														playerScore = Integer.parseInt(score
																.optString("score"));
													} else {
														if (MobiBuildConfig.DEBUG) {
															Log.e("MobiFacebook",
																	"Score from another app : "
																	+ score.optString("score")
																	+ "("
																	+ score.optJSONObject("application")
																			.optString("name") + ")");
														}
													}
												}
											}
										}
										// Stored before the native call, so playerId is already
										// set when the native handler runs.
										playerId = values.optString("id");
										nativeSetPlayer(values.optString("id"), values.optString("name"), values.optString("gender"), playerScore, onIos, onAndroid);
									}
									
								} else {
									if (MobiBuildConfig.DEBUG) {
										Log.e("MobiFacebook", "enqueueBlockGetPlayerDetails graphObject is null");
									}
								}
							}
						}
						FBUnlockQueue();
					}
				});
				
				Request.executeBatchAsync(request);
			}
		});
	};
	
	/**
	 * Not queued and takes no lock; the request runs at once and its completion is ignored.
	 */
	static void postStatusUpdate(String p_status)
	{
		Request request = Request.newStatusUpdateRequest(Session.getActiveSession(), p_status, new Request.Callback() {
			
			public void onCompleted(Response response) {
				
			}
		});
		request.executeAsync();
	}
	
	static void sendStory(final String action_name, final String object_name, final String p_title, final String p_description, final int custom_param)
	{
		
		if (MobiBuildConfig.DEBUG)
		{
			Log.i("MobiFacebook", "sendStory, action:" + action_name + ", type=" + object_name + ", title=" + p_title + ", description=" + p_description + ", param=" + custom_param);
		}
		
		FBEnqueueBlockAsync(new Runnable() {
			public void run() {
				if (MobiBuildConfig.DEBUG) {
					Log.i("MobiFacebook", "publish block (story)");
				}
				// Example: the title A & "B" becomes A %26 %26quot%3BB%26quot%3B after both
				// replacements.
				String quotedTitle = p_title.replace("\"", "%26quot%3B");  // replaces the escape char " by &quot;
				String quotedDescription = p_description.replace("\"", "%26quot%3B");
				String title = quotedTitle.replace("&", "%26");
				String description = quotedDescription.replace("&", "%26");
				try
				{
					String fb_og_obj_url = "";
					
					// For "profile", the escaped title itself, plus "&dumb=1", is used as the
					// object value, with no further encoding.
					if (object_name.compareTo("profile") == 0)
						fb_og_obj_url = (title + "&dumb=1");
					else {
						// Each parameter is encoded once, then the whole object URL is encoded
						// again, because it becomes a query value inside the graph path below.
						fb_og_obj_url = URLEncoder.encode("http://og-objects.example/app/scripts/fb_og_object?type="+object_name+"&title="+URLEncoder.encode(title, "utf-8")+"&zt_description="+URLEncoder.encode(description, "utf-8")+"&zt_custom_param="+custom_param+"&dumb=1", "utf-8");
					}
					if (MobiBuildConfig.DEBUG) {
						Log.i("MobiFacebook", "graph object is: "+ fb_og_obj_url);
					}
					
					// Example: action "run" with object "level" posts to
					// me/zombietsunami:run?level=<encoded url>, with no body parameters.
					Request pRequest = Request.newPostRequest(Session.getActiveSession(),
							"me/zombietsunami:"+action_name + "?" + object_name + "=" + fb_og_obj_url, null, new Request.Callback() {
						public void onCompleted(Response response) {
							if (response == null)
							{
								if (MobiBuildConfig.DEBUG)
								{
									Log.i("MobiFacebook", "send story, response is null");
								}
							}
							else
							{
								FacebookRequestError error = response.getError();
								if (error != null) {
									if (MobiBuildConfig.DEBUG)
									{
										Log.e("MobiFacebook", "Sending OG Story Failed: " + error.getErrorMessage());
									}
								} else {
									GraphObject go = response.getGraphObject();
									if (go != null)
									{
										// The id of the posted action is only logged.
										String id = (String) go.getProperty("id");
										if (MobiBuildConfig.DEBUG)
										{
											Log.i("MobiFacebook", "OG Action ID: " + id);
										}
									}
									else
									{
										if (MobiBuildConfig.DEBUG)
										{
											Log.i("MobiFacebook", "send story, graph object is null");
										}
									}
								}
							}
							FBUnlockQueue();
						}
					});
					
					if (MobiBuildConfig.DEBUG)
					{
						Log.i("MobiFacebook", "Graph object: " + pRequest.getGraphPath());
					}
					Request.executeBatchAsync(pRequest);
					
				}
				catch (Exception e)
				{
					// An exception here means no request was sent, so no callback will unlock the
					// queue.
					FBUnlockQueue();
					if (MobiBuildConfig.DEBUG) {
						Log.e("MobiFacebook", "error: " + Log.getStackTraceString(e));
					}
				}
			}
		});
		
	}
	
	public static void sendPhotoUrl(final String p_message_to_write, final String p_url)
	{
		FBEnqueueBlockAsync(new Runnable() {
			public void run() {
				try
				{
					Bundle postParams = new Bundle();
					postParams.putString("message", p_message_to_write);
					// Only a URL is posted, so no image bytes are uploaded with this request.
					postParams.putString("url", p_url);

					if (MobiBuildConfig.DEBUG) {
						Log.i("MobiFacebook", "sendPhotoUrl: send image to photo album");
					}
					
					Request request = new Request(Session.getActiveSession(), "me/photos", postParams,
							HttpMethod.POST, new Request.Callback() {
								public void onCompleted(Response response) {
									if (response == null)
									{
										if (MobiBuildConfig.DEBUG)
										{
											Log.i("MobiFacebook", "sendPhotoUrl: Posting image to Facebook failed, response is null");
										}
										// Native code gets a generic error for a null response or
										// an error, and the photo-sent notification only on
										// success.
										nativeFacebookGenericErrorNotification();
									}
									else
									{
										FacebookRequestError error = response.getError();

										if (error != null) {
											if (MobiBuildConfig.DEBUG)
											{
												Log.e("MobiFacebook", "sendPhotoUrl: Posting image to Facebook failed: " + error.getErrorMessage());
											}
											nativeFacebookGenericErrorNotification();
										} else {
											if (MobiBuildConfig.DEBUG)
											{
												Log.i("MobiFacebook", "sendPhotoUrl: Image posted successfully to Facebook");
											}
											nativePhotoSentNotification();
										}
									}
									FBUnlockQueue();
								}
					});
					Request.executeBatchAsync(request);

				} catch (Exception e)
				{
					if (MobiBuildConfig.DEBUG)
					{
						Log.e("MobiFacebook", "sendPhotoUrl: IOException: " + Log.getStackTraceString(e));
					}
					
					nativeFacebookGenericErrorNotification();
					// The request never went out, so the lock is released here instead of in
					// onCompleted.
					FBUnlockQueue();
				}
			}
		});
	}
	
	public static void sendPhoto(final String p_message_to_write, final int[] pixels,final int width, final int height, final int compression)
	{
		if (MobiBuildConfig.DEBUG) {
			Log.i("MobiFacebook", "sendPhoto: START");
		}
		FBEnqueueBlockAsync (new Runnable() {
			public void run() {
				// Builds an ARGB_8888 bitmap from pixels, which needs at least width*height
				// values. compression is used as the JPEG quality, 0 to 100.
				Bitmap b = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// A failed compression is only logged; the upload goes ahead with whatever bytes
				// the stream holds.
				if (b.compress(Bitmap.CompressFormat.JPEG, compression, stream))
				{
					if (MobiBuildConfig.DEBUG) {
						Log.i("MobiFacebook", "sendPhoto: Image compression success");
					}
				}
				else
				{
					if (MobiBuildConfig.DEBUG) {
						Log.e("MobiFacebook", "sendPhoto: Image compression failed");
					}
				}
				
				try
				{
					Bundle postParams = new Bundle();
					// The JPEG bytes are uploaded as the "source" field, with the message as the
					// photo caption.
					postParams.putByteArray("source", stream.toByteArray());
					postParams.putString("message", p_message_to_write);
					
					if (MobiBuildConfig.DEBUG) {
						Log.i("MobiFacebook", "sendPhoto: send image to photo album");
					}
					
					Request request = new Request(Session.getActiveSession(), "me/photos", postParams,
							HttpMethod.POST, new Request.Callback() {
								public void onCompleted(Response response) {
									if (response == null)
									{
										if (MobiBuildConfig.DEBUG)
										{
											Log.i("MobiFacebook", "sendPhoto: Posting image to Facebook failed, response is null");
										}
										nativeFacebookGenericErrorNotification();
									}
									else
									{
										FacebookRequestError error = response.getError();
										
										if (error != null) {
											if (MobiBuildConfig.DEBUG)
											{
												Log.e("MobiFacebook", "sendPhoto: Posting image to Facebook failed: " + error.getErrorMessage());
											}
											nativeFacebookGenericErrorNotification();
										} else {
											if (MobiBuildConfig.DEBUG)
											{
												Log.i("MobiFacebook", "sendPhoto: Image posted successfully to Facebook");
											}
											nativePhotoSentNotification();
										}
									}
									FBUnlockQueue();
								}
					});
					Request.executeBatchAsync(request);
					
				} catch (Exception e)
				{
					if (MobiBuildConfig.DEBUG)
					{
						Log.e("MobiFacebook", "sendPhoto: IOException: " + Log.getStackTraceString(e));
					}

					nativeFacebookGenericErrorNotification();
					FBUnlockQueue();
				}
			}
		});
	}
	
	/**
	 * Not queued and takes no lock. It decodes the bundled PNG at ARGB_8888 and offers it through
	 * the SDK's native photo share dialog.
	 */
	static void shareImageOnFB()
	{
		InputStream bullet = null;
		try {
			// Opened through the asset manager field of ZombieActivity, with the same asset path
			// that postImageToFB uses.
			bullet = ZombieActivity.sAssetManager.open("res/zombies/com/gfx/ticket.png");
			if (MobiBuildConfig.DEBUG) {
				Log.v("MobiFacebook", "shareImageOnFB: ok it's opened...");
			}
			
			if (bullet == null && MobiBuildConfig.DEBUG) {
				Log.e("MobiFacebook", "shareImageOnFB: BulletProof.sAssetManager.open(" + "res/zombies/com/gfx/ticket.png"
						+ ") is null");
			}
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDither = false;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			
			Bitmap b = BitmapFactory.decodeStream(bullet, null, options);
			bullet.close();
			
			if (b == null) {
				if (MobiBuildConfig.DEBUG) {
					Log.e("MobiFacebook", "shareImageOnFB: BitmapFactory.decodeStream() is null");
				}
			} else {
				if (MobiBuildConfig.DEBUG) {
					Log.i("MobiFacebook", "shareImageOnFB: BitmapFactory.decodeStream() success");
				}
			}
			
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			
			if (b.compress(Bitmap.CompressFormat.JPEG, 100, stream) == false) {
				if (MobiBuildConfig.DEBUG) {
					Log.e("MobiFacebook", "shareImageOnFB: Bitmap.compress() returned false");
				}
			} else {
				if (MobiBuildConfig.DEBUG) {
					Log.i("MobiFacebook", "shareImageOnFB: Bitmap.compress() success");
				}
			}
			
			ArrayList<Bitmap> al_images = new ArrayList<Bitmap>();
			al_images.add(b);
			
			FacebookDialog.PhotoMessageDialogBuilder shareDialog = new FacebookDialog.PhotoMessageDialogBuilder(
					MobiActivity.getInstance()).addPhotos(al_images).setApplicationName("Zombie Tsunami");
			shareDialog.setPlace("me/photos/");
			FacebookDialog dialog = shareDialog.build();
			// The dialog is presented only if the device supports the share dialog; otherwise the
			// attempt is only logged and nothing is shared.
			boolean canShowShareDialog = FacebookDialog.canPresentShareDialog(MobiActivity.getInstance(),
					FacebookDialog.ShareDialogFeature.SHARE_DIALOG);
			if (canShowShareDialog) {
				if (MobiBuildConfig.DEBUG) {
					Log.i("MobiFacebook", "shareImageOnFB: can present share dialog");
				}
				dialog.present();
			} else {
				if (MobiBuildConfig.DEBUG) {
					Log.e("MobiFacebook", "shareImageOnFB: cannot present share dialog");
				}
			}
			
		} catch (IOException e) {
			// Only IOException is caught here, from opening or closing the asset.
			if (MobiBuildConfig.DEBUG) {
				Log.e("MobiFacebook", "shareImageOnFB: IOException: " + Log.getStackTraceString(e));
			}
		}
	}
	
	/**
	 * Queued upload of the bundled asset to me/photos. The outcome is only logged, and the queue
	 * is unlocked from the request callback, or from the catch block if the asset could not be read.
	 */
	static void postImageToFB()
	{
		FBEnqueueBlockAsync (new Runnable() {
			public void run() {
				InputStream bullet = null;
				try {
					bullet = ZombieActivity.sAssetManager.open("res/zombies/com/gfx/ticket.png");
					if (MobiBuildConfig.DEBUG) {
						Log.v("MobiFacebook", "postImageToFB: ok it's opened...");
					}

					if (bullet == null && MobiBuildConfig.DEBUG) {
						Log.e("MobiFacebook", "postImageToFB: BulletProof.sAssetManager.open(" + "res/zombies/com/gfx/ticket.png"
								+ ") is null");
					}

					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inDither = false;
					options.inPreferredConfig = Bitmap.Config.ARGB_8888;
					
					Bitmap b = BitmapFactory.decodeStream(bullet, null, options);
					bullet.close();

					if (b == null) {
						if (MobiBuildConfig.DEBUG) {
							Log.e("MobiFacebook", "postImageToFB: BitmapFactory.decodeStream() is null");
						}
					} else {
						if (MobiBuildConfig.DEBUG) {
							Log.e("MobiFacebook", "postImageToFB: BitmapFactory.decodeStream() success");
						}
					}

					ByteArrayOutputStream stream = new ByteArrayOutputStream();

					if (b.compress(Bitmap.CompressFormat.JPEG, 100, stream) == false) {
						if (MobiBuildConfig.DEBUG) {
							Log.e("MobiFacebook", "postImageToFB: Bitmap.compress() returned false");
						}
					} else {
						if (MobiBuildConfig.DEBUG) {
							Log.e("MobiFacebook", "postImageToFB: Bitmap.compress() success");
						}
					}

					// Both the decoded bytes and a separate "url" parameter are sent in the same
					// POST.
					byte[] byte_array = stream.toByteArray();

					Bundle postParams = new Bundle();
					postParams.putByteArray("source", byte_array);
					postParams.putString("message", "This is my drawing! " + "https://play.google.com/store/apps/details?id=net.evrabex.zombietsunami&hl=fr");
					postParams.putString("url", "http://images.example/pub/fb_test/mardi_26.jpg");

					if (MobiBuildConfig.DEBUG) {
						Log.i("MobiFacebook", "postImageToFB: send image to photo album");
					}

					Request request = new Request(Session.getActiveSession(), "me/photos", postParams,
							HttpMethod.POST, new Request.Callback() {
								public void onCompleted(Response response) {
									if (response == null)
									{
										if (MobiBuildConfig.DEBUG)
										{
											Log.i("MobiFacebook", "postImageToFB: Posting image to Facebook failed, response is null");
										}
									}
									else
									{
										FacebookRequestError error = response.getError();

										if (error != null) {
											if (MobiBuildConfig.DEBUG)
											{
												Log.e("MobiFacebook", "postImageToFB: Posting image to Facebook failed: " + error.getErrorMessage());
											}
										} else {
											if (MobiBuildConfig.DEBUG)
											{
												Log.i("MobiFacebook", "postImageToFB: Image posted successfully to Facebook");
											}
										}
									}
									FBUnlockQueue();
								}
					});
					Request.executeBatchAsync(request);

				} catch (IOException e) {
					if (MobiBuildConfig.DEBUG) {
						Log.e("MobiFacebook", "postImageToFB: IOException: " + Log.getStackTraceString(e));
					}
					// Only IOException is caught; since no request went out, the lock is released
					// here.
					FBUnlockQueue();
				}
			}
		});
	}
	
	static void openShareLinkWebDialog(final String title, final String desc, final String pic_url, final String link_url, final String link_caption)
	{
		FBEnqueueBlockAsync (new Runnable() {
			public void run() {
				
				// Invoke the dialog
				WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(MobiActivity.getInstance(), Session.getActiveSession()))
						.setName(title).setDescription(desc).setPicture(pic_url).setLink(link_url).setCaption(link_caption)
						.setOnCompleteListener(new WebDialog.OnCompleteListener() {
					
					// Called when the feed dialog closes, with the dialog filled from the title,
					// description, picture, link and caption arguments.
					public void onComplete(Bundle values, FacebookException error) {
						if (error != null)
						{
							// A user cancel is only logged; any other error also sends the generic
							// error notification to native code.
							if (error instanceof FacebookOperationCanceledException) {
								// User clicked the "x" button
								if (MobiBuildConfig.DEBUG)
								{
									Log.e("MobiFacebook", "openShareLinkWebDialog cancelled by user!");
								}
							}
							else
							{
								// Generic, ex: network error
								
								if (MobiBuildConfig.DEBUG)
								{
									Log.e("MobiFacebook", "openShareLinkWebDialog error: " + error.getMessage());
								}
								nativeFacebookGenericErrorNotification();
							}
						}
						else
						{
							if (MobiBuildConfig.DEBUG)
							{
								Log.i("MobiFacebook", "openShareLinkWebDialog Request sent successfully");
							}
						}
						// Unlocks on every outcome; until the dialog closes, no other queued block
						// can start.
						FBUnlockQueue();
					}
				}).build();
				// Shown from the queued block on the UI thread, with the queue kept locked until
				// onComplete runs.
				feedDialog.show();
			
			}
		});
	}
	
	
}
