package com.peldedex.adcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownloadProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An ad's app download (DownloadManager) shows its notification (DownloadNotifier): once the apk is in, it offers
 * the install, and a tap on it (DownloadNotificationReceiver) goes on with the download, which installs the app.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadNotificationTest {
    private static HttpServer server;
    private static final byte[] BODY = new byte[20000];
    /** The paths the server was asked for. */
    private static final List<String> PATHS = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            PATHS.add(ex.getRequestURI().getPath());
            ex.getResponseHeaders().add("Content-Length", String.valueOf(BODY.length));
            ex.sendResponseHeaders(200, BODY.length);
            ex.getResponseBody().write(BODY);
            ex.close();
        });
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    private static void waitFor(List<?> events, int count) throws InterruptedException {
        for (int i = 0; i < 500 && events.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** FileProvider keeps the roots of the first application that asked, for the process: each test's own here. */
    @Before
    @After
    public void forgetFileProviderRoots() {
        ReflectionHelpers.setStaticField(androidx.core.content.FileProvider.class, "sCache", new HashMap<>());
    }

    @Test
    public void aFinishedDownloadOffersTheInstallAndATapOnItInstallsTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdSdkState.appContext = app;
        Robolectric.setupContentProvider(OkDownloadProvider.class);
        ShadowStatFs.registerStats("/", 100000, 100000, 100000);
        DownloadManager.InstanceHolder.instance = new DownloadManager();
        AdData2 ad = new AdData2();
        // A name of its own each run: a file of that name already completed would install at once, with no download.
        ad.packageName = "com.example.notify" + System.nanoTime();
        ad.downloadUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/dl/" + ad.packageName + ".apk";
        final List<String> events = new CopyOnWriteArrayList<>();
        // the finished task's id, as the download reports it (a task made anew after the end may get another id)
        final int[] taskId = new int[1];
        DownloadManager.InstanceHolder.instance.addTaskListener(ad, new DownloadStatusListener() {
            @Override
            public void onDownloadUpdated(DownloadTask task, long totalLength, int percent) {
            }

            @Override
            public void onDownloadStarted(DownloadTask task) {
            }

            @Override
            public void onInstalled(DownloadTask task) {
                if (events.isEmpty()) {
                    taskId[0] = task.getId();
                }
                events.add("installed");
            }
        });
        AdConfigData info = new AdConfigData();
        info.appName = "Notify";
        info.versionName = ad.packageName;
        info.packageName = ad.packageName;
        info.downloadUrl = ad.downloadUrl;

        DownloadManager.InstanceHolder.instance.startDownload(info);
        waitFor(events, 1);
        assertEquals("installed", events.get(0));
        assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());
        int id = taskId[0];
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(id);
        assertNotNull(shown);
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals("notification_download_click", tap.getAction());
        assertEquals(1, tap.getIntExtra("view_type", 0));

        shown.contentIntent.send();
        waitFor(events, 2);

        assertEquals(2, events.size());
        assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());
    }

    /** A progress update shows the ad's app icon: it fetches the icon and not the package once more. */
    @Test
    public void aProgressUpdateFetchesTheAppsIconAndNotThePackage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdSdkState.appContext = app;
        AdData2 ad = new AdData2();
        ad.appName = "Icon";
        ad.packageName = "com.example.icon" + System.nanoTime();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        ad.downloadUrl = base + "/dl/" + ad.packageName + ".apk";
        ad.iconUrl = base + "/icon/" + ad.packageName + ".png";
        AdClickHandler2 handler = new AdClickHandler2(ad, null);
        handler.setDownloadInfo(ad.appName, ad.packageName);
        PATHS.clear();

        new DownloadNotifier(app, handler.downloadInfo).updateProgress(7, 1000, BODY.length);
        waitFor(PATHS, 1);

        assertTrue(PATHS.contains("/icon/" + ad.packageName + ".png"));
        assertFalse(PATHS.contains("/dl/" + ad.packageName + ".apk"));
    }

    /** A progress update of an app without an icon is shown too, with the notification's own icon. */
    @Test
    public void aProgressUpdateOfAnAppWithoutAnIconIsShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdSdkState.appContext = app;
        AdConfigData info = new AdConfigData();
        info.appName = "NoIcon";
        info.packageName = "com.example.noicon" + System.nanoTime();
        info.versionName = info.packageName;

        new DownloadNotifier(app, info).updateProgress(8, 1000, BODY.length);
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(manager).getNotification(8));
    }
}
