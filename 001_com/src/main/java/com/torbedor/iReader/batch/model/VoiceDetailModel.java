/*
 * Loads the downloaded chapters of one voice album and deletes chapters from local storage,
 * reporting results through an IDownloadDetailListener on the main thread. loadChapterListById
 * reads the album's chapters-info file and keeps the entries whose ids the downloader lists. It
 * sizes those entries from their files and, after a successful load, registers a download observer
 * whose completion event asks the listener to refresh. recycle removes that observer. Each
 * deletion runs on its own new thread and posts deleteSuccessful when done.
 */
package com.torbedor.iReader.batch.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.core.download.logic.BatchDownloaderManager;
import com.torbedor.iReader.core.download.logic.DownloadManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.voice.entity.ChapterBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceDetailModel extends DownloadDetailModel<ChapterBean> {

    public static final String TAG = VoiceDetailModel.class.getSimpleName();
    /**
     * May be null; every callback checks it before use.
     */
    private IDownloadDetailListener listener;
    private BatchDownloaderManager downloaderManager;

    public VoiceDetailModel(IDownloadDetailListener listener) {
        this.listener = listener;
        this.downloaderManager = BatchDownloaderManager.instance();
    }

    /**
     * Does nothing and sends no callback for a null or empty list. Otherwise a new thread removes
     * each chapter from the chapter store for that chapter's type, then posts one deleteSuccessful
     * after the last removal. A removal that throws ends the thread before that post.
     */
    @Override
    public void deleteChapterList(final List<ChapterBean> chapters) {
        if (chapters == null || chapters.isEmpty()) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                for (ChapterBean chapter : chapters) {
                    String bookId = String.valueOf(chapter.mBookId);
                    DownloadManager.getInstance().getChapterStore(chapter.mType).removeChapter(bookId, chapter.mChapterId);
                }
                IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.deleteSuccessful();
                        }
                    }
                });
            }
        }).start();

    }

    /**
     * Runs on the caller's thread, so the file read and JSON parsing happen there, while every
     * listener callback is posted to the main handler. A missing chapters-info file, empty
     * content, unparseable data and any exception all end in onLoadChapterListFailed.
     */
    @Override
    public void loadChapterListById(final String bookId, final int bookType) {
        try {
            String path = DownloadManager.getInstance().getDownloader(bookType).getChaptersInfoPath(bookId);
            if (!FILE.isExist(path)) {
                IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onLoadChapterListFailed(new Exception(String.format(Locale.CHINESE, "专辑%s的chaptersInfo路径不存在", bookId)));
                        }
                    }
                });
                return;
            }
            String data = FILE.read(path);
            if (!TextUtils.isEmpty(data)) {
                List<ChapterBean> chapterInfos = null;
                try {
                    // The file may hold an object with body.programList or a bare array of
                    // chapters. A JSONException from the first form falls back to parsing the
                    // whole text as an array. If body or programList is absent, the opt calls
                    // return null and toString throws, which the outer catch reports.
                    JSONObject chapterInfosObj = new JSONObject(data);
                    chapterInfos = JSON.parseArray(chapterInfosObj.optJSONObject("body").optJSONArray("programList").toString(), ChapterBean.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                    try {
                        chapterInfos = JSON.parseArray(data, ChapterBean.class);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onLoadChapterListFailed(e);
                                }
                            }
                        });
                    }
                }
                if (chapterInfos == null) {
                    IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onLoadChapterListFailed(new Exception(String.format(Locale.CHINESE, "专辑%s的章节信息不存在", bookId)));
                            }
                        }
                    });
                    return;
                }
                // Keeps the chapters-info order and only the ids the downloader lists: info ids 1,
                // 2, 3 with downloaded ids 3, 1 give chapters 1 and 3.
                List<Integer> chapterIds = DownloadManager.getInstance().getDownloader(bookType).getChapterIds(bookId);
                final List<ChapterBean> result = new ArrayList<ChapterBean>();
                long sizeSum = 0;
                for (ChapterBean chapterInfo : chapterInfos) {
                    for (int chapterId : chapterIds) {
                        if (chapterId == chapterInfo.mChapterId) {
                            String filePath = DownloadManager.getInstance().getDownloader(bookType).getChapterPath(bookId, chapterId);
                            File file = new File(filePath);
                            // The size comes from the chapter file itself. File.length returns 0
                            // for a missing file, so such a chapter is still listed, with size 0.
                            chapterInfo.mSize = String.valueOf(file.length());
                            // Every loaded chapter starts unchecked and is stamped with this
                            // album's type and numeric id; a non-numeric bookId throws and goes to
                            // the outer catch.
                            chapterInfo.mCheckStatus = 0;
                            chapterInfo.mType = bookType;
                            if (!StringUtil.isBlank(bookId)) {
                                chapterInfo.mBookId = Integer.parseInt(bookId);
                            }
                            sizeSum = sizeSum + file.length();
                            result.add(chapterInfo);
                            break;
                        }
                    }
                }
                final int count = result.size();
                // Registered only after a successful parse, so that completed downloads trigger
                // refreshView; recycle removes it.
                downloaderManager.addDownloadObserver(downloadStateListener);
                final long finalSizeSum = sizeSum;
                IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            // count equals result.size(), and the byte total is passed through
                            // Util.fastFileSizeToM before it reaches the listener.
                            listener.onLoadChapterList(result, count, Util.fastFileSizeToM(finalSizeSum));
                        }
                    }
                });
            } else {
                IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onLoadChapterListFailed(new Exception(String.format(Locale.CHINESE, "专辑%s的chaptersInfo为空", bookId)));
                        }
                    }
                });
            }
        } catch (final Exception e) {
            LOG.E(TAG, "加载专辑详情列表失败 " + e.getMessage());
            IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onLoadChapterListFailed(new Exception("加载专辑详情列表失败" + e.getMessage()));
                    }
                }
            });
        }
    }

    /**
     * Unregisters the observer added by loadChapterListById; call it when the listener no longer
     * needs updates from this model.
     */
    @Override
    public void recycle() {
        if (downloaderManager != null) {
            downloaderManager.removeDownloadObserver(downloadStateListener);
        }
    }

    /**
     * Deletes one chapter on a new thread, the same way as deleteChapterList; deleteSuccessful is
     * posted only if the removal returns normally.
     */
    @Override
    public void deleteChapter(final ChapterBean chapter) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String bookId = String.valueOf(chapter.mBookId);
                DownloadManager.getInstance().getChapterStore(chapter.mType).removeChapter(bookId, chapter.mChapterId);
                IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.deleteSuccessful();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Only onCompleted acts, asking the listener to refresh; all other download events are
     * ignored.
     */
    private PluginRely.OnDownloadStateChangedListener downloadStateListener = new PluginRely.OnDownloadStateChangedListener() {
        @Override
        public void onStart(int bookId, int chapterId) {

        }

        @Override
        public void onStop(int bookId, int chapterId) {

        }

        @Override
        public void onWait(int bookId, int chapterId) {

        }

        @Override
        public void onProgressChanged(int bookId, int chapterId, int progress) {

        }

        @Override
        public void onError(int bookId, int chapterId, Exception error) {

        }

        @Override
        public void onCompleted(int bookId, int chapterId) {
            if (listener != null) {
                listener.refreshView();
            }
        }

        @Override
        public void onCancelFee(int bookId, int chapterId) {

        }

        @Override
        public void onLoadTasker(int bookId, int chapterId) {

        }
    };
}
