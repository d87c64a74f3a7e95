/*
 * Resolves host names for OkHttp by checking several static, host-keyed tables in a fixed order.
 * First the HTTP DNS table, then the system lookup (cached, and refreshed on a pool thread on
 * later hits). Next a configured table: a host listed there whose system answer is absent from its
 * list is resolved through an HTTP query to the server named by the "ireader.httpdns" property.
 * After that the same HTTP query, a built-in table and finally Dns.SYSTEM. All tables are static
 * and shared by every instance, and the setters swap or clear them for later lookups.
 */
package com.torbedor.net;

import android.text.TextUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Dns;

public class DnsUtils implements Dns {

    /**
     * Expected addresses per host; a system answer not in a host's list is treated as hijacked and
     * replaced by the HTTP DNS answer when one is available.
     */
    private static volatile ConcurrentHashMap<String, List<InetAddress>> mConfigDNS = new ConcurrentHashMap<String, List<InetAddress>>();
    private static volatile ConcurrentHashMap<String, InetAddress> mDnspodDNS = new ConcurrentHashMap<String, InetAddress>();
    /**
     * Full system-lookup results per host; once a host is present, lookups are served from here
     * and refreshed in the background.
     */
    private static volatile ConcurrentHashMap<String, InetAddress[]> mLocalDNS = new ConcurrentHashMap<String, InetAddress[]>();
    private static volatile ConcurrentHashMap<String, InetAddress> mHttpDNS = new ConcurrentHashMap<String, InetAddress>(); // httpdns
    private static volatile ConcurrentHashMap<String, List<InetAddress>> mBaseDNS = new ConcurrentHashMap<String, List<InetAddress>>();
    /** The HTTP DNS server: the setting "ireader.httpdns" (a run points it at this machine). */
    public static final String HTTPDNS_SETTING = "ireader.httpdns";
    private static final String DNSPOD_IP = System.getProperty(HTTPDNS_SETTING, "http://localhost:8053") + "/d?dn=";
    public final static int DNS_MODE_DEF = 0;
    public final static int DNS_MODE_IPV4 = 4;
    public final static int DNS_MODE_IPV6 = 6;
    /**
     * Passed to NetUtil.getAddressByName for both the first system lookup and each background
     * refresh.
     */
    public volatile static int mDnsMode = DNS_MODE_IPV4;
    public static volatile List<String> sV4UrlList;

    /**
     * Returns null for an empty host, a non-200 status, an empty body or any exception; otherwise
     * the response body is read as text and parsed into the address.
     */
    public static InetAddress getHostAddress(String host) {
        if (TextUtils.isEmpty(host)) {
            return null;
        }

        try {
            URL url = new URL(DNSPOD_IP + host); // 获取服务端请求文件
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

            /* Set timeout */
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000); /* 设定读取超时值为20秒 */

            /* Set Header */
            conn.setUseCaches(false); /* 设定不使用缓存 */

            /* HTTP ERROR CODE != 200 */
            int responseCode = conn.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                return null;
            }

