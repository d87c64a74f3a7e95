package com.torbedor.iReader.cartoon.download;

import com.torbedor.iReader.cartoon.CartoonFileUtil;
import com.torbedor.iReader.cartoon.CartoonPaintHead;
import com.torbedor.iReader.cartoon.HeadWorkQueue;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.OnHttpEventListener;

import org.json.JSONObject;

/**
 * Fetches a paint's order (URL_CHAP_FEE): its body carries the paint's header (as CartoonFileUtil.parseHead reads
 * it), which the manager keeps and announces. Success or not, the lock is released so the head worker goes on.
 */
public class HeadDownloadTask {
    private final String url;
    private final HeadWorkQueue.HeadTask headTask;
    private DownloadSync.Lock lock;

    public HeadDownloadTask(String url, HeadWorkQueue.HeadTask headTask) {
        this.url = url;
        this.headTask = headTask;
    }

    public void setLock(DownloadSync.Lock lock) {
        this.lock = lock;
    }

    void start() {
        HttpChannel channel = new HttpChannel();
        channel.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(AbsHttpChannel c, int what, Object result) {
                if (what == AbsHttpChannel.EVENT_STRING) {
                    onOrder(String.valueOf(result));
                    finish();
                } else if (what == AbsHttpChannel.EVENT_ERROR) {
                    finish();
                }
            }
        });
        channel.getUrlString(url);
    }

    private void onOrder(String response) {
        try {
            JSONObject json = new JSONObject(response);
            JSONObject body = json.optJSONObject("body");
            CartoonPaintHead head = json.optInt("code", -1) == 0 && body != null ? CartoonFileUtil.parseHead(body.toString()) : null;
            if (head != null) {
                CartoonDownloadManager.getInstance().dispatchHead(headTask.priority, headTask, head);
            }
        } catch (Exception e) {
            // an unreadable order leaves the paint without a head
        }
    }

    private void finish() {
        CartoonDownloadManager.getInstance().unmarkDownloading(headTask.taskKey);
        if (lock != null) {
            lock.release();
        }
    }
}
