package com.torbedor.iReader.core.ebk3;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.OnHttpEventListener;

import java.util.ArrayList;

/**
 * One download of a chapter of an online EBK3 book into CHAP/<book>/<chap>.chp; fee 1 lets the
 * server take the chapter's fee first, 0 asks for a chapter already paid. Its callbacks hear the end.
 */
public class ChapDownload {

    public interface Callback {
        void onFinish(int bookId, int chapIdx);

        void onError(int bookId, int chapIdx);
    }

    final int bookId;
    final int chapIdx;
    final String path;
    private final int fee;
    private final ArrayList<Callback> callbacks = new ArrayList<>();
    private HttpChannel channel;

    ChapDownload(int bookId, int chapIdx, int fee) {
        this.bookId = bookId;
        this.chapIdx = chapIdx;
        this.fee = fee;
        this.path = PATH.getChapPathName(bookId, chapIdx);
    }

    synchronized void addCallback(Callback callback) {
        if (callback != null) {
            callbacks.add(callback);
        }
    }

    void start() {
        channel = new HttpChannel();
        channel.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(AbsHttpChannel c, int what, Object result) {
                if (what != AbsHttpChannel.EVENT_FILE && what != AbsHttpChannel.EVENT_ERROR) {
                    return;
                }
                ChapDownloadManager.getInstance().onEnd(ChapDownload.this);
                ArrayList<Callback> list;
                synchronized (ChapDownload.this) {
                    list = new ArrayList<>(callbacks);
                }
                for (Callback callback : list) {
                    if (what == AbsHttpChannel.EVENT_FILE) {
                        callback.onFinish(bookId, chapIdx);
                    } else {
                        callback.onError(bookId, chapIdx);
                    }
                }
            }
        });
        channel.getUrlFile(URL.appendURLParam(URL.URL_EBK + "?bid=" + bookId + "&cid=" + chapIdx + "&fee=" + fee), path);
    }

    /** Stops the download; its callbacks hear nothing. */
    void cancel() {
        if (channel != null) {
            channel.cancel();
        }
    }
}
