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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private final CountDownLatch uploaded = new CountDownLatch(1);
    private volatile String body = "";

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/upload/crash", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                int n;
                while ((n = in.read(b)) > 0) out.write(b, 0, n);
                body = out.toString("ISO-8859-1");
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            uploaded.countDown();
        });
        server.start();
        AdApiRequest.crashUploadUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/upload/crash";
        CrashSwitch.save(app, true, true);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private File crashDir() {
        return new File(ApkInstaller.getDirectory(app), "crash");
    }

    @Test
    public void sdkCrashIsSavedZippedAndUploaded() throws Exception {
        GaltedorSDK.getInstance().init(app, "crash-app");
        CrashHandler2.getInstance().uncaughtException(Thread.currentThread(), new IllegalStateException("player released"));

        assertTrue("upload received", uploaded.await(20, TimeUnit.SECONDS));
        assertTrue(body.contains("crash-app"));
        assertTrue(body.contains(GaltedorSDK.getVersion()));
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
        assertEquals(1, uploaded.getCount());
    }
}
