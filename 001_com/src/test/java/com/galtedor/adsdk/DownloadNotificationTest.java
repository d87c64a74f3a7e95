package com.galtedor.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A running download's notification: its pause button reaches the pause receiver, which stops the download. */
@RunWith(RobolectricTestRunner.class)
public class DownloadNotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private String url;

    @Before
    public void setUp() throws Exception {
        // 1 KB every 100 ms: the download runs for seconds unless paused, and never breaks off
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/slow.apk", exchange -> {
            exchange.sendResponseHeaders(200, 64 * 1024);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int i = 0; i < 64; i++) {
                    out.write(new byte[1024]);
                    out.flush();
                    Thread.sleep(100);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/slow.apk";
        DownloadReporter.getInstance().register(url, WaitingApk.recorder(events));
    }

    @After
    public void tearDown() {
        DownloadManager.getInstance().cancel(url);
        server.stop(0);
    }

    @Test
    public void pauseButtonStopsTheDownload() throws Exception {
        // the downloader reports progress (and the notification shows) at most every 200 ms of the clock
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        DownloadManager.getInstance().downloadAndNotify(new DownloadInfo2(true, url, "Slow", null, null, "com.example.slow", null), false);
        WaitingApk.runUntil(events, "start");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        int id = NotifyHelper.getNotifyId(url);
        for (int i = 0; i < 250 && shadowOf(nm).getNotification(id) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Notification progress = shadowOf(nm).getNotification(id);
        // the pause button of the notification's view
        View shown = progress.contentView.apply(app, new FrameLayout(app));
        assertEquals("暂停", ((TextView) shown.findViewById(R.id.mh_notify_pause)).getText().toString());
        shown.findViewById(R.id.mh_notify_pause).performClick();
        WaitingApk.runUntil(events, "stop");
        assertTrue(events.toString(), !events.contains("finished"));
        View paused = shadowOf(nm).getNotification(id).contentView.apply(app, new FrameLayout(app));
        assertEquals("继续", ((TextView) paused.findViewById(R.id.mh_notify_pause)).getText().toString());
    }
}
