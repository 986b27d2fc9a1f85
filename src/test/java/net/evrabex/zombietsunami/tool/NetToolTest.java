/*
 * Tests NetTool's HTTP helpers and ReqTask against a LoopbackServer that serves /echo, /text and
 * /a.png. Any other path makes each helper return null and makes ReqTask pass null to its
 * delegate.
 */
package net.evrabex.zombietsunami.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import net.evrabex.zombietsunami.GameTestBase;
import net.evrabex.zombietsunami.LoopbackServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NetToolTest extends GameTestBase {
    private LoopbackServer server;
    /**
     * A LinkedHashMap keeps insertion order, so the encoded body is always name first, then score.
     */
    private final Map<String, String> form = new LinkedHashMap<>();

    @Before
    public void startServer() throws Exception {
        server = new LoopbackServer();
        form.put("name", "Sam Runner");
        // "3&4" checks URL encoding: & must become %26, just as the space in "Sam Runner" becomes
        // +.
        form.put("score", "3&4");
    }

    @After
    public void stopServer() {
        // Runs after every test, even a failing one, so the server is always closed.
        server.close();
    }

    @Test
    public void postsAFormAndGetsTextBytesAndStreams() throws Exception {
        // /echo replies "got " followed by the form body it received.
        assertEquals("got name=Sam+Runner&score=3%264",
                NetTool.getTextContent(NetTool.sendPostRequest(server.url("/echo"), form, "utf-8"), "UTF-8"));
        assertEquals("hello", NetTool.getTextContent2(server.url("/text"), "UTF-8"));
        assertEquals("hello", NetTool.getTextContent(NetTool.getContent(server.url("/text")), "UTF-8"));
        assertEquals("hello", NetTool.getTextContent(NetTool.getContentImputStream(server.url("/text"), "UTF-8"), "UTF-8"));
        byte[] png = NetTool.getImage(server.url("/a.png"));
        // 0x89 followed by 'P' are the first two bytes of the PNG signature, so the raw bytes must
        // arrive unchanged.
        assertEquals((byte) 0x89, png[0]);
        assertEquals('P', png[1]);

        // A missing path gives null from each helper rather than an exception.
        assertNull(NetTool.sendPostRequest(server.url("/missing"), form, "utf-8"));
        assertNull(NetTool.getTextContent2(server.url("/missing"), "UTF-8"));
        assertNull(NetTool.getContent(server.url("/missing")));
        assertNull(NetTool.getImage(server.url("/missing")));
    }

    @Test
    public void requestTaskHandsTheReplyOrNullToItsDelegate() throws Exception {
        final List<String> replies = new ArrayList<>();
        ReqTask.Delegate delegate = new ReqTask.Delegate() {
            @Override
            public void execute(String result) {
                replies.add(result);
            }
        };
        // Both tasks run asynchronously; the loop below drives the main looper with idle() until
        // two replies arrive or 5 s pass.
        new ReqTask(delegate, form, server.url("/echo")).execute();
        new ReqTask(delegate, form, server.url("/missing")).execute();
        long end = System.currentTimeMillis() + 5000;
        while (replies.size() < 2 && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(10);
        }
        assertEquals(2, replies.size());
        // The order is not checked because the two replies can come back in either order; the
        // missing path must deliver null.
        assertTrue(replies.contains("got name=Sam+Runner&score=3%264"));
        assertTrue(replies.contains(null));
    }
}
