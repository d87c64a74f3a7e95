/* Stand-in for the shaded OkDownload (com.galtedor.okdownload): a small downloader under the shaded names the SDK calls. */
package com.galtedor.okdownload;

import android.os.Handler;
import android.os.Looper;

import com.galtedor.okdownload.i.e.a_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The downloader: e() runs the tasks (one HTTP GET each, resumed from a part file with a Range request, callbacks on
 * the main thread), a() forgets what is kept of a task (its part file).
 */
public class e {
    private static final e instance = new e();
    private final Dispatcher dispatcher = new Dispatcher();
    private final Store store = new Store();

    public static e j() {
        return instance;
    }

    public Dispatcher e() {
        return dispatcher;
    }

    public Store a() {
        return store;
    }

    public static class Store {
        private final Map<Integer, File> parts = new ConcurrentHashMap<>();

        /** Removes what is kept of the task: its part file. */
        public void d(int id) {
            File part = parts.remove(id);
            if (part != null) {
                part.delete();
            }
        }
    }

    public static class Dispatcher {
        private final ExecutorService executor = Executors.newFixedThreadPool(3);
        private final Map<Integer, c> running = new ConcurrentHashMap<>();
        private final Handler main = new Handler(Looper.getMainLooper());

        public boolean isRunning(int id) {
            return running.containsKey(id);
        }

        /** Cancels the running task with this id. */
        public void a(int id) {
            c task = running.get(id);
            if (task != null) {
                task.canceled = true;
            }
        }

        void enqueue(c task, com.galtedor.okdownload.i.l.b listener) {
            if (running.putIfAbsent(task.b(), task) != null) {
                return;
            }
            task.canceled = false;
            instance.store.parts.put(task.b(), task.partFile());
            executor.execute(() -> run(task, listener));
        }

        private void post(Runnable r) {
            main.post(r);
        }

        private void run(c task, com.galtedor.okdownload.i.l.b listener) {
            g_2 speed = new g_2();
            post(() -> listener.a(task));
            if (task.passIfAlreadyCompleted && task.g().exists() && !task.partFile().exists()) {
                end(task, listener, a_2.COMPLETED, null, speed);
                return;
            }
            HttpURLConnection conn = null;
            try {
                task.parentDir.mkdirs();
                File part = task.partFile();
                long offset = part.exists() ? part.length() : 0;
                conn = (HttpURLConnection) new URL(task.url).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(30000);
                if (offset > 0) {
                    conn.setRequestProperty("Range", "bytes=" + offset + "-");
                }
                Map<String, List<String>> request = conn.getRequestProperties();
                post(() -> listener.b(task, 0, request));
                int code = conn.getResponseCode();
                Map<String, List<String>> response = conn.getHeaderFields() == null ? Collections.emptyMap() : conn.getHeaderFields();
                post(() -> listener.a(task, 0, code, response));
                if (code != 200 && code != 206) {
                    throw new java.io.IOException("response code " + code);
                }
                if (code == 200) {
                    offset = 0;
                }
                long length = conn.getContentLengthLong();
                long total = length < 0 ? -1 : offset + length;
                boolean resumed = offset > 0;
                post(() -> listener.a(task, new com.galtedor.okdownload.i.d.b(total), resumed, new com.galtedor.okdownload.i.l.c.b.b_2(speed)));
                long done = offset;
                long lastCallback = 0;
                try (InputStream in = conn.getInputStream(); FileOutputStream out = new FileOutputStream(part, offset > 0)) {
                    byte[] buffer = new byte[16 * 1024];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        if (task.canceled) {
                            end(task, listener, a_2.CANCELED, null, speed);
                            return;
                        }
                        out.write(buffer, 0, n);
                        done += n;
                        speed.add(n);
                        long now = android.os.SystemClock.uptimeMillis();
                        if (now - lastCallback >= task.minIntervalMillis) {
                            lastCallback = now;
                            long at = done;
                            int increase = n;
                            post(() -> {
                                listener.a(task, 0, (long) increase, speed);
                                listener.a(task, at, speed);
                            });
                        }
                    }
                }
                if (task.canceled) {
                    end(task, listener, a_2.CANCELED, null, speed);
                    return;
                }
                if (total >= 0 && done < total) {
                    throw new java.io.IOException("incomplete " + done + "/" + total);
                }
                File file = task.g();
                file.delete();
                if (!part.renameTo(file)) {
                    throw new java.io.IOException("rename " + part);
                }
                long finalLength = done;
                post(() -> {
                    listener.a(task, finalLength, speed);
                    listener.a(task, 0, new com.galtedor.okdownload.i.d.a_2(finalLength), speed);
                });
                end(task, listener, a_2.COMPLETED, null, speed);
            } catch (Exception ex) {
                end(task, listener, task.canceled ? a_2.CANCELED : a_2.ERROR, task.canceled ? null : ex, speed);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        private void end(c task, com.galtedor.okdownload.i.l.b listener, a_2 cause, Exception ex, g_2 speed) {
            running.remove(task.b());
            post(() -> listener.a(task, cause, ex, speed));
        }
    }
}
