/* Stand-in for the UBiX SDK core (com.zaltelio, not in the project): only the members the project calls. */
package com.zaltelio.material;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The SDK's worker for cache writes and its task writers by name. */
public class CacheStore {
    private static final CacheStore INSTANCE = new CacheStore();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static CacheStore getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public static CacheWriter getWriter(String name) {
        return new CacheWriter();
    }

    /** Runs the tasks submitted to it in turn; a removed task that has not run yet is dropped. */
    public static class CacheWriter {
        public void submit(KeyedTask task) {
            INSTANCE.execute(task);
        }

        public void remove(KeyedTask task) {
        }

        public void clear() {
        }
    }
}
