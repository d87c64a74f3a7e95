package com.torbedor.iReader.module.driver.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.module.idriver.net.bean.DATA_ON_FILE;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The driver's net binder hands a plugin's requests to the app's HTTP channel and its events back as the driver's beans. */
@RunWith(RobolectricTestRunner.class)
public class HttpNetBinderTest {
    private static final byte[] BODY = "plugin-file".getBytes();
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, BODY.length);
            exchange.getResponseBody().write(BODY);
            exchange.close();
        });
        server.start();
        base = "http://localhost:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void aFileRequestReportsTheSavedFile() throws Exception {
        Map<Integer, Object> events = new ConcurrentHashMap<>();
        String path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "plugin/file.bin").getPath();
        new HttpNetBinder().getUrlFile(base + "/file", path, (eventCode, data) -> events.put(eventCode, data));
        for (int i = 0; i < 400 && events.isEmpty(); i++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(events.toString(), events.get(7) instanceof DATA_ON_FILE);
        DATA_ON_FILE file = (DATA_ON_FILE) events.get(7);
        assertEquals(path, file.filePathName);
        assertEquals(BODY.length, file.fileSize);
        assertTrue(file.lastModified > 0);
    }
}
