/* Stand-in for the shaded OkDownload (com.galtedor.okdownload): a small downloader under the shaded names the SDK calls. */
package com.galtedor.okdownload;

/** Status of a task: a(task) its state, b(task) whether its file is complete, c(task) complete or not. */
public class h_2 {

    public enum a_2 {
        PENDING, RUNNING, COMPLETED, IDLE, UNKNOWN
    }

    public static a_2 a(c task) {
        if (e.j().e().isRunning(task.b())) {
            return a_2.RUNNING;
        }
        return c(task);
    }

    public static boolean b(c task) {
        return c(task) == a_2.COMPLETED;
    }

    /** COMPLETED when the file is there, IDLE when a part is, else UNKNOWN. */
    public static a_2 c(c task) {
        if (task.partFile().exists()) {
            return a_2.IDLE;
        }
        if (task.g().exists()) {
            return a_2.COMPLETED;
        }
        return a_2.UNKNOWN;
    }
}
