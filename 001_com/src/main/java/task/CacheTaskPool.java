package task;

import java.util.concurrent.ConcurrentHashMap;

/** The video cache's download tasks by chunk file path; a task added under a key replaces the one before. */
public class CacheTaskPool {
    private static final CacheTaskPool INSTANCE = new CacheTaskPool();
    private final ConcurrentHashMap<String, CacheEntry> entries = new ConcurrentHashMap<>();

    public static CacheTaskPool getInstance() {
        return INSTANCE;
    }

    public CacheEntry get(String key) {
        return entries.get(key);
    }

    public void add(CacheEntry entry) {
        entries.put(entry.getKey(), entry);
    }
}
