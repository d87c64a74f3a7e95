package com.ap.android.trunk.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class APCoreInitTest {
    private static HttpServer server;
    private static String base;
    private static final AtomicInteger configHits = new AtomicInteger();
    private static volatile String tokenRequest;

    private static void answer(com.sun.net.httpserver.HttpExchange ex, int status, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/config", ex -> {
            String request = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            configHits.incrementAndGet();
            if (request.contains("\"md5\":\"m1\"")) {
                answer(ex, 200, "{\"code\":200,\"md5\":\"m1\"}");
            } else {
                answer(ex, 200, "{\"code\":200,\"md5\":\"m1\",\"config\":{\"api\":{\"token\":\"" + base + "/token\"}}}");
            }
        });
        server.createContext("/token", ex -> {
            tokenRequest = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            answer(ex, 200, "{\"token\":\"tok-1\"}");
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void initFetchesCoreConfigThenTokenAndReportsSuccessOnce() throws Exception {
        // APCore keeps the first application context it gets, for the whole process
        APCore.setContext(RuntimeEnvironment.getApplication());
        Application app = (Application) APCore.getContext();
        AtomicInteger successes = new AtomicInteger();
        // the SDK's state lives in statics, which other tests in this JVM may have set
        APCore.getInitSdkState().set(false);
        // Nothing listens at the first address: the NetworkError is retried every 3 seconds.
        System.setProperty("ap.config.host", "http://127.0.0.1:1");
        APCore.init(app, "app-1", "ch-1", successes::incrementAndGet);
        idleUntil(() -> false);
        assertEquals(0, successes.get());
        assertEquals(null, APCore.getToken());

        System.setProperty("ap.config.host", base);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        idleUntil(() -> successes.get() > 0);

        assertEquals(1, successes.get());
        assertEquals("tok-1", APCore.getToken());
        assertTrue(tokenRequest.contains("\"appid\":\"app-1\"") && tokenRequest.contains("\"channel\":\"ch-1\""));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(app.getPackageName() + "com.ap.android.trunk.sdk.core.TOKEN_REQUESTED", sent.get(sent.size() - 1).getAction());

        // A second init with the stored config (same md5) uses the cache and fetches the token
        // again, but the success callback is not told twice.
        AtomicInteger again = new AtomicInteger();
        APCore.init(app, "app-1", "ch-1", again::incrementAndGet);
        idleUntil(() -> APCore.getToken() != null);
        assertEquals("tok-1", APCore.getToken());
        assertEquals(0, again.get());
    }
}
