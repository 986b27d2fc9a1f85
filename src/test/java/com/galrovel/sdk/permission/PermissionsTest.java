/*
 * Checks the runtime-permission flow two ways: through the PermissionManager singleton hosted by
 * the game's start activity, and through a PermissionCheckerActivity subclass. Robolectric's
 * shadow application and package manager hold the grant state and the rationale answer the flow
 * reads, and the helpers click the notice dialog the flow shows. Each test replays a request
 * result by calling onRequestPermissionsResult or onActivityResult itself, with the request code
 * that flow expects. It then checks the next requested permissions, started activity, dialog or
 * reported result.
 */
package com.galrovel.sdk.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import net.evrabex.zombietsunami.GameTestBase;
import net.evrabex.zombietsunami.R;
import net.evrabex.zombietsunami.ZombieStartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionsTest extends GameTestBase {
    private static final String CAMERA = "android.permission.CAMERA";
    private static final String AUDIO = "android.permission.RECORD_AUDIO";
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    private static final int DENIED = PackageManager.PERMISSION_DENIED;

    /** A library user's screen: it needs the camera and would like the microphone. */
    public static class CameraScreen extends PermissionCheckerActivity {
        /**
         * Callback names in the order the base class calls them, so tests can assert the sequence
         * by index.
         */
        final List<String> heard = new ArrayList<>();

        @Override public String[] getAppPermissions() { return new String[] {CAMERA, AUDIO}; }
        /**
         * Only the camera is necessary, so a denied microphone alone shows no notice, as the last
         * test checks.
         */
        @Override public String[] getAppNecessaryPermissions() { return new String[] {CAMERA}; }
        @Override public void onCheckPermissionBefore() { heard.add("before"); }
        @Override public void goNext(boolean granted) { heard.add("next " + granted); }

        @Override
        public void onCheckPermissionFinished(List<String> grantedPermissions) {
            super.onCheckPermissionFinished(grantedPermissions);
            heard.add("granted " + grantedPermissions);
        }
    }

    /**
     * Grants in Robolectric's shadow application, where the flow's later permission checks see
     * them.
     */
    private static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** Whether the system would explain the permission: false once it is denied for good. */
    private static void rationale(String permission, boolean show) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(permission, show);
    }

    /** Clicks a button of the dialog shown last; the dialog closes. */
    private static void click(int button) {
        // Fails if no dialog is showing, so clicking a dialog that already closed is caught.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(button).performClick();
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void managerAsksNoticesSendsToSettingsAndReports() {
        Activity host = Robolectric.buildActivity(ZombieStartActivity.class).setup().get();
        final List<Boolean> results = new ArrayList<>();
        // init binds the shared manager to this test's host activity and result list.
        PermissionManager manager = PermissionManager.getInstance();
        manager.init(host, results::add);
        String[] asked = manager.getAppPermissions();

        // Requests every permission from getAppPermissions at once; nothing is reported until an
        // answer comes back.
        manager.CheckAppPermission(true);
        assertArrayEquals(asked, shadowOf(host).getLastRequestedPermission().requestedPermissions);
        assertTrue(results.isEmpty());

        // Second and third granted, first denied but still explainable: the notice offers OK, and
        // OK asks for the whole list again, not only the denied one.
        grant(asked[1], asked[2]);
        rationale(asked[0], true);
        manager.onRequestPermissionsResult(20191111, asked, new int[] {DENIED, GRANTED, GRANTED});
        click(R.id.galrovel_permission_ok);
        assertArrayEquals(asked, shadowOf(host).getLastRequestedPermission().requestedPermissions);

        // Once the first is denied for good, the notice offers Settings instead, which opens this
        // app's details screen for a result.
        rationale(asked[0], false);
        manager.onRequestPermissionsResult(20191111, asked, new int[] {DENIED, GRANTED, GRANTED});
        click(R.id.galrovel_permission_setting);
        Intent settings = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:net.evrabex.zombietsunami", settings.getDataString());

        // Coming back from Settings with the permission now granted reports true once and marks
        // everything granted.
        grant(asked[0]);
        manager.onActivityResult(20191111, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList(true), results);
        assertTrue(manager.isAllPermissionsGranted());
    }

    @Test
    public void refusingTheNoticeReportsFalse() {
        Activity host = Robolectric.buildActivity(ZombieStartActivity.class).setup().get();
        final List<Boolean> results = new ArrayList<>();
        PermissionManager manager = PermissionManager.getInstance();
        manager.init(host, results::add);
        String[] asked = manager.getAppPermissions();
        // Every permission explainable and all denied: closing the notice reports false.
        for (String permission : asked) rationale(permission, true);
        manager.onRequestPermissionsResult(20191111, asked, new int[] {DENIED, DENIED, DENIED});
        click(R.id.galrovel_permission_close);
        assertEquals(Arrays.asList(false), results);

        // An interrupted request grants nothing: the notice shows again.
        manager.onRequestPermissionsResult(20191111, new String[0], new int[0]);
        // The same close button shows again, and a second false is appended.
        click(R.id.galrovel_permission_close);
        assertEquals(Arrays.asList(false, false), results);
    }

    @Test
    public void checkerActivityRunsTheSameFlowForItsSubclass() {
        // Setup alone runs the check: before is recorded, then finished with an empty granted
        // list, and both permissions are requested.
        CameraScreen screen = Robolectric.buildActivity(CameraScreen.class).setup().get();
        assertEquals(Arrays.asList("before", "granted []"), screen.heard);
        assertArrayEquals(new String[] {CAMERA, AUDIO}, shadowOf(screen).getLastRequestedPermission().requestedPermissions);

        grant(CAMERA);
        // The camera alone is enough: no dialog, though the microphone was denied.
        screen.onRequestPermissionsResult(20190821, new String[] {CAMERA, AUDIO}, new int[] {GRANTED, DENIED});
        assertNull(ShadowDialog.getLatestDialog());

        rationale(CAMERA, true);
        // The necessary camera is denied but explainable; after closing the notice the third
        // record is next true.
        screen.onRequestPermissionsResult(20190821, new String[] {CAMERA, AUDIO}, new int[] {DENIED, DENIED});
        click(R.id.galrovel_permission_close);
        assertEquals("next true", screen.heard.get(2));

        rationale(CAMERA, false);
        // Denied for good, the notice has a close button beside Settings; closing it gives next
        // true as the fourth record.
        screen.onRequestPermissionsResult(20190821, new String[] {CAMERA, AUDIO}, new int[] {DENIED, DENIED});
        click(R.id.galrovel_permission_setting_close);
        assertEquals("next true", screen.heard.get(3));
        // Same state again, this time through Settings: the result delivered to the activity lists
        // both now-granted permissions as the fifth record.
        screen.onRequestPermissionsResult(20190821, new String[] {CAMERA, AUDIO}, new int[] {DENIED, DENIED});
        click(R.id.galrovel_permission_setting);
        Intent settings = shadowOf(screen).getNextStartedActivityForResult().intent;
        grant(CAMERA, AUDIO);
        shadowOf(screen).receiveResult(settings, Activity.RESULT_OK, null);
        assertEquals("granted [" + CAMERA + ", " + AUDIO + "]", screen.heard.get(4));
    }
}
