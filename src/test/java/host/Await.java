/*
 * Callbacks accumulate in ShadowPlatformSDK across calls, so the counts passed to callbacks() and
 * last() are running totals for the test, not per-call numbers. fixedReply() returns its server so
 * that the caller can stop it when the round is over.
 */
package host;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import com.melsatia.PlatformSDK;
import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Test helpers: wait for the game's callbacks while running the main looper, and point
 * PlatformSDK at a server with one fixed reply for the error branches.
 */
public final class Await {
    private Await() {
    }

    /** Runs the main looper until the game got count callbacks (at most 5 s). */
    public static List<ShadowPlatformSDK.Callback> callbacks(int count) throws InterruptedException {
        // 500 rounds with a 10 ms sleep give the 5 s limit. Each round idles the main looper so
        // that callbacks posted there get delivered.
        for (int i = 0; i < 500 && ShadowPlatformSDK.callbacks().size() < count; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        return ShadowPlatformSDK.callbacks();
    }

    /** The last callback once count callbacks arrived, or "none" when fewer came. */
    public static String last(int count) throws InterruptedException {
        List<ShadowPlatformSDK.Callback> list = callbacks(count);
        // Returning "none" makes a missing callback show up as a readable mismatch in assertEquals
        // instead of as an index error.
        return list.size() < count ? "none" : list.get(list.size() - 1).toString();
    }

    /** Points PlatformSDK at a server that answers every request with this status and body. */
    public static HttpServer fixedReply(int status, String body) throws Exception {
        HttpServer server = PlatformServer.open();
        // The root context matches every path, so login, order and any other request all get the
        // same reply.
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            // The length is the byte count of the UTF-8 body, not the character count, so
            // non-ASCII bodies are declared correctly.
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        // Only host and port are set, with no scheme.
        PlatformSDK.setPlatformHost("127.0.0.1:" + server.getAddress().getPort());
        return server;
    }
}
