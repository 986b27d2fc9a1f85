package com.bravalor.jokerly.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;

import net.evrabex.zombietsunami.GameTestBase;
import net.evrabex.zombietsunami.LoopbackServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class JokerlyViewsTest extends GameTestBase {
    private LoopbackServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        server = new LoopbackServer();
    }

    @After
    public void stopServer() {
        server.close();
    }

    @Test
    public void homeBuildsItsViewsWithTheImagesOfTheBaseUrl() throws Exception {
        Jokerly_home home = new Jokerly_home(context, server.url("/img/"));
        idle();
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
    }

    @Test
    public void aMissingImageLeavesItsViewEmptyAndTheOtherViewsNeedNone() throws Exception {
        Jokerly_countdown countdown = new Jokerly_countdown(context, server.url("/missing/"));
        idle();
        assertNull(countdown.jokerlycountdownimgview1.getDrawable());

        Jokerly_message message = new Jokerly_message(context);
        assertEquals("ok", message.jokerlyMsgOkButton.getText().toString());
        assertSame(message.jokerlyMsgTxt, message.findViewWithTag("jokerlyerrortxt"));
        Jokerly_top top = new Jokerly_top(context);
        assertEquals("Choisissez votre sponsor ", top.textView1.getText().toString());
        assertSame(top.jokerlytoplogo, top.findViewById(1603));
    }
}
