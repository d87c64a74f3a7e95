package com.galtedor.adsdk.download;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galtedor.adsdk.base.DownloadAdData;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the events of each download (by url) to the listeners registered for that url, on the main thread, and keeps
 * the name each download is known by (package or app name) to hand on with them.
 */
public class DownloadReporter {
    private static final DownloadReporter instance = new DownloadReporter();
    private final Map<String, List<DownloadListener>> listeners = new ConcurrentHashMap<>();
    private final Map<String, String> names = new ConcurrentHashMap<>();
    private final Map<String, String> packages = new ConcurrentHashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static DownloadReporter getInstance() {
        return instance;
    }

    public void register(String url, DownloadListener listener) {
        if (TextUtils.isEmpty(url) || listener == null) {
            return;
        }
        List<DownloadListener> list = listeners.get(url);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            listeners.put(url, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void unregister(String url, DownloadListener listener) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        List<DownloadListener> list = listeners.get(url);
        if (list != null) {
            list.remove(listener);
        }
    }

    /** Sets the name the download of url is known by; "" keeps the package name known of it. */
    public void updateRecord(String url, String name) {
        if (url == null) {
            return;
        }
        if (TextUtils.isEmpty(name)) {
            names.remove(url);
        } else {
            names.put(url, name);
        }
    }

    private String nameOf(String url) {
        String name = names.get(url);
        if (name == null) {
            name = packages.get(url);
        }
        return name == null ? "" : name;
    }

    private interface Event {
        void send(DownloadListener listener);
    }

    private void dispatch(String url, Event event) {
        if (url == null) {
            return;
        }
        final List<DownloadListener> list = listeners.get(url);
        if (list == null || list.isEmpty()) {
            return;
        }
        main.post(() -> {
            for (DownloadListener l : list) {
                try {
                    event.send(l);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void onDownloadRequested(String url, int identity) {
        dispatch(url, l -> l.onClickDownload(url, identity));
    }

    public void onApkExists(String url, String pkg, int identity, DownloadAdData data) {
        rememberPackage(url, pkg);
        dispatch(url, l -> l.onHasBeenDownloadFinish(url, pkg, identity, data));
    }

    public void onDownloadStart(String url, String pkg, int identity, DownloadAdData data) {
        rememberPackage(url, pkg);
        dispatch(url, l -> l.onDownloadTrace(url, pkg, identity, data));
    }

    public void onTaskStart(String url, String name) {
        updateRecord(url, name);
        dispatch(url, l -> l.onDownloadStart(url, nameOf(url)));
    }

    public void onProgress(String url, int percent) {
        dispatch(url, l -> l.onProgressUpdate(url, nameOf(url), percent));
    }

    public void onPaused(String url) {
        dispatch(url, l -> l.onStop(url, nameOf(url)));
    }

    public void onDeleted(String url, String name) {
        dispatch(url, l -> l.onCancel(url, TextUtils.isEmpty(name) ? nameOf(url) : name));
    }

    public void onCompleted(String url) {
        dispatch(url, l -> l.onDownloadFinished(url, nameOf(url)));
    }

    /** An app was installed: tells the listeners of every download of that package. */
    public void onInstalled(String pkg) {
        for (Map.Entry<String, String> e : packages.entrySet()) {
            if (e.getValue().equals(pkg)) {
                String url = e.getKey();
                dispatch(url, l -> l.onInstalled(url, pkg));
            }
        }
    }

    private void rememberPackage(String url, String pkg) {
        if (url != null && !TextUtils.isEmpty(pkg)) {
            packages.put(url, pkg);
        }
    }
}
