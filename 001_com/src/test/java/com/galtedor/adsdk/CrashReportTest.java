package com.galtedor.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galtedor.adsdk.base.AdApiRequest;
import com.galtedor.adsdk.comm.ApkInstaller;
import com.galtedor.adsdk.comm.CrashSwitch;
import com.galtedor.adsdk.crash.CrashHandler2;
import com.galtedor.adsdk.crash.CrashReporter;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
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
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The SDK's crash reports to the crash server on this machine: saved, zipped and uploaded, or left for the next start. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
    private final List<String> bodies = new CopyOnWriteArrayList<>();
    private volatile int status = 200;
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/upload/crash", ex -> {
            try (InputStream in = ex.getRequestBody()) {
                bodies.add(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1));
            }
            ex.sendResponseHeaders(status, -1);
            ex.close();
        });
        server.start();
        AdApiRequest.crashUploadUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/upload/crash";
        CrashSwitch.save(app, true, true);
    }

    @After
    public void tearDown() {
        server.stop(0);
        Thread.setDefaultUncaughtExceptionHandler(before);
    }

    private File crashDir() {
        return new File(ApkInstaller.getDirectory(app), "crash");
    }

    @Test
    public void sdkCrashIsSavedZippedAndUploaded() throws Exception {
        GaltedorSDK.getInstance().init(app, "crash-app");
        CrashHandler2.getInstance().uncaughtException(Thread.currentThread(), new IllegalStateException("player released"));

        for (int i = 0; i < 1000 && bodies.isEmpty(); i++) Thread.sleep(20);
        assertEquals("upload received", 1, bodies.size());
        assertTrue(bodies.get(0).contains("crash-app"));
        assertTrue(bodies.get(0).contains(GaltedorSDK.getVersion()));
        // the source file goes once the server answered 200
        for (int i = 0; i < 100 && crashDir().listFiles(File::isFile).length > 0; i++) Thread.sleep(50);
        assertEquals(0, crashDir().listFiles(File::isFile).length);
    }

    @Test
    public void crashWithoutMessageOrWithUploadOffIsNotSaved() throws Exception {
        CrashReporter.handleCrash(app, new IllegalStateException());
        CrashSwitch.save(app, true, false);
        CrashReporter.handleCrash(app, new IllegalStateException("at com.galtedor.adsdk"));
        assertFalse(crashDir().exists() && crashDir().listFiles(File::isFile).length > 0);
        assertTrue(bodies.isEmpty());
    }

    /** The crash file names the uploads so far carried. */
    private Set<String> sentNames() {
        Set<String> names = new HashSet<>();
        for (String body : bodies) {
            Matcher name = Pattern.compile("filename=\"([^\"]+)\"").matcher(body);
            if (name.find()) names.add(name.group(1));
        }
        return names;
    }

    /** Crash files left by an earlier run go up at the SDK's next start, five at most per start, marked as not immediate. */
    @Test
    public void leftCrashFilesAreUploadedAtTheNextStartFiveAtMost() throws Exception {
        // a failed upload keeps the files for a later start
        status = 500;
        // Written aside and moved in at once: the Application's own start may scan the folder at any moment too.
        File crashDir = crashDir();
        File staged = new File(crashDir.getParentFile(), "crash-staged");
        staged.mkdirs();
        for (int i = 0; i < 6; i++) {
            try (FileWriter w = new FileWriter(new File(staged, "old" + i))) {
                w.write("java.lang.IllegalStateException: at com.galtedor.adsdk " + i);
            }
        }
        crashDir.delete();
        assertTrue(staged.renameTo(crashDir));

        // the app starts again: no crash handler is installed yet
        Thread.setDefaultUncaughtExceptionHandler(null);
        GaltedorSDK.getInstance().init(app, "crash-app");

        // both starts' uploads run at once on the io pool: five bodies may hold repeats before all five files came
        for (int i = 0; i < 500 && sentNames().size() < 5; i++) Thread.sleep(20);
        Thread.sleep(300);
        // Five files go up; the Application's start, when its scan came after the files, sends the same five.
        Set<String> sent = new HashSet<>();
        for (String body : bodies) {
            assertTrue(body, body.matches("(?s).*name=\"immediate\"(\r\n[^\r\n]+)*\r\n\r\n0\r\n.*"));
            Matcher name = Pattern.compile("filename=\"([^\"]+)\"").matcher(body);
            assertTrue(body, name.find());
            sent.add(name.group(1));
        }
        assertEquals(5, sent.size());
        assertEquals(6, crashDir.listFiles(File::isFile).length);
    }
}
