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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's DNS for OkHttp: the system answer, replaced by the HTTP DNS server's (here on this machine) when the
 * configured addresses of a host do not hold it; a preset HTTP DNS entry wins over both.
 */
@RunWith(RobolectricTestRunner.class)
public class DnsUtilsTest {

    @Test
    public void aHijackedAnswerIsReplacedByTheHttpDnsOne() throws Exception {
        List<String> asked = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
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
        try {
            DnsUtils dns = new DnsUtils();
            InetAddress loopback = InetAddress.getByName("127.0.0.1");
            assertEquals(Collections.singletonList(loopback), dns.lookup("localhost"));

            ConcurrentHashMap<String, List<InetAddress>> config = new ConcurrentHashMap<>();
            config.put("localhost", Collections.singletonList(InetAddress.getByName("10.9.9.8")));
            DnsUtils.setConfigDNS(config);
            InetAddress fixed = InetAddress.getByName("10.9.9.9");
            assertEquals(Collections.singletonList(fixed), dns.lookup("localhost"));
            // The HTTP DNS answer is kept: the server is asked once.
            assertEquals(Collections.singletonList(fixed), dns.lookup("localhost"));
            assertEquals("[dn=localhost]", asked.toString());

            ConcurrentHashMap<String, InetAddress> preset = new ConcurrentHashMap<>();
            preset.put("localhost", loopback);
            DnsUtils.setHttpDNS(preset);
            assertEquals(Collections.singletonList(loopback), dns.lookup("localhost"));
        } finally {
            server.stop(0);
        }
    }
}
