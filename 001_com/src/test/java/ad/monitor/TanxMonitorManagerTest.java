package ad.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import android.content.Context;

import tracking.TrackRequest;
import tracking.UrlTrackRequest;

/** The monitor is one per process: the exposure case runs before the retry limit's, which leaves the queue warm. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TanxMonitorManagerTest {
    private HttpServer server;

    @After
    public void stop() {
        if (server != null) server.stop(0);
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) Thread.sleep(20);
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void failedExposureIsQueuedRetriedAfterTheNextSuccessAndNotSentTwice() throws Exception {
        final AtomicInteger failHits = new AtomicInteger();
        final AtomicInteger okHits = new AtomicInteger();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/fail", ex -> {
            // The first call fails, the retry succeeds.
            int code = failHits.incrementAndGet() == 1 ? 500 : 200;
            ex.sendResponseHeaders(code, -1);
            ex.close();
        });
        server.createContext("/ok", ex -> {
            okHits.incrementAndGet();
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();

        // The Application's onCreate ran init; the cache files live under the context it handed over.
        Context context = (Context) TanxMonitorManager.config.getContext();

        final List<String> results = new CopyOnWriteArrayList<>();
        TanxMonitorManager.ResultListener listener = new TanxMonitorManager.ResultListener() {
            @Override
            public void onSuccess(UrlTrackRequest model) { results.add("ok " + model.getUrl()); }

            @Override
            public void onFailure(UrlTrackRequest model) { results.add("fail " + model.getCode()); }
        };
        TrackRequest failing = new TrackRequest(Collections.singletonList(base + "/fail"), "ns", "pid1");
        failing.setListener(listener);
        TanxMonitorManager.INSTANCE.sendPrimary(failing);
        waitFor(() -> results.size() == 1);
        assertEquals("fail 500", results.get(0));

        TrackRequest ok = new TrackRequest(Collections.singletonList(base + "/ok"), "ns", "pid2");
        ok.setListener(listener);
        TanxMonitorManager.INSTANCE.sendPrimary(ok);
        waitFor(() -> results.size() == 3);
        assertEquals("ok " + base + "/ok", results.get(1));
        assertEquals("ok " + base + "/fail", results.get(2));
        assertEquals(2, failHits.get());

        // A succeeded exposure is a duplicate; the success hashes are kept in the cache file.
        TanxMonitorManager.INSTANCE.sendPrimary(ok);
        // The first success's write already left one hash; the retry's write comes after its listener call.
        waitFor(() -> {
            try {
                return new String(Files.readAllBytes(new File(context.getFilesDir(), "tanx_monitor_success_url_hash").toPath())).split(",").length == 2;
            } catch (java.io.IOException e) {
                return false;
            }
        });
        Thread.sleep(100);
        assertEquals(1, okHits.get());
        String hashes = new String(Files.readAllBytes(new File(context.getFilesDir(), "tanx_monitor_success_url_hash").toPath()));
        assertEquals(2, hashes.split(",").length);
    }

    /** A URL that keeps failing is retried the configured number of times (3), then dropped from the queue. */
    @Test
    public void retriesOfAUrlThatKeepsFailingStopAfterThree() throws Exception {
        final AtomicInteger downHits = new AtomicInteger();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/down", ex -> {
            downHits.incrementAndGet();
            ex.sendResponseHeaders(503, -1);
            ex.close();
        });
        server.createContext("/up", ex -> {
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        final List<String> ok = new CopyOnWriteArrayList<>();
        TanxMonitorManager.ResultListener listener = new TanxMonitorManager.ResultListener() {
            @Override
            public void onSuccess(UrlTrackRequest model) { ok.add(model.getUrl()); }

            @Override
            public void onFailure(UrlTrackRequest model) { }
        };

        TrackRequest down = new TrackRequest(Collections.singletonList(base + "/down"), "ns", "down");
        down.setListener(listener);
        TanxMonitorManager.INSTANCE.sendPrimary(down);
        // each success starts the next retry; the sends run one after another on one thread, so
        // when a success is seen the retry it started is queued ahead of the next send
        for (int i = 0; i < 12; i++) {
            String url = base + "/up?n=" + i;
            TrackRequest up = new TrackRequest(Collections.singletonList(url), "ns", "up" + i);
            up.setListener(listener);
            TanxMonitorManager.INSTANCE.sendPrimary(up);
            for (int w = 0; w < 250 && !ok.contains(url); w++) Thread.sleep(20);
            assertTrue(url, ok.contains(url));
        }
        assertEquals(4, downHits.get());
    }
}
