/*
 * Robolectric tests for the Jokerly views, each run against a fresh LoopbackServer. One builds the
 * home screen, releases the server, waits on the download task and checks the images, texts, tags
 * and content descriptions of the nested views. The other checks that a failed image leaves its
 * view empty, and compares child bounds after laying views out at fixed sizes.
 */
package com.bravalor.jokerly.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import net.evrabex.zombietsunami.GameTestBase;
import net.evrabex.zombietsunami.LoopbackServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

public class JokerlyViewsTest extends GameTestBase {
    private LoopbackServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        server = new LoopbackServer();
    }

    @After
    public void stopServer() {
        // Runs after each test, whether it passed or failed, so no server outlives its test.
        server.close();
    }

    @Test
    public void homeBuildsItsViewsWithTheImagesOfTheBaseUrl() throws Exception {
        // Built without waiting for the network: the images come once the server answers.
        Jokerly_home home = new Jokerly_home(context, server.url("/held/img/"));
        // This is checked before the server is released, so a null logo shows that the constructor
        // returned without waiting for the image.
        assertNull(home.jokerlylogo.getDrawable());
        server.release.countDown();
        // get() returns when the background download ends; putting the bitmap on the views is a
        // later main-thread step, so the checks come after idle().
        home.task.get();
        idle();
        assertTrue(server.paths.contains("/held/img/android_fond1.png"));
        assertTrue(server.paths.contains("/held/img/android_fond2.png"));
        assertNotNull(home.jokerlychilditemthumb1.getDrawable());
        assertNotNull(home.jokerlychilditemthumb2.getDrawable());
        assertNotNull(home.jokerlylogo.getDrawable());
        assertSame(home.jokerly_top, home.findViewWithTag("jokerlyTop"));
        assertEquals(View.GONE, home.jokerly_countdown.getVisibility());
        assertNotNull(home.jokerly_countdown.jokerlycountdownimgview1.getDrawable());
        assertNotNull(home.jokerly_countdown.jokerlycountdownimgview2.getDrawable());
        assertEquals("5", home.jokerly_countdown.jokerlyCountDownTxt.getText().toString());
        Jokerly_retouraujeu end = home.jokerly_retouraujeu;
        assertNotNull(end.getBackground());
        assertNotNull(end.jokerlyretourlogo.getDrawable());
        assertNotNull(end.jokerlyretourjeubtnretour.getDrawable());
        assertEquals(7, end.buttonsLayout.getChildCount());
        assertEquals("Retour", end.jokerlyLabelRetour.getText().toString());
        ArrayList<View> back = new ArrayList<>();
        // The search goes by content description, not by visible text, and the list must hold
        // exactly the back button and no other view.
        end.findViewsWithText(back, "Back to game button", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals(Arrays.asList(end.jokerlyretourjeubtnretour), back);
    }

    @Test
    public void aMissingImageLeavesItsViewEmptyAndTheOtherViewsNeedNone() throws Exception {
        // No image exists under this base path, so the task ends without a bitmap and the view
        // keeps no drawable.
        Jokerly_countdown countdown = new Jokerly_countdown(context, server.url("/missing/"));
        countdown.task.get();
        idle();
        assertNull(countdown.jokerlycountdownimgview1.getDrawable());
        // The image counter group, once shown, sits below the counter's line of text.
        countdown.jokerlyCountDownImg.setVisibility(View.VISIBLE);
        layOut(countdown, 1280, 720);
        assertTrue(countdown.jokerlyCountDownImg.getTop() >= countdown.countdown_texts.getBottom());

        // On a dense screen the box still holds its ok button.
        RuntimeEnvironment.setQualifiers("xhdpi");
        Jokerly_message message = new Jokerly_message(context);
        // The height is the box's own declared layout height, so the box is tested at the size it
        // asks for.
        layOut(message, 720, message.getLayoutParams().height);
        assertTrue(message.jokerlyMsgOkButton.getBottom() <= message.getHeight());
        assertTrue(message.jokerlyMsgOkButton.getHeight() >= message.jokerlyMsgOkButton.getMinimumHeight());
        assertEquals("ok", message.jokerlyMsgOkButton.getText().toString());
        assertSame(message.jokerlyMsgTxt, message.findViewWithTag("jokerlyerrortxt"));
        Jokerly_top top = new Jokerly_top(context);
        assertEquals("Choisissez votre sponsor ", top.textView1.getText().toString());
        assertSame(top.jokerlytoplogo, top.findViewById(1603));
    }

    /**
     * Exact specs force the given size whatever the view asks for, and laying out at the origin
     * then fixes the child positions that the tests compare.
     */
    private static void layOut(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }
}
