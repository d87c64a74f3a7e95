package com.torbedor.iReader.Platform.Collection.behavior;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.torbedor.app.identity.oaid.OAIDHelper;
import com.torbedor.iReader.Platform.Collection.behavior.repair.RealTimeUploader;
import com.torbedor.iReader.app.URL;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import util.OaidReader;

/**
 * The OAID the app's start reads on the device (OaidCertManager) goes with its behaviour uploads. Its own sandbox (the
 * package named is the msa stand-in's), so the app's initializers run afresh.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "util.OaidReader")
public class OaidUploadTest {
    private static HttpServer server;
    private static volatile String body;
    private static String oldUrl;

    @BeforeClass
    public static void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] answer = "{\"code\":0}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, answer.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        oldUrl = URL.URL_REALTIME_BEHAVIOR_UPLOAD;
        URL.URL_REALTIME_BEHAVIOR_UPLOAD = "http://127.0.0.1:" + server.getAddress().getPort() + "/realtime";
        // read by the msa stand-in when the app's start asks the device for its OAID
        System.setProperty(OaidReader.SETTING, "C3D4-oaid");
    }

    @AfterClass
    public static void stop() {
        System.clearProperty(OaidReader.SETTING);
        OAIDHelper.setOaid(null);
        URL.URL_REALTIME_BEHAVIOR_UPLOAD = oldUrl;
        server.stop(0);
    }

    @Test
    public void theOaidReadAtTheStartGoesWithARealtimeUpload() throws Exception {
        for (int i = 0; i < 500 && OAIDHelper.getOaid() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("C3D4-oaid", OAIDHelper.getOaid());

        new RealTimeUploader("ev_oaid", new HashMap<>()).run();
        assertEquals("C3D4-oaid", new JSONObject(Uri.parse("?" + body).getQueryParameter("public_params")).getString("oaid"));
    }
}
