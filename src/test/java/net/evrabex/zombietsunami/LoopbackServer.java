/*
 * Serves HTTP on loopback at a port the system picks, with one handler for every path. Each
 * request's path is recorded in paths before anything else, so a test can see a request arrive
 * even while it is held. Requests under /held/ block until release is counted down, either by the
 * test or by close. url builds addresses from the port actually bound.
 */
package net.evrabex.zombietsunami;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;

/**
 * A small HTTP server on this machine's loopback for the tests: POST /echo answers the form it
 * got, GET /text answers "hello", any *.png outside /missing/ a 4x4 image, anything else 404.
 * Requests under /held/ are answered only once {@link #release} is counted down.
 */
public final class LoopbackServer implements AutoCloseable {
    private final HttpServer server;
    /**
     * Handlers run on the server's thread while tests read this list, hence a copy-on-write list.
     */
    public final List<String> paths = new CopyOnWriteArrayList<>();
    public final CountDownLatch release = new CountDownLatch(1);

    public LoopbackServer() throws IOException {
        // Port 0 lets the system choose a free port, and a backlog of 0 leaves the queue size to
        // the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url(String path) {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + path;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        paths.add(path);
        if (path.startsWith("/held/")) {
            try {
                // No executor is set, so requests run on the server's one dispatch thread; while a
                // held request waits, every later request waits too.
                release.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        }
        byte[] body;
        if (path.equals("/echo") && exchange.getRequestMethod().equals("POST")) {
            try (InputStream in = exchange.getRequestBody()) {
                // The form comes back prefixed: a body of "a=1" yields "got a=1".
                body = ("got " + new String(in.readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            }
        } else if (path.equals("/text")) {
            body = "hello".getBytes(StandardCharsets.UTF_8);
        } else if (path.endsWith(".png") && !path.startsWith("/missing/")) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // A new 4x4 image of type TYPE_INT_RGB, whose pixels are all zero, encoded as PNG.
            ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
            body = png.toByteArray();
        } else {
            // -1 means the 404 response has no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        // Counting down first lets held handlers finish, so they are not left blocked when stop(0)
        // returns without waiting.
        release.countDown();
        server.stop(0);
    }
}
