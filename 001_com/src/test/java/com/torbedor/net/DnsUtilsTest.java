package com.torbedor.net;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The DNS of the app's OkHttp client: the system answer, replaced by the HTTP DNS server's (here on this machine)
 * when the configured addresses of a host do not hold it; a preset HTTP DNS entry wins over both. Its own sandbox,
 * so DnsUtils reads this test's server setting when the app's client is made.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.torbedor.net"})
public class DnsUtilsTest {
    private static final List<String> asked = new ArrayList<>();
    private static HttpServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/d", ex -> {
            asked.add(ex.getRequestURI().getQuery());
            byte[] body = "10.9.9.9".getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty(DnsUtils.HTTPDNS_SETTING, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(DnsUtils.HTTPDNS_SETTING);
        server.stop(0);
    }

    // The app's own requests go to localhost; this test looks up a host they do not use.
    @Test
    public void aHijackedAnswerIsReplacedByTheHttpDnsOne() throws Exception {
        DnsUtils dns = new DnsUtils();
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        assertEquals(Collections.singletonList(loopback), dns.lookup("127.0.0.1"));

        ConcurrentHashMap<String, List<InetAddress>> config = new ConcurrentHashMap<>();
        config.put("127.0.0.1", Collections.singletonList(InetAddress.getByName("10.9.9.8")));
        DnsUtils.setConfigDNS(config);
        InetAddress fixed = InetAddress.getByName("10.9.9.9");
        assertEquals(Collections.singletonList(fixed), dns.lookup("127.0.0.1"));
        // The HTTP DNS answer is kept: the server is asked once.
        assertEquals(Collections.singletonList(fixed), dns.lookup("127.0.0.1"));
        assertEquals("[dn=127.0.0.1]", asked.toString());

        ConcurrentHashMap<String, InetAddress> preset = new ConcurrentHashMap<>();
        preset.put("127.0.0.1", loopback);
        DnsUtils.setHttpDNS(preset);
        assertEquals(Collections.singletonList(loopback), dns.lookup("127.0.0.1"));
    }
}
