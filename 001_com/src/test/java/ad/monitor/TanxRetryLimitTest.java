package ad.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import tracking.TrackRequest;
import tracking.UrlTrackRequest;

/** A URL that keeps failing is retried the configured number of times (3), then dropped from the queue. */
@RunWith(RobolectricTestRunner.class)
public class TanxRetryLimitTest {
    private HttpServer server;

    @After
    public void stop() {
        if (server != null) server.stop(0);
    }

    @Test
    public void aUrlThatKeepsFailingIsRetriedThreeTimesThenDropped() throws Exception {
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
