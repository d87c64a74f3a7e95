package workers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The background threads the reading screen saves and reloads books on.
 */
public class ThreadPool {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4);
    private static final ThreadPool INSTANCE = new ThreadPool();

    public static ThreadPool getInstance() {
        return INSTANCE;
    }

    public static Future<?> submit(Runnable task) {
        return EXECUTOR.submit(task);
    }

    public void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
