package com.torbedor.iReader.Platform.Collection.behavior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.Platform.Collection.behavior.repair.DeviceInfoUtil;
import com.torbedor.iReader.Platform.Collection.behavior.repair.EventConfig;
import com.torbedor.iReader.Platform.Collection.behavior.repair.KafkaEvent;
import com.torbedor.iReader.Platform.Collection.behavior.repair.RealTimeEventUploader;
import com.torbedor.iReader.Platform.Collection.behavior.repair.RealTimeUploader;
import com.torbedor.iReader.Platform.Collection.behavior.repair.UploadListener;
import com.torbedor.iReader.app.URL;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Realtime behaviour events go to the behaviour server (on this machine) signed, with the device's public parameters;
 * the user center's take one event as a form or a batch gzip-compressed. What the server does not take waits in
 * BEvent's queue for the next batch. RealTimeRepair keeps its events in its folder and sends them at once.
 */
@RunWith(RobolectricTestRunner.class)
public class RealTimeUploadTest {
    private HttpServer server;
    private String oldUrl, oldUcUrl;
    private volatile int status = 200;
    private final List<String> bodies = java.util.Collections.synchronizedList(new ArrayList<>());
    private final List<String> results = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            InputStream in = ex.getRequestBody();
            if ("gzip".equals(ex.getRequestHeaders().getFirst("Content-Encoding"))) in = new GZIPInputStream(in);
            ByteArrayOutputStream form = new ByteArrayOutputStream();
            in.transferTo(form);
            bodies.add(form.toString("UTF-8"));
            byte[] body = "{\"code\":0}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(status, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        oldUrl = URL.URL_REALTIME_BEHAVIOR_UPLOAD;
        oldUcUrl = URL.URL_REALTIME_BEHAVIOR_UPLOAD_USER_CENTER;
        URL.URL_REALTIME_BEHAVIOR_UPLOAD = base + "/realtime";
        URL.URL_REALTIME_BEHAVIOR_UPLOAD_USER_CENTER = base + "/uc";
    }

    @After
    public void stopServer() {
        URL.URL_REALTIME_BEHAVIOR_UPLOAD = oldUrl;
        URL.URL_REALTIME_BEHAVIOR_UPLOAD_USER_CENTER = oldUcUrl;
        server.stop(0);
    }

    private EventConfig config() {
        return new EventConfig.Builder().setUploadListener(new UploadListener() {
            @Override
            public boolean onSuccess() {
                results.add("ok");
                return true;
            }

            @Override
            public boolean onFail() {
                results.add("fail");
                return false;
            }
        }).build();
    }

    /** The event failed: BEvent's next batch (sent now, to a server that takes it) carries it. */
    private void assertBatchCarries(String eventId) throws InterruptedException {
        status = 200;
        BEvent.trigUploadTimer();
        String mark = "\"event_id\":\"" + eventId + "\"";
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            synchronized (bodies) {
                for (String body : bodies) if (body.startsWith("[") && body.contains(mark)) return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no batch carried " + eventId);
    }

    private static Map<String, String> form(String body) {
        Uri uri = Uri.parse("?" + body);
        Map<String, String> map = new HashMap<>();
        for (String key : uri.getQueryParameterNames()) map.put(key, uri.getQueryParameter(key));
        return map;
    }

    @Test
    public void realtimeEventIsSignedAndAFailureWaitsForTheNextBatch() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("topic", "read_topic");
        params.put("book_id", "42");
        RealTimeUploader uploader = new RealTimeUploader("ev_read", params);
        uploader.setConfig(config());
        uploader.run();
        Map<String, String> sent = form(bodies.get(0));
        assertEquals("read_topic", sent.get("topic"));
        JSONObject data = new JSONObject(sent.get("data"));
        assertEquals("ev_read", data.getString("event_id"));
        assertEquals("42", data.getJSONObject("params").getString("book_id"));
        assertTrue(new JSONObject(sent.get("public_params")).has("device_id"));
        assertEquals(DeviceInfoUtil.getSign(sent, "topic"), sent.get("sign"));
        assertEquals("[ok]", results.toString());

        status = 500;
        new RealTimeUploader("ev_read", params).run();
        assertBatchCarries("ev_read");
    }

    @Test
    public void userCenterEventsGoAsAFormOrGzippedAndAFailureIsQueued() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("action", "login");
        KafkaEvent event = new KafkaEvent("uc_topic", params);
        new RealTimeEventUploader(event, config()).run();
        JSONObject sent = new JSONArray(form(bodies.get(0)).get("data")).getJSONObject(0);
        assertEquals("uc_topic", sent.getString("topic"));
        assertEquals("login", sent.getJSONObject("params").getString("action"));

        // a batch string goes gzip-compressed; its success is told to the config's listener
        new RealTimeEventUploader("[" + event.toJsonString() + "]", config()).run();
        assertTrue(form(bodies.get(1)).get("data").contains("uc_topic"));
        assertEquals("[ok]", results.toString());

        status = 500;
        new RealTimeEventUploader(event, config()).run();
        assertEquals("[ok, fail]", results.toString());
        assertBatchCarries("kafka");
    }

    @Test
    public void repairEventsAreKeptInTheirFolderAndSentAtOnce() throws Exception {
        RealTimeRepair repair = new RealTimeRepair();
        repair.postEvent("ev_open", "book=42");
        Map<String, String> ext = new HashMap<>();
        ext.put("from", "shelf");
        repair.postEventWithExt("ev_ext", ext);
        long end = System.currentTimeMillis() + 10000;
        while (bodies.size() < 2 && System.currentTimeMillis() < end) Thread.sleep(50);
        JSONObject first = new JSONArray(form(bodies.get(0)).get("data")).getJSONObject(0);
        assertEquals("ev_open", first.getString("event_id"));
        assertEquals(5, first.getInt("scene"));
        assertEquals("book=42", first.getString("participle"));
        JSONObject second = new JSONArray(form(bodies.get(1)).get("data")).getJSONObject(0);
        assertEquals("shelf", second.getJSONObject("ext").getString("from"));

        // nothing waits any more: the timer sends nothing
        repair.triggerUpload();
        Thread.sleep(500);
        assertEquals(2, bodies.size());
    }
}