            InputStream ins = conn.getInputStream();
            if (ins != null) {
                String ip = NetUtil.readString(ins);
                if (!TextUtils.isEmpty(ip)) {
                    // A literal IP in the body is only parsed; a host name there would be resolved
                    // again by the platform.
                    return InetAddress.getByName(ip);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 内置的一套DNS信息
     *
     * @param baseDNS
     */
    public static void setBaseDNS(ConcurrentHashMap<String, List<InetAddress>> baseDNS) {
        // Null clears the current map in place; a non-null map replaces the reference, so the
        // caller's map itself becomes the table and later changes to it are seen.
        if (baseDNS == null) {
            DnsUtils.mBaseDNS.clear();
        } else {
            DnsUtils.mBaseDNS = baseDNS;
        }
    }

    public static void setConfigDNS(ConcurrentHashMap<String, List<InetAddress>> configDNS) {
        DnsUtils.mConfigDNS = configDNS;
    }

    public static void setDNSMode(int dnsMode) {
        DnsUtils.mDnsMode = dnsMode;
    }

    public static void setHttpDNS(ConcurrentHashMap<String, InetAddress> httpDNS) {
        DnsUtils.mHttpDNS = httpDNS;
    }

    public static void setV4UrlList(List<String> list) {
        DnsUtils.sV4UrlList = list;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        if (hostname == null) {
            throw new UnknownHostException("hostname == null");
        }
        InetAddress address = null;
        InetAddress localInet = null;
        InetAddress httpInet = null;
        InetAddress[] localInetList = null; // 系统dns 返回查询列表

        // A non-null entry here short-circuits every other source.
        if (mHttpDNS.containsKey(hostname)) {
            httpInet = mHttpDNS.get(hostname);// httpdns逻辑
            if (httpInet != null) {
                return Collections.singletonList(httpInet);
            }
        }

        // First sight of a host: a synchronous system lookup whose exceptions are swallowed. Only
        // non-null results are cached, so a failed lookup is tried again on the next call.
        if (!mLocalDNS.containsKey(hostname)) {
            try {
                localInetList = NetUtil.getAddressByName(hostname, mDnsMode);
                if (localInetList != null && localInetList.length > 0) {
                    localInet = localInetList[0];
                }
            } catch (Exception e) {

            }
            if (localInetList != null) {
                mLocalDNS.put(hostname, localInetList);
            }
        } else {
            localInetList = mLocalDNS.get(hostname);
            if (localInetList != null && localInetList.length > 0) {
                localInet = localInetList[0];
            }
            // The cached answer is used at once, and each cache hit schedules a refresh for later
            // lookups.
            HttpThreadPool.execute(new LocalDNSUpdater(hostname)); // 使用 DNS缓存，并异步更新
        }
        if (mConfigDNS.containsKey(hostname)) {
            List<InetAddress> conf = mConfigDNS.get(hostname);
            if (conf != null && !conf.contains(localInet)) {
                if (localInet != null) {
                    HttpUtils.printLog(-1, false, "dns hijack::" + localInet.toString());
                }
                // The HTTP answer is cached per host in mDnspodDNS and reused by later lookups
                // without a new query.
                address = mDnspodDNS.get(hostname); // 获取dnspod
                if (address == null) {
                    address = getHostAddress(hostname);
                    if (address != null) {
                        HttpUtils.printLog(-1, false, "getDnspod ip:" + address.toString());
                        mDnspodDNS.put(hostname, address);
                    } else {
                        HttpUtils.printNetError(6, hostname);
                    }
                }
                if (address != null) {
                    if (localInet != null) {
                        HttpUtils.printLog(-1, false, "fixdns:" + localInet.toString() + "->" + address.toString());
                    }
                    HttpUtils.printNetError(1, hostname, localInet, true);
                    return Collections.singletonList(address);
                } else {
                    // With no HTTP answer, resolution falls through to the local result below.
                    HttpUtils.printNetError(1, hostname, localInet, false);
                }
            }
        }
        // The whole cached or fresh system list is returned, not only its first address.
        if (localInet != null) {
            if (localInetList != null && localInetList.length > 0) {
                return Arrays.asList(localInetList);
            }
            return Collections.singletonList(localInet);
        }

        // Reached only when the system lookup gave nothing; an HTTP answer fetched here is
        // returned but not stored in mDnspodDNS.
        address = mDnspodDNS.get(hostname); // 获取dnspod
        if (address == null) {
            address = getHostAddress(hostname);
        }

        if (address != null) {
            return Collections.singletonList(address);
        }
        // The built-in table comes before Dns.SYSTEM, which throws UnknownHostException when the
        // name cannot be resolved.
        if (mBaseDNS.containsKey(hostname)) {
            // 内置一份dns数据
            return mBaseDNS.get(hostname);
        }
        return Dns.SYSTEM.lookup(hostname);
    }

    /**
     * A background refresh of one host's system lookup: a null result leaves the old entry in
     * place, and a failure is logged with code 5.
     */
    private static class LocalDNSUpdater implements Runnable {

        private String mAddress;

        public LocalDNSUpdater(String address) {
            mAddress = address;
        }

        @Override
        public void run() {
            if (!TextUtils.isEmpty(mAddress)) {
                try {
                    InetAddress[] is = NetUtil.getAddressByName(mAddress, mDnsMode);
                    if (is != null) {
                        mLocalDNS.put(mAddress, is);
                    }
                } catch (Throwable th) {
                    HttpUtils.printNetError(5, mAddress);
                }
            }
        }
    }
}
