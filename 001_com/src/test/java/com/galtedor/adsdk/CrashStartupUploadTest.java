package com.galtedor.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galtedor.adsdk.base.AdApiRequest;
import com.galtedor.adsdk.comm.ApkInstaller;
import com.galtedor.adsdk.comm.CrashSwitch;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Crash files left by an earlier run go up at the SDK's next start, five at most per start, marked as not immediate. */
@RunWith(RobolectricTestRunner.class)
public class CrashStartupUploadTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
    private HttpServer server;

    @After
    public void tearDown() {
        server.stop(0);
        Thread.setDefaultUncaughtExceptionHandler(before);
    }

    @Test
    public void leftCrashFilesAreUploadedAtTheNextStartFiveAtMost() throws Exception {
        final List<String> bodies = new CopyOnWriteArrayList<>();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/upload/crash", ex -> {
            try (InputStream in = ex.getRequestBody()) {
                bodies.add(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1));
            }
            // a failed upload keeps the files for a later start
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        server.start();
        AdApiRequest.crashUploadUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/upload/crash";
        CrashSwitch.save(app, true, true);
        File crashDir = new File(ApkInstaller.getDirectory(app), "crash");
        crashDir.mkdirs();
        for (int i = 0; i < 6; i++) {
            try (FileWriter w = new FileWriter(new File(crashDir, "old" + i))) {
                w.write("java.lang.IllegalStateException: at com.galtedor.adsdk " + i);
            }
        }

        // the app starts again: no crash handler is installed yet
        Thread.setDefaultUncaughtExceptionHandler(null);
        GaltedorSDK.getInstance().init(app, "crash-app");

        for (int i = 0; i < 250 && bodies.size() < 5; i++) Thread.sleep(20);
        Thread.sleep(300);
        assertEquals(5, bodies.size());
        for (String body : bodies) {
            assertTrue(body, body.matches("(?s).*name=\"immediate\"(\r\n[^\r\n]+)*\r\n\r\n0\r\n.*"));
        }
        assertEquals(6, crashDir.listFiles(File::isFile).length);
    }
}
