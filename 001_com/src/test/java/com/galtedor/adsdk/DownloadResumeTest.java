package com.galtedor.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galtedor.adsdk.base.DownloadInfo2;
import com.galtedor.adsdk.download.DownloadManager;
import com.galtedor.adsdk.download.DownloadReporter;
import com.galtedor.adsdk.download.NotifyHelper;
import com.sun.net.httpserver.HttpServer;

import androidx.core.content.FileProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** A paused download's notification button ("继续") resumes it from where it stopped, and it finishes. */
@RunWith(RobolectricTestRunner.class)
public class DownloadResumeTest {
    private static final int LENGTH = 64 * 1024;
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final List<String> ranges = new CopyOnWriteArrayList<>();
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private HttpServer server;
    private String url;

    /** FileProvider keeps the roots of the first application that asked, for the process: each test's own here. */
    @Before
    @After
    public void forgetFileProviderRoots() {
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    @After
    public void tearDown() {
        DownloadManager.getInstance().cancel(url);
        server.stop(0);
        pool.shutdownNow();
    }

    private View button(NotificationManager nm, int id) {
        return shadowOf(nm).getNotification(id).contentView.apply(app, new FrameLayout(app)).findViewById(R.id.mh_notify_pause);
    }

    @Test
    public void resumeButtonGoesOnFromThePausedOffsetToTheEnd() throws Exception {
        // the whole file 1 KB every 100 ms; a range request gets the rest at once
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/resume.apk", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.add(String.valueOf(range));
            try (OutputStream out = exchange.getResponseBody()) {
                if (range == null) {
                    exchange.sendResponseHeaders(200, LENGTH);
                    for (int i = 0; i < 64; i++) {
                        out.write(new byte[1024]);
                        out.flush();
                        Thread.sleep(100);
                    }
                } else {
                    int from = Integer.parseInt(range.replaceAll("\\D+(\\d+)-.*", "$1"));
                    exchange.sendResponseHeaders(206, LENGTH - from);
                    out.write(new byte[LENGTH - from]);
                }
            } catch (Exception e) {
                exchange.close();
            }
        });
        // the range request is answered while the first answer's handler still writes into the dropped connection
        server.setExecutor(pool);
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/resume.apk?n=" + System.nanoTime();
        DownloadReporter.getInstance().register(url, WaitingApk.recorder(events));
        // the downloader reports progress (and the notification shows) at most every 200 ms of the clock
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        DownloadManager.getInstance().downloadAndNotify(new DownloadInfo2(true, url, "Resume", null, null, "com.example.resume", null), false);
        WaitingApk.runUntil(events, "start");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        int id = NotifyHelper.getNotifyId(url);
        for (int i = 0; i < 250 && shadowOf(nm).getNotification(id) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        button(nm, id).performClick();
        WaitingApk.runUntil(events, "stop");
        View resume = button(nm, id);
        assertEquals("继续", ((TextView) resume).getText().toString());

        resume.performClick();
        WaitingApk.runUntil(events, "finished");
        assertEquals(2, ranges.size());
        assertEquals("null", ranges.get(0));
        assertTrue(ranges.get(1), ranges.get(1).matches("bytes=[1-9]\\d*-"));
    }
}
