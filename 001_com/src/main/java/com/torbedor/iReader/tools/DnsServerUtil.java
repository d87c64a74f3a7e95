/*
 * Reads the system properties net.dns1 to net.dns4 through reflection and returns the first one
 * that is non-empty and not a private or loopback address. isPrivateIp turns each dotted address
 * into a number, so the private ranges become numeric bounds checks.
 */
package com.torbedor.iReader.tools;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DnsServerUtil {
    private static final String    TAG = "Oooo0";
    private static final String[] DNS_SERVERS =
            new String[]{"net.dns1", "net.dns2", "net.dns3", "net.dns4",};

    private static long ipToLong(String ip) {
        String[] items = ip.split("\\.");
        return Integer.parseInt(items[0]) * 256L * 256 * 256 +
                Integer.parseInt(items[1]) * 256L * 256 +
                Integer.parseInt(items[2]) * 256L +
                Integer.parseInt(items[3]);
    }

    /**
     * The first usable entry in list order wins, with no random choice involved. It returns null
     * when no entry qualifies or when any of the caught reflection exceptions occurs.
     */
    public static String getRandomDnsServer() {
        try {
            Class c = Class.forName("android.os.SystemProperties");
            Method getmethod = c.getMethod("get", new Class[]{String.class});
            for (String name : DNS_SERVERS) {
                String dns = (String) getmethod.invoke(null, new Object[]{name});
                // Empty entries are skipped before isPrivateIp, which could not parse them.
                if (!TextUtils.isEmpty(dns) && !isPrivateIp(dns)) {
                    return dns;
                }
            }
        } catch (IllegalArgumentException e1) {
            Log.e(TAG, "getRadomDNSServer::", e1);
        } catch (ClassNotFoundException e1) {
            Log.e(TAG, "getRadomDNSServer::", e1);
        } catch (NoSuchMethodException e1) {
            Log.e(TAG, "getRadomDNSServer::", e1);
        } catch (IllegalAccessException e1) {
            Log.e(TAG, "getRadomDNSServer::", e1);
        } catch (InvocationTargetException e1) {
            Log.e(TAG, "getRadomDNSServer::", e1);
        }
        return null;
    }

    public static boolean isPrivateIp(String ip) {
        long ipLong = ipToLong(ip);

        long PRIVATE_CLASS_10_START_IP  = ipToLong("10.0.0.0");
        long PRIVATE_CLASS_10_END_IP    = ipToLong("10.255.255.255");

        long PRIVATE_CLASS_172_START_IP = ipToLong("172.16.0.0");
        long PRIVATE_CLASS_172_END_IP   = ipToLong("172.31.255.255");

        long PRIVATE_CLASS_192_START_IP = ipToLong("192.168.0.0");
        long PRIVATE_CLASS_192_END_IP   = ipToLong("192.168.255.255");

        return inRange(ipLong, PRIVATE_CLASS_10_START_IP, PRIVATE_CLASS_10_END_IP)
                || inRange(ipLong, PRIVATE_CLASS_172_START_IP, PRIVATE_CLASS_172_END_IP)
                || inRange(ipLong, PRIVATE_CLASS_192_START_IP, PRIVATE_CLASS_192_END_IP)
                || ip.equals("127.0.0.1");
    }

    private static boolean inRange(long ipAddress, long start, long end) {
        // Both ends of the range are inclusive.
        return ipAddress >= start && ipAddress <= end;
    }
}
