package db;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.serializedEpub.SerializedEpubHelper;
import com.torbedor.iReader.core.serializedEpub.bean.ChapPackFeeInfo;
import com.torbedor.iReader.core.serializedEpub.bean.DownloadInfo;
import com.torbedor.iReader.core.serializedEpub.bean.DrmResultInfo;
import com.torbedor.iReader.read.TtsNew.listener.OnShowOrderPagerListener;
import com.torbedor.iReader.tools.ZipUtil;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.OnHttpEventListener;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import db.chapter.ChapDownloadProgress;
import db.chapter.PayResultCallback;
import sudu.task.DrmTokenTask;
import tasks.ChapterTask;
import tasks.ChapterUpdateListener;

/**
 * Gets the chapters of serialized (chapter by chapter) EPUB books. A chapter is asked for with its
 * order (URL_CHAP_FEE): only when the server's order carries the chapter's DownloadInfo (free or
 * bought; with autoBuy the server may buy it from the account) are its file and DRM token fetched
 * (DrmTokenTask). Otherwise the chapter stays locked: the order is kept for the order page and the
 * listener hears false with the server's answer (a JSONObject of errorCode, errorMessage; a
 * failed fetch of the file or token says so the same way). A pack of chapters is
 * ordered and downloaded the same way. The tasks run in BookCacheManager under SerializedEpubHelper's keys.
 */
public class ChapterFeeRequester {
    private static final ChapterFeeRequester instance = new ChapterFeeRequester();

    private String bookId;
    private JSONObject pendingOrder;
    private boolean needsInsertRefresh;
    private final Map<String, PayResultCallback> chapDownloadListeners = new HashMap<>();

    public static ChapterFeeRequester getInstance() {
        return instance;
    }

    /** A progress dialog's cancel: the chapter or pack requests of the book stop. */
    public static class OrderCancelCallback implements APP.DialogListener {
        @Override
        public void onCancel(Object tag) {
            getInstance().cancel();
        }
    }

    /** The book the reader has open and the order of it waiting to be bought (null: none). */
    public synchronized void saveBookId(String bookId, JSONObject order) {
        this.bookId = bookId;
        pendingOrder = order;
    }

    /** The orders of the book waiting to be bought (0 or 1). */
    public synchronized int getPendingOrderCount(String bookId) {
        return pendingOrder != null && bookId != null && bookId.equals(this.bookId) ? 1 : 0;
    }

    public synchronized boolean needOrder() {
        return pendingOrder != null;
    }

    /** The waiting order is taken up again (the reader asks for its chapter anew). */
    public synchronized void prepareOrder() {
        pendingOrder = null;
    }

    /** Whether a chapter was refused for its order, so the reader shows the order page in place. */
    public synchronized boolean needsInsertRefresh() {
        return needsInsertRefresh;
    }

    public synchronized void setNeedsInsertRefresh(boolean refresh) {
        needsInsertRefresh = refresh;
    }

    /** Who hears the book's pack downloads (null: nobody). */
    public synchronized void setChapDownloadListener(String bookId, PayResultCallback listener) {
        if (listener == null) {
            chapDownloadListeners.remove(bookId);
        } else {
            chapDownloadListeners.put(bookId, listener);
        }
    }

    private synchronized PayResultCallback getChapDownloadListener(String bookId, PayResultCallback fallback) {
        PayResultCallback l = chapDownloadListeners.get(bookId);
        return l != null ? l : fallback;
    }

    void cancel() {
        String id;
        synchronized (this) {
            id = bookId;
        }
        if (id != null) {
            BookCacheManager.getInstance().cancelDownload(SerializedEpubHelper.getDownloadKey(id));
            BookCacheManager.getInstance().cancelDownload(SerializedEpubHelper.getPackDownloadKey(id));
        }
    }

    /** A chapter read ahead (downloadOnly, never bought) or read now. */
    public void requestChapter(int bookId, int chapId, boolean downloadOnly, ChapterUpdateListener listener) {
        submit(new ChapterOrderTask(bookId, chapId, downloadOnly, false), listener);
    }

    /** A chapter read aloud (downloadOnly: read ahead); orderPage hears when the chapter has to be bought first. */
    public void requestChapter(int bookId, int chapId, boolean downloadOnly, ChapterUpdateListener listener,
                               OnShowOrderPagerListener orderPage) {
        ChapterOrderTask task = new ChapterOrderTask(bookId, chapId, downloadOnly, false);
        task.orderPage = orderPage;
        submit(task, listener);
    }

