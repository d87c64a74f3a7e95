package com.peldedex.adcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.OkDownloadProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The own ads' files: an app download (DownloadManager on OkDownload) and the media cache (FileCache over
 * MediaCacheLoader and the disk cache), both fetched from a local stand-in of the ad's servers.
 */
@RunWith(RobolectricTestRunner.class)
public class OwnAdDownloadTest {
    private static HttpServer server;
    private static final AtomicInteger requests = new AtomicInteger();
    private static final byte[] BODY = new byte[20000];
    /** Held shut, it keeps the downloads under /slow/ running. */
    private static volatile CountDownLatch gate = new CountDownLatch(0);

    @BeforeClass
    public static void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            if ("GET".equals(ex.getRequestMethod())) {
                requests.incrementAndGet();
            }
            if (ex.getRequestURI().getPath().startsWith("/slow/")) {
                try {
                    gate.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
            }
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

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Before
    public void setUp() throws Exception {
        AdSdkState.appContext = RuntimeEnvironment.getApplication();
        // The system creates the manifest's providers at start; OkDownload takes its context from its own.
        Robolectric.setupContentProvider(OkDownloadProvider.class);
        // OkDownload checks the free space before writing; Robolectric's file systems report none.
        ShadowStatFs.registerStats("/", 100000, 100000, 100000);
        // FileProvider keeps the folders of the first application it served; each test has new ones.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        requests.set(0);
    }

    private static void waitFor(List<?> events, int count) throws InterruptedException {
        for (int i = 0; i < 500 && events.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aDownloadedAppIsHandedToTheInstallerAndItsListenersHearIt() throws Exception {
        DownloadManager.InstanceHolder.instance = new DownloadManager();
        AdData2 ad = new AdData2();
        ad.downloadUrl = url("/dl/com.example.game.apk");
        ad.packageName = "com.example.game";
        final List<String> events = new CopyOnWriteArrayList<>();
        DownloadManager.InstanceHolder.instance.addTaskListener(ad, new DownloadStatusListener() {
            @Override
            public void onDownloadUpdated(DownloadTask task, long totalLength, int percent) {
            }

            @Override
            public void onDownloadStarted(DownloadTask task) {
                events.add("start");
            }

            @Override
            public void onInstalled(DownloadTask task) {
                events.add("installed " + task.getFile().length());
            }
        });
        AdConfigData info = new AdConfigData();
        info.appName = "Game";
        info.versionName = "com.example.game";
        info.packageName = ad.packageName;
        info.downloadUrl = ad.downloadUrl;

        DownloadManager.InstanceHolder.instance.startDownload(info);
        waitFor(events, 2);

        assertEquals("start", events.get(0));
        assertEquals("installed " + BODY.length, events.get(1));
        Intent install = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void aMediaFileIsFetchedOnceForAllWhoWaitAndThenServedFromTheDiskCache() throws Exception {
        FileCache cache = new FileCache();
        final List<File> files = new CopyOnWriteArrayList<>();
        MediaCallback callback = new MediaCallback() {
            @Override
            public void onSuccess(Object data) {
                files.add((File) data);
            }

            @Override
            public void onFailure() {
                files.add(null);
            }
        };
        String video = url("/v/clip.mp4");
        cache.loadFile(1, video, callback);
        cache.loadFile(1, video, callback);
        waitFor(files, 2);

        assertEquals(2, files.size());
        assertNotNull(files.get(0));
        assertEquals(files.get(0), files.get(1));
        assertEquals(BODY.length, files.get(0).length());
        // Later asks are answered from the cache: the loaded entry, and the disk cache for a new FileCache.
        int fetched = requests.get();
        cache.loadFile(1, video, callback);
        assertEquals(files.get(0), files.get(2));
        File cached = new FileCache().getFile(1, video);
        assertTrue(cached != null && cached.exists());
        assertEquals(fetched, requests.get());
    }

    /** An app ad tapped while its app is downloading counts that tap once. */
    @Test
    public void aTapWhileTheAdsAppIsDownloadingCountsOneClick() throws Exception {
        DownloadManager.InstanceHolder.instance = new DownloadManager();
        AdData2 ad = new AdData2();
        ad.width = 2;
        ad.appName = "Game";
        ad.packageName = "com.example.slow";
        ad.downloadUrl = url("/slow/com.example.slow.apk");
        ad.playConfig = AdSlotConfig.createDefault();
        ad.playConfig.popEnabled = 1;
        AdClickHandler2 handler = new AdClickHandler2(ad, null);
        final List<ClickResult> clicks = new CopyOnWriteArrayList<>();
        handler.setClickListener((view, result) -> clicks.add(result));
        handler.setDownloadInfo(ad.appName, ad.packageName);
        gate = new CountDownLatch(1);
        try {
            DownloadManager.InstanceHolder.instance.startDownload(handler.downloadInfo);
            assertEquals(DownloadState.RUNNING, AdUtils.getStatus(DownloadManager.InstanceHolder.instance.getTask(handler.downloadInfo)));

            handler.handleAdClick(new View(RuntimeEnvironment.getApplication()), null);
            assertEquals(1, clicks.size());
        } finally {
            OkDownload.with().downloadDispatcher().cancelAll();
            gate.countDown();
        }
    }
}
