package com.torbedor.iReader.module.proxy;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out the proxy a module registered for its type; null while that module (plugin) is not installed, which
 * the callers take as "feature not available".
 */
public class ProxyFactory {
    private static final Map<Class<?>, Proxy> sProxies = new HashMap<>();

    public static synchronized void register(Class<? extends Proxy> type, Proxy proxy) {
        sProxies.put(type, proxy);
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T extends Proxy> T createProxy(Class<T> type) {
        return (T) sProxies.get(type);
    }
}
