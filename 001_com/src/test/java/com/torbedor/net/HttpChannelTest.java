package com.torbedor.net;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/** The request outcomes HttpChannel reports, and its cache modes, against a server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class HttpChannelTest {
    private HttpServer server;
    private final AtomicInteger hits = new AtomicInteger();
    private volatile int status = 200;
    private String base;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            byte[] body = ("answer" + hits.get()).getBytes("UTF-8");
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://localhost:" + server.getAddress().getPort() + "/api?book=1";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private Object[] request(int requestType, int waitSeconds) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<Object[]> outcome = new AtomicReference<>();
        HttpChannel channel = new HttpChannel();
        channel.setOnHttpEventListener((ch, what, result) -> {
            outcome.set(new Object[]{what, result});
            done.countDown();
        });
        channel.getUrlString(base, requestType, 0);
        if (!done.await(waitSeconds, TimeUnit.SECONDS)) return null;
        return outcome.get();
    }

    @Test
    public void answersErrorsAndCacheModes() throws Exception {
        Object[] ok = request(HttpChannel.CacheMode.NET_ONLY.getRequstType(), 10);
        assertEquals(AbsHttpChannel.EVENT_STRING, ok[0]);
        assertEquals("answer1", ok[1]);

        // Cached by the first request (saved once its listener returned): CACHE_ELSE_NET does not ask the server again.
        JSONCacheFile cache = new JSONCacheFile(new HttpChannel().toConversion(base) + 0);
        for (int i = 0; i < 200 && !"answer1".equals(cache.load()); i++) Thread.sleep(50);
        assertEquals("answer1", cache.load());
        assertEquals(null, request(HttpChannel.CacheMode.CACHE_ELSE_NET.getRequstType(), 1));
        assertEquals(1, hits.get());

        status = 500;
        Object[] failed = request(HttpChannel.GET_URL_REQUEST, 10);
        assertEquals(AbsHttpChannel.EVENT_ERROR, failed[0]);
        assertEquals("http 500", failed[1]);
    }

    @Test
    public void aReusedChannelCachesEachAnswerUnderItsOwnAddress() throws Exception {
        HttpChannel channel = new HttpChannel();
        channel.setOnHttpEventListener((ch, what, result) -> { });
        JSONCacheFile first = new JSONCacheFile(channel.toConversion(base) + 0);
        JSONCacheFile second = new JSONCacheFile(channel.toConversion(base + "&page=2") + 0);
        channel.getUrlString(base, HttpChannel.CacheMode.CACHE_THEN_NET.getRequstType(), 0);
        for (int i = 0; i < 200 && !"answer1".equals(first.load()); i++) Thread.sleep(50);

        channel.getUrlString(base + "&page=2", HttpChannel.CacheMode.NET_ONLY.getRequstType(), 0);
        for (int i = 0; i < 200 && !"answer2".equals(second.load()); i++) Thread.sleep(50);
        assertEquals("answer2", second.load());
        assertEquals("answer1", first.load());
    }
}
