/*
 * Models one cartoon chapter as a list of pages, with a per-page danmu count map keyed by page id.
 * Pages are added under a lock on the list, and a page whose id is already present is dropped.
 * Each page lazily creates its own danmu holder and asks the chapter for its count, which decides
 * whether to refetch chapter danmu info and whether to load the page's own danmu. While the count
 * map is null, counts read as -1, meaning unknown.
 */
package com.torbedor.iReader.cartoon;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class CartoonPaintHead implements Serializable {

    public ConcurrentHashMap<Integer, Integer> mChapteDanmuCounts;
    public long mFetchChapterDanmuInfoTime;

    /**
     * A page with no entry starts at 1, otherwise its count goes up by one. Nothing happens while
     * the map is null.
     */
    private void addPageDanmuCount(int index) {
        if (mChapteDanmuCounts != null) {
            int count = 1;
            if (mChapteDanmuCounts.get(index) != null) {
                count = mChapteDanmuCounts.get(index) + 1;
            }
            mChapteDanmuCounts.put(index, count);
        }
    }

    /**
     * Returns -1 when the map is null or any error occurs, 0 for a page with no entry, and the
     * stored count otherwise.
     */
    private int getPageDanmuCount(int index) {
        try {
            if (mChapteDanmuCounts != null) {
                return mChapteDanmuCounts.get(index) == null ? 0 : mChapteDanmuCounts.get(index);
            }
        } catch (Throwable e) {
        }
        return -1;
    }

    public static class CartoonPage {

        public int pageId;

        public String pageTitle;

        public String pagePath;

        public int pageFlags;

        public int pageSize;

        public int pageStatus;

        public int pageLevel;

        public int pageOrder;

        public int pageIndex;

        public CartoonPaintHead chapter;
        public long danmuFetchTime;

        private danmu.DanmuHolder danmuData;

        public CartoonPage(CartoonPaintHead chapter) {
            this.chapter = chapter;
        }

        private void loadDanmu() {
            if (danmuData == null) {
                danmuData = new danmu.DanmuHolder();
            }
            if (chapter != null) {
                danmuData.fetchChapterDanmuInfo(this);
            }
        }

        /**
         * Resets danmuFetchTime to 0 and adds one to this page's count. chapter must be non-null
         * here.
         */
        public void countDanmu() {
            danmuFetchTime = 0;
            chapter.addPageDanmuCount(pageId);
        }

        public void stopDanmu() {
            if (danmuData != null) {
                danmuData.stop();
            }
        }

        public synchronized danmu.DanmuHolder getDanmu(boolean isLand) {
            if (danmuData == null) {
                danmuData = new danmu.DanmuHolder();
            }
            if (chapter == null) return danmuData;


            int danmuCount = chapter.getPageDanmuCount(pageId);

            // refetch when the count is unknown or older than five minutes
            if (danmuCount == -1 || util.TimeUtil.isExpired(chapter.mFetchChapterDanmuInfoTime, 300000L)) {
                loadDanmu();
            }

            // Page danmu loads only in landscape and when the count is not 0; a count of -1 also
            // passes this test.
            if (chapter.getPageDanmuCount(pageId) != 0 && isLand) {
                danmuData.loadPageDanmu(this);
            }
            return danmuData;
        }

        public danmu.DanmuHolder getDanmuHolder() {
            if (danmuData == null) {
                danmuData = new danmu.DanmuHolder();
            }
            return danmuData;
        }

        public int getDanmuCount() {
            if (chapter != null) {
                return chapter.getPageDanmuCount(pageId);
            }
            return -1;
        }

        public int getMaxDanmu() {
            return 1000;
        }

        /**
         * Example: a pageSize of 2000 is oversized, and 1999 is not.
         */
        public boolean isOversized() {
            if (pageSize >= 2000)
                return true;
            return false;
        }

        public void addDanmu(String line) {
            if (danmuData == null) {
                danmuData = new danmu.DanmuHolder();
            }
            if (chapter != null) {
                danmuData.addDanmu(line, this);
            }
        }

        /**
         * Nulls the holder after releasing it, so the next getter builds a fresh one.
         */
        public synchronized void releaseDanmu() {
            if (danmuData != null) {
                danmuData.release();
                danmuData = null;
            }
        }
    }

    public List<CartoonPage> mPages = new ArrayList<CartoonPage>();
    public String mChapName;
    public String mBookId;
    public int mChapID;
    public String mEpubURL;
    public int mSize;
    public String mBookName;
    public int mReadType;
    public int mOpenType;

    public void changeReaderTypeToLine() {
        mReadType = 2;
    }

    public boolean isCartoonLine() {
        return mReadType == 2;
    }

    /**
     * Pages are matched by pageId. A later page whose id is already present is dropped, and the
     * first one is kept.
     */
    public void addPage(CartoonPage page) {
        synchronized (mPages) {
            boolean isRepeate = false;
            int len = mPages.size();
            for (int i = 0; i < len; i++) {
                if (mPages.get(i).pageId == page.pageId) {
                    isRepeate = true;
                }
            }
            if (!isRepeate) {
                mPages.add(page);
            }
        }
    }

    /**
     * Out-of-range indexes give null instead of throwing.
     */
    public CartoonPage getPage(int index) {
        synchronized (mPages) {
            if (index < mPages.size() && index >= 0)
                return mPages.get(index);
        }
        return null;
    }

    public int getPageSize() {
        synchronized (mPages) {
            return mPages.size();
        }
    }

    /**
     * Returns the live list, not a copy. The lock is held only for the return, so callers that
     * iterate must synchronize on the list themselves.
     */
    public List<CartoonPage> getPages() {
        synchronized (mPages) {
            return mPages;
        }

    }
}
