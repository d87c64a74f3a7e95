package com.galtedor.adsdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.galtedor.adsdk.base.DownloadInfo2;
import com.galtedor.adsdk.comm.ApkInstaller;
import com.galtedor.adsdk.download.DownloadManager;
import com.galtedor.adsdk.download.DownloadReporter;
import com.galtedor.adsdk.download.NotifyHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A running download's notification: its cancel button reaches the cancel receiver, which ends the download, its file and its notification. */
@RunWith(RobolectricTestRunner.class)
public class NotificationCancelTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void cancelButtonEndsTheDownloadAndItsNotification() throws Exception {
        server = WaitingApk.serve("/cancel.apk", 64 * 1024);
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/cancel.apk?n=" + System.nanoTime();
        List<String> events = new CopyOnWriteArrayList<>();
        DownloadReporter.getInstance().register(url, WaitingApk.recorder(events));
        // the downloader reports progress (and the notification shows) at most every 200 ms of the clock
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        DownloadManager.getInstance().downloadAndNotify(new DownloadInfo2(true, url, "Gone", null, null, "com.example.gone", null), false);
        WaitingApk.runUntil(events, "start");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        int id = NotifyHelper.getNotifyId(url);
        for (int i = 0; i < 250 && shadowOf(nm).getNotification(id) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        View shown = shadowOf(nm).getNotification(id).contentView.apply(app, new FrameLayout(app));
        shown.findViewById(R.id.mh_notify_cancel).performClick();
        WaitingApk.runUntil(events, "cancel");
        assertNull(shadowOf(nm).getNotification(id));
        assertFalse(events.toString(), events.contains("finished"));
        assertFalse(ApkInstaller.getApkFile(app, ApkInstaller.getFileName(url, "com.example.gone")).exists());
    }
}
