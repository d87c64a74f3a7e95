package com.torbedor.iReader.core.ebk3;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.OnHttpEventListener;

import com.torbedor.iReader.app.APP;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Downloads chapters of an online EBK3 book into CHAP/<book>/<chap>.chp, at most mMaxTask at a
 * time; the reader appends a downloaded chapter to the engine when it reaches it.
 */
public class Ebk3ChapDownloader {
    private static final Ebk3ChapDownloader INSTANCE = new Ebk3ChapDownloader();

    public int mMaxTask = 3;
    private int bookId;
    private final Set<HttpChannel> running = new HashSet<>();

    public static Ebk3ChapDownloader getInstance() {
        return INSTANCE;
    }

    public synchronized void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public synchronized boolean canDownload() {
        return running.size() < mMaxTask;
    }

    /** Cancels the downloads under way. */
    public synchronized void clear() {
        for (HttpChannel channel : running) {
            channel.cancel();
        }
        running.clear();
    }

    public synchronized void download(final int bookId, final int chapId) {
        final HttpChannel channel = new HttpChannel();
        channel.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(AbsHttpChannel c, int what, Object result) {
                if (what != AbsHttpChannel.EVENT_FILE && what != AbsHttpChannel.EVENT_ERROR) {
                    return;
                }
                synchronized (Ebk3ChapDownloader.this) {
                    running.remove(channel);
                }
                Ebk3ChapCache.getInstance().startNext();
            }
        });
        running.add(channel);
        channel.getUrlFile(URL.appendURLParam(URL.URL_EBK + "?bid=" + bookId + "&cid=" + chapId), PATH.getChapPathName(bookId, chapId));
    }

    /** The downloads the reader waits for, by chapter file path. */
    private final Map<String, HttpChannel> waited = new HashMap<>();

    /**
     * Downloads a chapter the reader waits for: the reader hears 111 (MSG_ONLINE_CHAP_DOWNLOAD_FINISH)
     * with the chapter path when it is on disk, 112 when it failed. Returns the path, the key cancel takes.
     */
    public synchronized String downloadNow(final int bookId, final int chapId) {
        final String path = PATH.getChapPathName(bookId, chapId);
        final HttpChannel channel = new HttpChannel();
        channel.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(AbsHttpChannel c, int what, Object result) {
                if (what != AbsHttpChannel.EVENT_FILE && what != AbsHttpChannel.EVENT_ERROR) {
                    return;
                }
                synchronized (Ebk3ChapDownloader.this) {
                    if (waited.get(path) != channel) {
                        return;
                    }
                    waited.remove(path);
                }
                APP.sendMessage(what == AbsHttpChannel.EVENT_FILE ? 111 : 112, path);
            }
        });
        cancel(path);
        waited.put(path, channel);
        channel.getUrlFile(URL.appendURLParam(URL.URL_EBK + "?bid=" + bookId + "&cid=" + chapId), path);
        return path;
    }

    /** Cancels the waited-for download to this chapter path; the reader hears nothing of it. */
    public synchronized void cancel(String path) {
        HttpChannel channel = waited.remove(path);
        if (channel != null) {
            channel.cancel();
        }
    }
}
