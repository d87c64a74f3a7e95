package com.galtedor.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.galtedor.adsdk.base.DownloadAdData;
import com.galtedor.adsdk.base.DownloadInfo2;
import com.galtedor.adsdk.comm.ApkInstaller;
import com.galtedor.adsdk.download.DownloadListener;
import com.galtedor.adsdk.download.DownloadManager;
import com.galtedor.adsdk.download.DownloadReporter;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class AppDownloadTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/game.apk", exchange -> {
            byte[] data = new byte[64 * 1024];
            exchange.sendResponseHeaders(200, data.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data);
            }
        });
        server.createContext("/missing.apk", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        GaltedorSDK.getInstance().init(app, "download-app");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private final DownloadListener listener = new DownloadListener() {
        @Override public void onClickDownload(String url, int identity) { events.add("click"); }
        @Override public void onHasBeenDownloadFinish(String url, String name, int identity, DownloadAdData data) { events.add("had"); }
        @Override public void onDownloadTrace(String url, String name, int identity, DownloadAdData data) { events.add("trace"); }
        @Override public void onDownloadStart(String url, String name) { events.add("start"); }
        @Override public void onProgressUpdate(String url, String name, int progress) { if (progress == 100 && !events.contains("100%")) events.add("100%"); }
        @Override public void onStop(String url, String name) { events.add("stop"); }
        @Override public void onCancel(String url, String name) { events.add("cancel"); }
        @Override public void onDownloadFinished(String url, String name) { events.add("finished"); }
        @Override public void onInstalled(String url, String name) { events.add("installed"); }
    };

    private void runUntil(String event) throws Exception {
        for (int i = 0; i < 400 && !events.contains(event); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void advertisedAppIsDownloadedWithItsNotificationEvents() throws Exception {
        String url = base + "/game.apk";
        DownloadReporter.getInstance().register(url, listener);
        DownloadInfo2 request = new DownloadInfo2(true, url, "Game", null, null, "com.example.game", null);

        assertEquals(DownloadManager.DownloadResult.NEW_TASK, DownloadManager.getInstance().downloadAndNotify(request, false));
        runUntil("finished");
        assertEquals("[click, start, 100%, finished]", events.toString());
        File apk = ApkInstaller.getApkFile(app, ApkInstaller.getFileName(url, "com.example.game"));
        assertEquals(64 * 1024, apk.length());
    }

    @Test
    public void failedDownloadIsReportedAsStopped() throws Exception {
        String url = base + "/missing.apk";
        DownloadReporter.getInstance().register(url, listener);
        DownloadManager.getInstance().download(new DownloadInfo2(true, url, "Gone", null, null, "com.example.gone", null));
        runUntil("stop");
        assertTrue(events.toString(), events.contains("stop"));
        assertTrue(!ApkInstaller.getApkFile(app, ApkInstaller.getFileName(url, "com.example.gone")).exists());
    }
}
