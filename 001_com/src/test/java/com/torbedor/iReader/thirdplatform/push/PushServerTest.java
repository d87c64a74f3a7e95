package com.torbedor.iReader.thirdplatform.push;

import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.read.Config.ConfigMgr;

import org.junit.After;
import org.junit.Before;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.concurrent.LinkedBlockingQueue;

/** The push tests' token-binding server on this machine: each bind request's decoded body is kept in bodies. */
public abstract class PushServerTest {
    private HttpServer server;
    private String bindUrl;
    protected final LinkedBlockingQueue<String> bodies = new LinkedBlockingQueue<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            bodies.add(URLDecoder.decode(out.toString("UTF-8"), "UTF-8"));
            byte[] body = "{\"code\":0}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        bindUrl = URL.URL_BIND_PUSH_TOKEN;
        URL.URL_BIND_PUSH_TOKEN = "http://localhost:" + server.getAddress().getPort() + "/zyuc/api/bind_push_token";
    }

    /** ConfigMgr keeps the preferences of the application it was made under: the next test starts with a new one. */
    @After
    public void stopServer() throws Exception {
        server.stop(0);
        URL.URL_BIND_PUSH_TOKEN = bindUrl;
        java.lang.reflect.Field instance = ConfigMgr.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
