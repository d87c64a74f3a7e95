package com.torbedor.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * Checks of the net layer.
 */
public class NetUtil {
    public static boolean isEmptyNull(String str) {
        return str == null || str.length() == 0 || "null".equalsIgnoreCase(str);
    }

    /** The stream's text (UTF-8), trimmed; closes the stream. */
    public static String readString(InputStream in) throws IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = is.read(buf)) > 0) out.write(buf, 0, n);
            return out.toString("UTF-8").trim();
        }
    }

    /** The system DNS answer for host: its IPv4 (DnsUtils.DNS_MODE_IPV4) or IPv6 addresses, all for another mode. */
    public static InetAddress[] getAddressByName(String host, int dnsMode) throws UnknownHostException {
        InetAddress[] all = InetAddress.getAllByName(host);
        if (dnsMode != DnsUtils.DNS_MODE_IPV4 && dnsMode != DnsUtils.DNS_MODE_IPV6) {
            return all;
        }
        List<InetAddress> kept = new ArrayList<>();
        for (InetAddress a : all) {
            if (dnsMode == DnsUtils.DNS_MODE_IPV4 ? a instanceof Inet4Address : a instanceof Inet6Address) kept.add(a);
        }
        return kept.toArray(new InetAddress[0]);
    }
}
