/* Stand-in for the shaded OkDownload (com.galtedor.okdownload): a small downloader under the shaded names the SDK calls. */
package com.galtedor.okdownload;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

/** A download task (url into a folder under a file name); id from the url and folder; tags; enqueue and cancel. */
public class c {
    final String url;
    final File parentDir;
    String filename;
    int minIntervalMillis = 3000;
    boolean passIfAlreadyCompleted = true;
    private final int id;
    private final ConcurrentHashMap<Integer, Object> tags = new ConcurrentHashMap<>();
    volatile boolean canceled;

    c(String url, File parentDir) {
        this.url = url;
        this.parentDir = parentDir;
        this.id = (url + "@" + parentDir.getAbsolutePath()).hashCode() & 0x7fffffff;
    }

    /** The builder: a(name) file name, b(ms) progress interval, b(pass) skip a completed file, a(n) connections, a(ui) callbacks on the main thread, a() builds. */
    public static class a_2 {
        private final c task;

        public a_2(String url, File parentDir) {
            task = new c(url, parentDir);
        }

        public a_2 a(String filename) {
            task.filename = filename;
            return this;
        }

        public a_2 b(int minIntervalMillis) {
            task.minIntervalMillis = minIntervalMillis;
            return this;
        }

        public a_2 b(boolean passIfAlreadyCompleted) {
            task.passIfAlreadyCompleted = passIfAlreadyCompleted;
            return this;
        }

        public a_2 a(int connectionCount) {
            return this;
        }

        public a_2 a(boolean autoCallbackToUiThread) {
            return this;
        }

        public c a() {
            if (task.filename == null) {
                String path = android.net.Uri.parse(task.url).getLastPathSegment();
                task.filename = path == null ? String.valueOf(task.id) : path;
            }
            return task;
        }
    }

    /** File name. */
    public String a() {
        return filename;
    }

    /** Task id. */
    public int b() {
        return id;
    }

    /** Url. */
    public String e() {
        return url;
    }

    /** Cancels the task if it runs. */
    public void f() {
        e.j().e().a(id);
    }

    /** The downloaded file. */
    public File g() {
        return new File(parentDir, filename);
    }

    File partFile() {
        return new File(parentDir, filename + ".part");
    }

    public Object a(int key) {
        return tags.get(key);
    }

    public void a(int key, Object value) {
        if (value == null) {
            tags.remove(key);
        } else {
            tags.put(key, value);
        }
    }

    /** Starts the task with the listener; a task already running keeps going. */
    public void a(com.galtedor.okdownload.i.l.b listener) {
        e.j().e().enqueue(this, listener);
    }

    @Override
    public String toString() {
        return "task " + id + " " + url;
    }
}
