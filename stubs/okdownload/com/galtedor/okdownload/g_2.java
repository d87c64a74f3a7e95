/* Stand-in for the shaded OkDownload (com.galtedor.okdownload): a small downloader under the shaded names the SDK calls. */
package com.galtedor.okdownload;

/** Download speed since the start of the task. */
public class g_2 {
    private final long begin = android.os.SystemClock.uptimeMillis();
    private long bytes;

    void add(long increase) {
        bytes += increase;
    }

    /** The speed as text, e.g. "12.5 KB/s". */
    public String a() {
        long ms = Math.max(1, android.os.SystemClock.uptimeMillis() - begin);
        return String.format(java.util.Locale.US, "%.1f KB/s", bytes * 1000.0 / ms / 1024);
    }
}
