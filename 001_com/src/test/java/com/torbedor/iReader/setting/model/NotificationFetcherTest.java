package com.torbedor.iReader.setting.model;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.app.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The push switches fetched from the server: every answer ends in onSuccess or onFail. */
@RunWith(RobolectricTestRunner.class)
public class NotificationFetcherTest {
    private HttpServer server;
    private String oldUrl;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "{\"code\":1,\"msg\":\"busy\"}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        oldUrl = URL.URL_GET_PUSH_SWITCH;
        URL.URL_GET_PUSH_SWITCH = "http://localhost:" + server.getAddress().getPort() + "/zyuc/api/get_push_switch?";
    }

    @After
    public void stopServer() {
        URL.URL_GET_PUSH_SWITCH = oldUrl;
        server.stop(0);
    }

    @Test
    public void aNonZeroCodeFails() throws Exception {
        List<String> results = new CopyOnWriteArrayList<>();
        new NotificationFetcher().fetchPushSwitches(new NotificationFetcher.FetchCallback() {
            @Override
            public void onSuccess(List<NotificationStatusBean> list) {
                results.add("success");
            }

            @Override
            public void onFail() {
                results.add("fail");
            }
        });
        for (int i = 0; i < 400 && results.isEmpty(); i++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[fail]", results.toString());
    }
}
