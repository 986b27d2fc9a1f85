/*
 * Checks launch-message toasts, the splash screen and the policy buttons. The key helper builds
 * messages that Mobi.getLoad, the artemis Application.Start and this package's Application.setKey
 * each read; every entry point is called repeatedly with the same key to count how many toasts it
 * shows. The policy test adds the buttons, clicks them through to browser intents, hides and shows
 * them, and repeats on a second activity.
 */
package net.evrabex.zombietsunami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import net.evrabex.artemis.Mobi;
import net.evrabex.zombietsunami.ui.PolicyView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

public class GamePiecesTest extends GameTestBase {

    /** A launch message in the given code's format: three characters, then Base64 of x;count;times;message. */
    private static String key(int count, int times, String message) {
        String fields = "x;" + count + ";" + times + ";" + message;
        // NO_WRAP keeps the Base64 text free of line breaks, so the key stays one token after its
        // three-character prefix.
        return "k0_" + Base64.encodeToString(fields.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    @Test
    public void launchMessagesShowFromTheirCountALimitedNumberOfTimes() {
        Context context = RuntimeEnvironment.getApplication();
        String mobi = key(2, 2, "Welcome back");
        for (int call = 1; call <= 4; call++) {
            Mobi.getLoad(context, mobi);
            // Count 2, times 2 traced: call 1 shows nothing, call 2 gives min(1,2)=1 toast, call 3
            // gives 2, and call 4 stays at min(3,2)=2.
            assertEquals(call == 1 ? 0 : Math.min(call - 1, 2), ShadowToast.shownToastCount());
        }
        assertEquals("Welcome back", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        for (int call = 1; call <= 3; call++) {
            net.evrabex.artemis.Application.Start(context, key(1, 1, "Reward ready"));
        }
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());

        ShadowToast.reset();
        for (int call = 1; call <= 3; call++) {
            // Count 3 makes the third call the first to show, so three calls give one toast and
            // times 5 is never reached.
            Application.setKey(context, key(3, 5, "Gift"));
        }
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Gift", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void splashShowsTheStartViewFullScreen() {
        // setup drives the activity through create, start and resume before its views are
        // inspected.
        ZombieStartActivity splash = Robolectric.buildActivity(ZombieStartActivity.class).setup().get();
        ViewGroup content = splash.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof FrameLayout);
        assertTrue((splash.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void policyButtonsShowOnceOpenTheirPagesAndHide() {
        // Called before any activity exists; it must return without failing.
        PolicyView.showView(null);
        Activity activity = launchGame().get();
        PolicyView.showView(activity);
        // The repeated call adds nothing: the content view still holds two children.
        PolicyView.showView(activity);
        View terms = activity.findViewById(R.id.servetxt);
        View privacy = activity.findViewById(R.id.policytxt);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(2, content.getChildCount());
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        // Insets are 8% of the screen width and 10% of its height, truncated by the int cast; for
        // example, a width of 1080 gives 86.
        assertEquals((int) (screen.widthPixels * 0.08), terms.getPaddingLeft());
        assertEquals((int) (screen.heightPixels * 0.1), terms.getPaddingBottom());

        terms.performClick();
        // Each button starts an ACTION_VIEW intent for its own page.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://www.policy.example/zh/terms-of-service-2/#index.html", page.getDataString());
        privacy.performClick();
        assertEquals("https://www.policy.example/zh/privacy-policy-2/", shadowOf(activity).getNextStartedActivity().getDataString());

        PolicyView.hideView(activity);
        // Hiding sets the buttons' container to INVISIBLE, which keeps its layout space, and
        // showing makes it VISIBLE again without starting any activity.
        assertEquals(View.INVISIBLE, ((View) terms.getParent()).getVisibility());
        PolicyView.showView(activity);
        assertEquals(View.VISIBLE, ((View) terms.getParent()).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A new activity (after a rotation, say) gets its own buttons.
        Activity again = launchGame().get();
        PolicyView.showView(again);
        assertEquals(2, ((ViewGroup) again.findViewById(android.R.id.content)).getChildCount());
        again.findViewById(R.id.servetxt).performClick();
        assertTrue(shadowOf(again).getNextStartedActivity().getDataString().contains("terms-of-service"));
    }
}
