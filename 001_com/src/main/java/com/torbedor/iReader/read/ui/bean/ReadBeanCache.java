package com.torbedor.iReader.read.ui.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * The data beans the reading screen fetched for an open book (recommendations, pay info, ...),
 * kept per book key while the book is open and dropped when it closes.
 */
public class ReadBeanCache {

    private static final Map<String, Map<String, Object>> CACHE = new HashMap<>();

    public static synchronized void put(String bookKey, String name, Object bean) {
        Map<String, Object> beans = CACHE.get(bookKey);
        if (beans == null) {
            beans = new HashMap<>();
            CACHE.put(bookKey, beans);
        }
        beans.put(name, bean);
    }

    public static synchronized Object get(String bookKey, String name) {
        Map<String, Object> beans = CACHE.get(bookKey);
        return beans == null ? null : beans.get(name);
    }

    public static synchronized void removeCache(String bookKey) {
        CACHE.remove(bookKey);
    }
}