    /** The chapter the reader turns to; autoBuy (silent order with the right to buy) lets the server buy it. */
    public void requestChapter(int bookId, int chapId, ChapterUpdateListener listener, boolean silentOrder, boolean hasRight) {
        submit(new ChapterOrderTask(bookId, chapId, false, silentOrder && hasRight), listener);
    }

    /** The chapter whose DRM token was refused for its fee. */
    public void requestChapterFee(int bookId, int chapId, ChapterUpdateListener listener, boolean silentOrder, boolean hasRight) {
        requestChapter(bookId, chapId, listener, silentOrder, hasRight);
    }

    private void submit(ChapterOrderTask task, ChapterUpdateListener listener) {
        if (!task.downloadOnly) {
            synchronized (this) {
                bookId = String.valueOf(task.bookId);
            }
            // the reader waits for this chapter now: a chapter it waited for before gives way
            BookCacheManager.getInstance().cancelDownload(task.getTaskName());
        }
        // a chapter read ahead already asked for is not asked for twice
        BookCacheManager.getInstance().submit(task, listener);
    }

    /** Buys the pack of chapters from info.startIndex (url: the order), then downloads it. */
    public void requestChapPackFee(int from, String url, ChapPackFeeInfo info, Object readInfo, PayResultCallback listener) {
        BookCacheManager.getInstance().submit(new PackTask(from, url, info, true, getChapDownloadListener(String.valueOf(info.bookId), listener)), null);
    }

    /** Downloads the pack of chapters from info.startIndex already bought (url empty: the book's pack address). */
    public void requestChapPack(int from, String url, ChapPackFeeInfo info, Object readInfo, PayResultCallback listener) {
        if (TextUtils.isEmpty(url)) {
            url = URL.appendURLParam(URL.URL_EBK3_KEY_DOWNLOAD + info.bookId);
        }
        BookCacheManager.getInstance().submit(new PackTask(from, url, info, false, getChapDownloadListener(String.valueOf(info.bookId), listener)), null);
    }

    /** Asks for the chapter's order; a chapter it lets through is fetched with its DRM token. */
    private class ChapterOrderTask extends ChapterTask {
        final int bookId;
        final int chapId;
        final boolean downloadOnly;
        final boolean autoBuy;
        private HttpChannel channel;
        private ChapterTask fetch;
        OnShowOrderPagerListener orderPage;

        ChapterOrderTask(int bookId, int chapId, boolean downloadOnly, boolean autoBuy) {
            this.bookId = bookId;
            this.chapId = chapId;
            this.downloadOnly = downloadOnly;
            this.autoBuy = autoBuy;
        }

        @Override
        public String getTaskName() {
            return downloadOnly ? SerializedEpubHelper.getChapDownloadKey(bookId + "_" + chapId)
                    : SerializedEpubHelper.getDownloadKey(String.valueOf(bookId));
        }

