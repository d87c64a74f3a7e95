package com.torbedor.iReader.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ap.android.trunk.sdk.core.APCore;
import com.galtedor.adsdk.GaltedorSDK;
import com.milavex.sdk.MilaVexSdk;
import com.galtedor.adsdk.crash.CrashHandler2;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.crashcollect.CrashHandler;

import ad.monitor.TanxMonitorManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The Application starts the ad SDKs: com.ap's core fetches its config and token, galtedor keeps its context, milavex and the Tanx monitor start. */
@RunWith(RobolectricTestRunner.class)
public class AdSdkStartTest {
    private static HttpServer server;
    private static volatile String tokenRequest;

    private static void answer(HttpExchange ex, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    @BeforeClass
    public static void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/config", ex -> answer(ex,
                "{\"code\":200,\"md5\":\"s1\",\"config\":{\"api\":{\"token\":\"" + base + "/token\"}}}"));
        server.createContext("/token", ex -> {
            tokenRequest = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            answer(ex, "{\"token\":\"tok-start\"}");
        });
        server.start();
        System.setProperty("ap.config.host", base);
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Test
    public void applicationStartsTheAdSdks() throws Exception {
        IreaderApplication app = (IreaderApplication) RuntimeEnvironment.getApplication();
        for (int i = 0; i < 250 && !"tok-start".equals(APCore.getToken()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("tok-start", APCore.getToken());
        assertEquals("ireader", APCore.getAppId());
        assertTrue(tokenRequest, tokenRequest.contains("\"appid\":\"ireader\""));

        assertTrue(GaltedorSDK.getInstance().isInitFinish());
        assertSame(app, GaltedorSDK.getInstance().getContext());
        assertEquals("ireader", GaltedorSDK.getInstance().getAppId());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler2);
        assertTrue(MilaVexSdk.getInstance().isInit());
        assertNotNull(TanxMonitorManager.config);
    }

    /** An error the app reports (CrashHandler → crashcollect.CrashReporter) reaches the APM monitor the start hands over. */
    @Test
    public void reportedErrorsReachTheCrashMonitor() {
        CrashHandler.throwCustomCrash(new IllegalStateException("start-crash-7"));
        assertTrue(ShadowLog.getLogsForTag("MonitorCrash").stream()
                .anyMatch(item -> item.msg.equals("custom_crash: start-crash-7") && item.throwable instanceof IllegalStateException));
    }
}
