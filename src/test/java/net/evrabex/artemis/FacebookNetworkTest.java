/*
 * Drives the static FacebookNetwork API the way the engine does: calls enqueue work, and the queue
 * only advances when FBProcessQueueAsync is pumped, which runQueue does 30 times with the main
 * looper idled between. Screens the flow starts for a result, such as sign-in, permission and
 * request dialogs, are answered through Robolectric's shadow activity. Outcomes are read from
 * engine call lines and recorded graph posts. The queue and its lock are private static state that
 * outlives a test, so setup resets them by reflection along with the access token and the
 * permission lists.
 */
package net.evrabex.artemis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.GraphServer;
import com.facebook.login.LoginManager;

import net.evrabex.zombietsunami.GameTestBase;
import net.evrabex.zombietsunami.ZombieActivity;

import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public class FacebookNetworkTest extends GameTestBase {
    private ZombieActivity activity;

    @Before
    public void startTheGameSignedOut() throws Exception {
        // Empties the static fbQueue so nothing queued by an earlier test runs here.
        Field queue = FacebookNetwork.class.getDeclaredField("fbQueue");
        queue.setAccessible(true);
        ((Vector<?>) queue.get(null)).clear();
        Field lock = FacebookNetwork.class.getDeclaredField("lock_process_queue");
        lock.setAccessible(true);
        // Releases lock_process_queue for the same reason; a held lock stops the queue, as the
        // last test shows.
        lock.setInt(null, 0);
        AccessToken.setCurrentAccessToken(null);
        FacebookNetwork.SetRequiredReadPermissions(new String[] {"public_profile", "user_friends"});
        FacebookNetwork.SetOptionalReadPermissions(new String[] {"email"});
        activity = launchGame().get();
        // Launching writes engine lines of its own; clearing them lets tests assert on exact
        // lists.
        clearEngineLines();
    }

    /** Pumps the queue as the engine does, each frame. */
    private static void runQueue() {
        for (int i = 0; i < 30; i++) {
            FacebookNetwork.FBProcessQueueAsync();
            idle();
        }
    }

    /** The service's screen the game started (sign-in, request dialog), answered as the user would. */
    private Intent answer(int resultCode, Intent data) {
        // Throws if the flow started no screen, so each call also proves that one was opened.
        Intent screen = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(screen, resultCode, data);
        runQueue();
        return screen;
    }

    private void logIn(String... granted) {
        FacebookNetwork.Login();
        runQueue();
        // The granted list in the result decides which permissions the session holds, which the
        // cached-login test relies on.
        answer(Activity.RESULT_OK, new Intent().putStringArrayListExtra("granted_permissions", new ArrayList<>(Arrays.asList(granted))));
    }

    /** The engine calls that start with this, leaving out the settings it is asked for. */
    private static List<String> linesStarting(String start) {
        List<String> found = new ArrayList<>();
        for (String line : engineLines()) if (line.startsWith(start) && !line.startsWith("nativeGet")) found.add(line);
        return found;
    }

    @Test
    public void playerSignsInAndTheGameGetsFriendsRequestsAndLikes() throws Exception {
        FacebookNetwork.Login();
        runQueue();
        // Even a null result signs in; the login screen asked for the required read permissions
        // followed by the optional ones.
        Intent screen = answer(Activity.RESULT_OK, null);
        assertEquals(LoginManager.LOGIN_ACTION, screen.getAction());
        assertEquals(Arrays.asList("public_profile", "user_friends", "email"), screen.getStringArrayListExtra("permissions"));
        assertTrue(engineLines().contains("nativeFacebookLoginDoneNotification()"));
        assertTrue(FacebookNetwork.IsConnected());
        assertFalse(FacebookNetwork.GetAccessToken().isEmpty());

        // The queued blocks run in this order once pumped.
        FacebookNetwork.EnqueueBlockClearLists();
        FacebookNetwork.EnqueueBlockGetPlayerDetails();
        FacebookNetwork.EnqueueBlockGetFriendsDetails(false);
        FacebookNetwork.EnqueueGetAppRequests();
        FacebookNetwork.GetUserLikeForID("500000000000005");
        FacebookNetwork.EnqueueSyncDoneNotification();
        runQueue();
        // subList leaves out the first native line; friends come from the friend block, app
        // request 7001 from the requests block and the like notice from the page ID checked.
        assertEquals(Arrays.asList("nativeClearLists()",
                "nativeSetPlayer(1001, Sam Runner, female, 4200, false, true)",
                "nativePushFriend(1002, Alex Stone, male, 0, true, false)",
                "nativePushFriend(1003, Kim Lee, female, 0, false, true)",
                "nativePushFriend(1004, Noa Berg, male, 0, true, true)",
                "nativePushAppRequest(7001, 1002, life)",
                "nativeLikeEvrabexNotification()",
                "nativeSynchronizationDoneNotification()"),
                linesStarting("native").subList(1, 9));

        // Logging out leaves the token as an empty string.
        FacebookNetwork.Logout();
        runQueue();
        assertTrue(engineLines().contains("nativeOnFacebookLogoutDoneNotification()"));
        assertFalse(FacebookNetwork.IsConnected());
        assertEquals("", FacebookNetwork.GetAccessToken());
    }

    @Test
    public void cancelledOrFailedSignInReleasesTheQueue() {
        FacebookNetwork.Login();
        // The sync block waits behind the sign-in until its screen is answered; a cancelled
        // sign-in sends no notice of its own and only lets the queue go on.
        FacebookNetwork.EnqueueSyncDoneWaitOneCycle();
        runQueue();
        answer(Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("nativeSynchronizationDoneWaitOneCycle()"), linesStarting("native"));

        FacebookNetwork.Login();
        FacebookNetwork.EnqueueSyncDoneNotification();
        runQueue();
        // An error extra turns RESULT_OK into a failure: the no-connection notice comes before the
        // queued sync notice and the session stays signed out.
        answer(Activity.RESULT_OK, new Intent().putExtra("error", "no connection"));
        assertEquals(Arrays.asList("nativeSynchronizationDoneWaitOneCycle()", "nativeFacebookNoInternetConnection()",
                "nativeSynchronizationDoneNotification()"), linesStarting("native"));
        assertFalse(FacebookNetwork.IsConnected());
    }

    @Test
    public void cachedSignInNeedsTheRequiredPermissions() {
        assertFalse(FacebookNetwork.LoginViaCache());
        logIn("public_profile");
        // A token without user_friends, one of the required permissions set in setup, is not
        // enough and also leaves the session disconnected.
        assertFalse(FacebookNetwork.LoginViaCache());
        assertFalse(FacebookNetwork.IsConnected());
        logIn("public_profile", "user_friends");
        assertTrue(FacebookNetwork.LoginViaCache());
    }

    @Test
    public void publishPermissionIsAskedOnlyWhenMissingAndConnected() {
        // While signed out, asking opens no screen.
        FacebookNetwork.AskPublishPermission();
        runQueue();
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());

        logIn("public_profile", "user_friends");
        FacebookNetwork.AskPublishPermission();
        runQueue();
        Intent screen = answer(Activity.RESULT_OK, null);
        // Only the missing publish permission is requested, and granting it keeps the session.
        assertEquals(Arrays.asList("publish_actions"), screen.getStringArrayListExtra("permissions"));
        assertTrue(FacebookNetwork.HasPublishPermission());
        assertTrue(FacebookNetwork.IsConnected());

        FacebookNetwork.AskPublishPermission();
        runQueue();
        // Already held: no screen, but the got-permission notice is sent again, two in all.
        assertEquals(2, linesStarting("nativeGotPublishPermissionNotification").size());
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void installedFriendsOnlyAndAnUnlikedPage() {
        logIn("public_profile", "user_friends");
        FacebookNetwork.EnqueueBlockGetFriendsDetails(true);
        FacebookNetwork.GetUserLikeForID("123");
        runQueue();
        // With the installed-only flag, only friends whose fifth field is true in the full list,
        // 1002 and 1004 but not 1003, are pushed.
        assertEquals(Arrays.asList("nativePushFriend(1002, Alex Stone, male, 0, true, false)",
                "nativePushFriend(1004, Noa Berg, male, 0, true, true)"), linesStarting("nativePushFriend"));
        // Page 123 is not liked, so no like notice is sent.
        assertFalse(engineLines().contains("nativeLikeEvrabexNotification()"));
    }

    @Test
    public void requestsAreSentCancelledFailedAndDeleted() {
        logIn("public_profile", "user_friends");
        String[] friends = {"1002", "1004"};
        FacebookNetwork.SendRequest(friends, "Help me", "life", false);
        runQueue();
        Intent dialog = answer(Activity.RESULT_OK, null);
        // Recipients pass through as given; the title is "Runner game", not the message text.
        assertEquals(Arrays.asList("1002", "1004"), dialog.getStringArrayListExtra("recipients"));
        assertEquals("Runner game", dialog.getStringExtra("title"));
        assertEquals(1, linesStarting("nativeSendRequestDone([1002, 1004], life, request").size());

        FacebookNetwork.SendRequest(friends, "Help me", "life", false);
        runQueue();
        answer(Activity.RESULT_CANCELED, null);
        // The invite variant with an error reports nativeSendInviteDoneWithResult with its two
        // flags rather than a cancel.
        FacebookNetwork.SendRequest(friends, "Join me", "", true);
        runQueue();
        answer(Activity.RESULT_OK, new Intent().putExtra("error", "dialog failed"));
        // With no recipients a dialog still opens, yet cancelling it sends no
        // nativeSendRequestCancelled, so only the first cancel is counted.
        FacebookNetwork.SendRequest(new String[0], "Help me", "life", false);
        runQueue();
        answer(Activity.RESULT_CANCELED, null);
        assertTrue(engineLines().containsAll(Arrays.asList("nativeSendRequestCancelled([1002, 1004], life)",
                "nativeSendInviteDoneWithResult([1002, 1004], true, false)")));
        assertEquals(1, linesStarting("nativeSendRequestCancelled").size());

        // Each delete reports done, the repeated 7001 too, and afterwards no app request is
        // pushed.
        FacebookNetwork.DeleteAppRequest("7001");
        FacebookNetwork.DeleteAppRequest("7001");
        FacebookNetwork.DeleteAppRequest("7003");
        FacebookNetwork.EnqueueGetAppRequests();
        runQueue();
        assertEquals(Arrays.asList("nativeDeleteRequestDone(7001)", "nativeDeleteRequestDone(7001)", "nativeDeleteRequestDone(7003)"),
                linesStarting("nativeDeleteRequest"));
        assertTrue(linesStarting("nativePushAppRequest").isEmpty());

        // The player leaves with Back and comes back: the game's activity is created again in the same process.
        activity.finish();
        activity = launchGame().get();
        // Deletions hold for the new activity: the requests block still pushes none.
        FacebookNetwork.EnqueueGetAppRequests();
        runQueue();
        assertTrue(linesStarting("nativePushAppRequest").isEmpty());
    }

    @Test
    public void scoreStoryAndPhotosAndGraphCallsWithoutAToken() {
        // Without a token the player block sends nothing, yet the sync notice behind it still
        // arrives.
        FacebookNetwork.EnqueueBlockGetPlayerDetails();
        FacebookNetwork.EnqueueSyncDoneNotification();
        runQueue();
        assertEquals(Arrays.asList("nativeSynchronizationDoneNotification()"), linesStarting("native"));

        logIn("public_profile", "user_friends");
        FacebookNetwork.SendScore(100);
        FacebookNetwork.SendStoryOld("complete", "level", "Level \"1\"", "Run & jump", 3);
        FacebookNetwork.SendImageUrlToPhotoAlbum("My run", "https://images.example/run.png");
        FacebookNetwork.SendImageToPhotoAlbum("My screen", new int[] {0xff000000, 0xffffffff, 0xffff0000, 0xff00ff00}, 2, 2, 80);
        runQueue();
        // Four calls, three posts: the story first, then the two photos; SendScore adds no entry
        // to GraphServer.posts.
        assertEquals(3, GraphServer.posts.size());
        assertTrue(GraphServer.posts.get(0).startsWith("me/scratchfever:complete?level="));
        assertEquals("me/photos: My run", GraphServer.posts.get(1));
        assertEquals("me/photos: My screen", GraphServer.posts.get(2));
    }

    @Test
    public void blocksRunOneAtATimeAndABlockThatNeverUnlocksHoldsTheNext() {
        // A block that never calls FBUnlockQueue keeps the queue locked, so the sync block behind
        // it waits.
        FacebookNetwork.FBEnqueueBlockAsync(new Runnable() {
            @Override
            public void run() {
            }
        });
        FacebookNetwork.EnqueueSyncDoneNotification();
        runQueue();
        assertFalse(engineLines().contains("nativeSynchronizationDoneNotification()"));
        // Unlocking from outside the block lets the next one run on the following pump.
        FacebookNetwork.FBUnlockQueue();
        runQueue();
        assertTrue(engineLines().contains("nativeSynchronizationDoneNotification()"));
    }
}