        JSONObject error(int code, String msg) {
            JSONObject o = new JSONObject();
            try {
                o.put("errorCode", code);
                o.put("errorMessage", msg == null ? "" : msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return o;
        }

        @Override
        public void execute() {
            channel = new HttpChannel();
            channel.setOnHttpEventListener(new OnHttpEventListener() {
                @Override
                public void onHttpEvent(AbsHttpChannel c, int what, Object result) {
                    if (what == AbsHttpChannel.EVENT_ERROR) {
                        notifyResult(false, error(-9527, String.valueOf(result)));
                    } else if (what == AbsHttpChannel.EVENT_STRING) {
                        onOrder(String.valueOf(result));
                    }
                }
            });
            channel.getUrlString(URL.appendURLParam(URL.URL_CHAP_FEE + "?bid=" + bookId + "&cid=" + chapId
                    + "&autoBuy=" + (autoBuy ? 1 : 0) + "&downloadOnly=" + (downloadOnly ? 1 : 0)));
        }

        private void onOrder(String response) {
            JSONObject order;
            DownloadInfo download;
            try {
                JSONObject json = new JSONObject(response);
                int code = json.optInt("code", -1);
                if (code != 0) {
                    notifyResult(false, error(code, json.optString("msg")));
                    return;
                }
                order = json.optJSONObject("body");
                JSONObject info = order == null ? null : order.optJSONObject("DownloadInfo");
                download = info == null ? null : JSON.parseObject(info.toString(), DownloadInfo.class);
            } catch (Exception e) {
                notifyResult(false, error(-1, e.getMessage()));
                return;
            }
            if (download == null || TextUtils.isEmpty(download.downloadUrl)) {
                if (order != null && !downloadOnly) {
                    saveBookId(String.valueOf(bookId), order);
                    setNeedsInsertRefresh(true);
                }
                if (order != null && orderPage != null) {
                    orderPage.showOrderPage();
                }
                notifyResult(false, error(0, order != null && order.has("LockInfo") ? "locked" : ""));
                return;
            }
            download.bookId = bookId;
            download.chapterId = chapId;
            ChapterTask f = new DrmTokenTask(download, !downloadOnly);
            synchronized (this) {
                if (isCancelled()) {
                    return;
                }
                fetch = f;
            }
            f.setListener(new ChapterUpdateListener() {
                @Override
                public void update(ChapterTask task, boolean ok, Object data) {
                    if (ok) {
                        notifyResult(true, PATH.getSerializedEpubChapPathName(bookId, chapId));
                    } else if (data instanceof DrmResultInfo) {
                        notifyResult(false, error(((DrmResultInfo) data).code, ((DrmResultInfo) data).msg));
                    } else {
                        notifyResult(false, error(-1, String.valueOf(data)));
                    }
                }
            });
            f.execute();
        }

        @Override
        public void cancel() {
            super.cancel();
            ChapterTask f;
            synchronized (this) {
                f = fetch;
            }
            if (channel != null) {
                channel.cancel();
            }
            if (f != null) {
                f.cancel();
            }
        }
    }

    /** Orders (when asked) and downloads a pack of chapters: a zip of chapter files put in the book's folder. */
    private static class PackTask extends ChapterTask {
        final int from;
        final String url;
        final ChapPackFeeInfo info;
        final boolean order;
        final PayResultCallback listener;
        private HttpChannel channel;

        PackTask(int from, String url, ChapPackFeeInfo info, boolean order, PayResultCallback listener) {
            this.from = from;
            this.url = url;
            this.info = info;
            this.order = order;
            this.listener = listener;
        }

        @Override
        public String getTaskName() {
            return SerializedEpubHelper.getPackDownloadKey(String.valueOf(info.bookId));
        }

        private String range() {
            return "&from=" + from + "&start=" + info.startIndex + (info.onlyEndIndex > 0 ? "&end=" + info.onlyEndIndex : "");
        }

        @Override
        public void execute() {
            if (!order) {
                download(url + range(), info.onlyEndIndex);
                return;
            }
            channel = new HttpChannel();
            channel.setOnHttpEventListener(new OnHttpEventListener() {
                @Override
                public void onHttpEvent(AbsHttpChannel c, int what, Object result) {
                    if (what == AbsHttpChannel.EVENT_ERROR) {
                        end(false);
                    } else if (what == AbsHttpChannel.EVENT_STRING) {
                        JSONObject body = null;
                        try {
                            JSONObject json = new JSONObject(String.valueOf(result));
                            body = json.optInt("code", -1) == 0 ? json.optJSONObject("body") : null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String packUrl = body == null ? null : body.optString("downloadUrl");
                        if (TextUtils.isEmpty(packUrl)) {
                            end(false);
                        } else {
                            download(packUrl, body.optInt("endIndex", info.onlyEndIndex));
                        }
                    }
                }
            });
            channel.getUrlString(url + range());
        }

        private void download(String packUrl, final int endIndex) {
            final String dir = PATH.getSerializedEpubBookDir(info.bookId);
            String zip = dir + "pack_" + info.startIndex + ".zip";
            DownloadTaskInfo get = new DownloadTaskInfo(info.bookId, packUrl, zip) {
                @Override
                public String getTaskName() {
                    return SerializedEpubHelper.getChapPackKey(String.valueOf(info.bookId));
                }
            };
            BookCacheManager.getInstance().submit(get, new ChapterUpdateListener() {
                @Override
                public void update(ChapterTask task, boolean ok, Object data) {
                    ok = ok && ZipUtil.unzip(String.valueOf(data), dir, true);
                    if (ok) {
                        info.endIndex = endIndex;
                    }
                    end(ok);
                }
            });
        }

        private void end(boolean ok) {
            notifyResult(ok, info);
            if (listener != null) {
                int total = Math.max(0, info.endIndex - info.startIndex + 1);
                listener.onEventProgress(new ChapDownloadProgress(ok ? total : 0, total), ok);
            }
        }

        @Override
        public void cancel() {
            super.cancel();
            if (channel != null) {
                channel.cancel();
            }
            BookCacheManager.getInstance().cancelDownload(SerializedEpubHelper.getChapPackKey(String.valueOf(info.bookId)));
        }
    }
}
