package com.galtedor.adsdk.crash;

import java.util.Locale;

/**
 * The Java heap of the process at one moment, for crash reports.
 */
public class MemoryStats {

    public static class Snapshot {
        public final long allocated;
        public final long maxMem;
        public final long freeMem;

        Snapshot(long allocated, long maxMem, long freeMem) {
            this.allocated = allocated;
            this.maxMem = maxMem;
            this.freeMem = freeMem;
        }
    }

    public static Snapshot snapshot() {
        Runtime rt = Runtime.getRuntime();
        return new Snapshot(rt.totalMemory() - rt.freeMemory(), rt.maxMemory(), rt.freeMemory());
    }

    /** Bytes as megabytes with one decimal, e.g. "12.5MB". */
    public static String format(long bytes) {
        return String.format(Locale.US, "%.1fMB", bytes / 1024.0 / 1024.0);
    }
}
