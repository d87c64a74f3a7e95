/*
 * Keeps one static ThreadPoolExecutor for diagnosis tasks, built by PoolFactory with core size 3,
 * a maximum of at least 3 taken from the sysfs CPU count, and a 4-second keep-alive. getExecutor
 * hands out the current pool and builds a new one whenever the field is null or the pool is shut
 * down. Every statistics getter reads through getExecutor, so reading one after shutdown starts a
 * fresh pool.
 */
package com.torbedor.diagnosis;

import java.io.File;
import java.io.FileFilter;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Pattern;

public class DiagnosisPool {
    private static final int KEEP_ALIVE_SECONDS = 4;
    private static ThreadPoolExecutor executor; //线程池
    private static final int CORE_POOL_SIZE = 3;

    /**
     * Package-private; shutdown is the only member that needs an instance.
     */
    DiagnosisPool() {}

    /**
     * Shuts the pool down but leaves it in the field, so the next getExecutor call sees it as shut
     * down and replaces it.
     */
    public void shutdown() {
        synchronized (DiagnosisPool.class) {
            if (executor != null && !executor.isShutdown()) {
                executor.shutdown();
            }
        }
    }

    public static int getActiveCount2() {
        return getExecutor().getActiveCount();
    }

    public static long getCompletedTaskCount2() {
        return getExecutor().getCompletedTaskCount();
    }

    public static int getCorePoolSize2() {
        return getExecutor().getCorePoolSize();
    }

    // Counts the cpuN entries under sysfs; falls back to 1
    public static int getCpuCount() {
        int cpuCount;
        try {
            File[] listFiles = new File("/sys/devices/system/cpu/").listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    // Pattern.matches needs the whole name to match, so cpufreq and cpuidle are
                    // skipped and only cpu0 through cpu9 count; two-digit names such as cpu10 are
                    // not counted.
                    return Pattern.matches("cpu[0-9]", file.getName());
                }
            });
            if (listFiles != null) {
                cpuCount = listFiles.length;
            } else {
                cpuCount = 1;
            }
        } catch (Exception e) {
            cpuCount = 1;
        }
        return cpuCount;
    }

    public static int getLargestPoolSize2() {
        return getExecutor().getLargestPoolSize();
    }

    public static int getMaximumPoolSize2() {
        return getExecutor().getMaximumPoolSize();
    }

    public static int getPoolSize2() {
        return getExecutor().getPoolSize();
    }

    public static int getRemainingQueueCapacity() {
        return getExecutor().getQueue().remainingCapacity();
    }

    public static int getQueueSize() {
        return getExecutor().getQueue().size();
    }

    private static ThreadPoolExecutor createExecutor() {
        // Core size 3, maximum at least 3: with two counted CPUs the maximum is still 3, with
        // eight it is 8.
        executor = PoolFactory.createExecutor(CORE_POOL_SIZE, Math.max(getCpuCount(), CORE_POOL_SIZE), KEEP_ALIVE_SECONDS);
        return executor;
    }

    public static ThreadPoolExecutor getExecutor() {
        // Reads the field once so the null and shutdown checks test the same object.
        ExecutorService service = executor;
        if (service != null && !service.isShutdown()) {
            return executor;
        }
        synchronized (PoolLock.class) {
            executor = createExecutor();
            return executor;
        }
    }

    public static String getPoolName() {
        return "诊断pool";
    }

    /**
     * A fixed number, not read from the executor's queue as getRemainingQueueCapacity and
     * getQueueSize are.
     */
    public static int getQueueCapacity() {
        return 10;
    }

    public static String getTag() {
        return "";
    }

    public static int getFactoryLimit() {
        return PoolFactory.getLimit();
    }
}
