package com.torbedor.iReader.core.ebk3;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.OnHttpEventListener;

import java.util.HashSet;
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
                synchronized (Ebk3ChapDownloader.this) {
                    running.remove(channel);
                }
                Ebk3ChapCache.getInstance().startNext();
            }
        });
        running.add(channel);
        channel.getUrlFile(URL.appendURLParam(URL.URL_EBK + "?bid=" + bookId + "&cid=" + chapId), PATH.getChapPathName(bookId, chapId));
    }
}
