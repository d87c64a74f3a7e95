package com.milavex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {
    private static HttpServer server;
    private static final AtomicInteger hits = new AtomicInteger();
    private static volatile int status = 200;
    private static String base;

    @BeforeClass
    public static void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/sdk/app_cfg", ex -> {
            hits.incrementAndGet();
            byte[] body = ("{\"code\":200,\"config\":{\"account_id\":\"acc1\",\"common_config\":{\"configRefresh\":600,"
                    + "\"urlConfig\":{\"ads\":\"\",\"log\":\"" + base + "/sdk/log\"},"
                    + "\"splashConfig\":{\"cacheTop\":3,\"ad_load_timeout\":8}},"
                    + "\"android_config\":{\"apk_expired_time\":100,\"enable_report_crash\":true}}}").getBytes(StandardCharsets.UTF_8);
            if (status != 200) {
                ex.sendResponseHeaders(status, -1);
            } else {
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
            }
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("milavex.test.host", base);
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    private static void waitForHits(int n) throws InterruptedException {
        for (int i = 0; i < 200 && hits.get() < n; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(n, hits.get());
    }

    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void initLoadsTheRemoteConfigAppliesAndStoresIt() throws Exception {
        ConfigManager.useTestEnv = 1;
        status = 200;
        hits.set(0);
        MilaVexSdk.getInstance().init(RuntimeEnvironment.getApplication());
        final ConfigManager manager = ConfigManager.getInstance();
        // Before the answer the built-in default is active.
        assertSame(manager.defaultConfig, manager.getActiveConfig());
        assertEquals(5000L, manager.getAdLoadTimeout());

        waitForHits(1);
        idleUntil(() -> manager.config != manager.defaultConfig);
        assertEquals("acc1", manager.getAccountId());
        assertEquals(3, manager.getSplashCacheTop());
        assertEquals(8000L, manager.getAdLoadTimeout());
        assertEquals(100000L, manager.getApkExpiredTimeMs());
        assertEquals(600000L, manager.configRefreshMs);
        // An empty ads URL falls back to the built-in one on the test server.
        assertEquals(base + "/sdk/ad_get", manager.getAdsUrl());
        assertEquals(base + "/sdk/log", TrackingController.getInstance().getLogUrl());

        // A new manager reads the stored config back from its file.
        idleUntil(() -> "4.1.7".equals(SpUtils.getString("gt_sdk_version")));
        ConfigManager reread = new ConfigManager();
        assertNotSame(reread.defaultConfig, reread.getActiveConfig());
        assertEquals("acc1", reread.getAccountId());
        assertEquals(3, reread.getSplashCacheTop());
    }

    @Test
    public void failedRequestIsRetriedOnceThenLeftAndTheConfigKept() throws Exception {
        ConfigManager.useTestEnv = 1;
        ConfigManager manager = new ConfigManager();
        Object before = manager.getActiveConfig();
        status = 500;
        hits.set(0);
        ConfigManager.requestFailed = false;
        manager.requestConfig();
        waitForHits(2);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, hits.get());
        assertTrue(ConfigManager.requestFailed);
        assertSame(before, manager.getActiveConfig());
        assertFalse(manager.retryEnabled);
    }
}
