/*
 * Static helpers the app tests share. meta() changes manifest meta-data the app reads, and serve()
 * and deadUrl() give config URLs that answer or refuse. await() and idleFor() move the main
 * looper, and launch() builds the home activity. One HttpServer lives in a static field: a serve()
 * call creates it only when none is running, otherwise it only swaps the body. stopServer() stops
 * it after every test.
 */
package com.lorrero.lwp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import testing.AppTest;

/** The app tests' steps: manifest switches, a config server on 127.0.0.1, the clock. */
public abstract class AppCase extends AppTest {
    public static HttpServer server;
    public static String body;

    public static MyApplication app() {
        return (MyApplication) RuntimeEnvironment.getApplication();
    }

    /** Sets a manifest meta-data switch. */
    public static void meta(String key, Object value) {
        // The value is stored as a string via String.valueOf, so true arrives as "true".
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName())
                .applicationInfo.metaData.putString(key, String.valueOf(value));
    }

    /** Serves body with HTTP 200; gives the URL. */
    public static String serve(String text) throws Exception {
        body = text;
        if (server == null) {
            // Port 0 lets the system pick a free port; the URL below reads it back.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                // The body is read when each request arrives, so a later serve() call changes the
                // answer at the same URL.
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                // The length is the UTF-8 byte count, not the character count, which differs for
                // non-ASCII text.
                exchange.sendResponseHeaders(200, bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            });
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** A URL on 127.0.0.1 where nothing listens. */
    public static String deadUrl() throws Exception {
        // Binds a free port and closes it at once, so a connection to that port is refused instead
        // of answered.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
    }

    /** Runs the main looper until the fetch (another thread) makes it hold. */
    public static void await(BooleanSupplier condition) throws Exception {
        // Up to 500 rounds of 10 ms, about 5 s. The sleep gives the fetch thread time, and idle
        // runs the callbacks it posts to the main looper. If the wait runs out, the final
        // assertion fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    public static void idleFor(long ms) {
        // Advances the looper's clock by ms and runs every task that falls due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    public static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
            // Cleared so the next serve() starts a fresh server.
            server = null;
        }
    }
}
