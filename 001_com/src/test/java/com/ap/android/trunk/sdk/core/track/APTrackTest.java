package com.ap.android.trunk.sdk.core.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.utils.ConfigLoader;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class APTrackTest {
    private static HttpServer server;
    private static final List<String> reports = new CopyOnWriteArrayList<>();
    private static volatile int reportCode = 200;

    private static void answer(HttpExchange ex, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Moves the clock on by steps: each report is due an interval after the last one's answer came, whenever that was. */
    private static void stepUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertTrue(done.getAsBoolean());
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    /** Up before the Application starts, whose APCore.init fetches the core config from it too. */
    @BeforeClass
    public static void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/config", ex -> {
            String request = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            answer(ex, request.contains("\"TrackingConfig\"")
                    ? "{\"code\":200,\"md5\":\"t1\",\"config\":{\"enabled\":1,\"report_url\":\"" + base + "/report\",\"report_interval\":5,\"codes\":[1001]}}"
                    : "{\"code\":200,\"md5\":\"c1\",\"config\":{\"api\":{\"token\":\"" + base + "/token\"}}}");
        });
        server.createContext("/token", ex -> answer(ex, "{\"token\":\"tok-t\"}"));
        server.createContext("/report", ex -> {
            reports.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            answer(ex, "{\"code\":" + reportCode + "}");
        });
        server.start();
        System.setProperty("ap.config.host", base);
    }

    @Test
    public void trackedEventsAreKeptByCodeAndReportedEachIntervalAndKeptWhenTheReportFails() throws Exception {
        // APCore keeps the first application context it gets, for the whole process
        APCore.setContext(RuntimeEnvironment.getApplication());
        Application app = (Application) APCore.getContext();

        // the Application's own init has its token first
        idleUntil(() -> APCore.getToken() != null);
        // the module waits for the core's token, then loads its TrackingConfig
        APTrack.registerLifecycleCallbacks(app);
        APCore.init(app, "app-t", "ch-t", () -> { });
        idleUntil(() -> ConfigLoader.getConfig(app, "TrackingConfig").isNotEmpty());
        // records other tests' ads tracked in this process are dropped
        TrackStorage.clearRecords(app);

        // a code the config does not list is dropped; a listed one is stored with app and token
        CoreUtils.track(app, "ad", 2002, null, 1L);
        Thread.sleep(200);
        assertEquals(0, TrackStorage.loadRecords(app).size());
        CoreUtils.track(app, "ad", 1001, Collections.singletonMap("slot", "s1"), 2L);
        idleUntil(() -> TrackStorage.loadRecords(app).size() == 1);

        stepUntil(() -> reports.size() == 1 && TrackStorage.loadRecords(app).isEmpty());
        String report = reports.get(0);
        assertTrue(report, report.contains("\"code\":\"1001\"") && report.contains("\"slot\":\"s1\"")
                && report.contains("\"appid\":\"app-t\"") && report.contains("\"token\":\"tok-t\""));

        // the server refuses the next batch: its records are stored again for the next report
        reportCode = 500;
        CoreUtils.track(app, "ad", 1001, null, 3L);
        idleUntil(() -> TrackStorage.loadRecords(app).size() == 1);
        stepUntil(() -> reports.size() == 2);
        idleUntil(() -> TrackStorage.loadRecords(app).size() == 1);
        assertEquals("3", TrackStorage.loadRecords(app).get(0).getTimestamp());
    }
}
