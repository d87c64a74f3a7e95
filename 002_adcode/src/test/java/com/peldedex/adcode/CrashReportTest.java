package com.peldedex.adcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.peldedex.adsdk.SdkState;
import com.peldedex.adsdk.model.PeldedexConfig;
import com.peldedex.adsdk.starmsgapi.AdSdk;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Crash reports from the SDK's init (AdSdk.init → SdkInitializer → CrashReporter2 → SdkBootstrap): the
 * crash files of earlier runs go to the ad server (a local stand-in) and are deleted once it took them;
 * a new crash is kept as a file and reported before the previous handler hears of it.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> reports = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private Thread.UncaughtExceptionHandler previous;
    private File logDir;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/sdk/crash", ex -> {
            String report = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            reports.add(report);
            byte[] answer = (report.contains("refused") ? "fail" : "success").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, answer.length);
            ex.getResponseBody().write(answer);
            ex.close();
        });
        server.start();
        SdkSettings.host = "http://127.0.0.1:" + server.getAddress().getPort();
        CrashReporter2.instance = null;
        SdkState.state = 0;
        SdkState.future = null;
        SdkState.initResult = null;
        previous = Thread.getDefaultUncaughtExceptionHandler();
        logDir = new File(context.getFilesDir() + SdkConstants.LOG_DIR);
        logDir.mkdirs();
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(previous);
        server.stop(0);
    }

    private File write(String name, String text) throws Exception {
        File file = new File(logDir, name);
        try (FileWriter out = new FileWriter(file)) {
            out.write(text);
        }
        return file;
    }

    private void initSdk() {
        AdSdk.init(context, new PeldedexConfig.Builder().setAppId("app-1").setUserId("u").build());
    }

    private void await(int count) throws Exception {
        for (int i = 0; i < 250 && reports.size() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void awaitGone(File file) throws Exception {
        for (int i = 0; i < 500 && file.exists(); i++) {
            Thread.sleep(20);
        }
    }

    @Test
    public void initSendsTheCrashFilesOfEarlierRunsAndDeletesThem() throws Exception {
        File crash = write("crash-1", "{\"stack\":\"boom at Reader\"}");
        File stray = write("note.txt", "not a crash");

        initSdk();
        await(1);
        awaitGone(crash);

        assertEquals(1, reports.size());
        assertTrue(reports.get(0).contains("boom at Reader"));
        assertFalse(crash.exists());
        assertFalse(stray.exists());
    }

    @Test
    public void aCrashFileTheServerRefusedIsKept() throws Exception {
        File refused = write("crash-2", "{\"stack\":\"refused\"}");
        File taken = write("crash-1", "{\"stack\":\"boom\"}");

        initSdk();
        await(2);
        awaitGone(taken);

        assertFalse(taken.exists());
        assertTrue(refused.exists());
    }

    @Test
    public void fiveOrMoreCrashFilesAreDroppedUnsent() throws Exception {
        for (int i = 0; i < 5; i++) {
            write("crash-" + i, "{\"stack\":\"old\"}");
        }
        initSdk();
        for (int i = 0; i < 250 && CrashReporter2.instance == null; i++) {
            Thread.sleep(20);
        }
        Thread.sleep(200);

        assertEquals(0, logDir.list().length);
        assertTrue(reports.isEmpty());
    }

    @Test
    public void aCrashIsKeptReportedAndPassedOn() throws Exception {
        List<Throwable> passedOn = new CopyOnWriteArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
        initSdk();
        for (int i = 0; i < 250 && CrashReporter2.instance == null; i++) {
            Thread.sleep(20);
        }
        await(0);
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof CrashReporter);

        IllegalStateException crash = new IllegalStateException("page index out of range");
        handler.uncaughtException(Thread.currentThread(), crash);
        await(1);

        assertEquals(1, passedOn.size());
        assertEquals(crash, passedOn.get(0));
        assertEquals(1, reports.size());
        assertTrue(reports.get(0).contains("page index out of range"));
        String[] files = logDir.list();
        assertEquals(1, files.length);
        assertTrue(files[0].startsWith("crash-"));
    }
}
