package com.galtedor.adsdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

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
        server = WaitingApk.serve("/slow.apk", 64 * 1024);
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
        shown.findViewById(R.id.mh_notify_pause).performClick();
        WaitingApk.runUntil(events, "stop");
        assertTrue(events.toString(), !events.contains("finished"));
    }
}
