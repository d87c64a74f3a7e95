/*
 * Keeps, for the open book, the set of chapter ids whose chapter ads are switched off, and
 * persists it as a comma-delimited string in a per-book file. loadBook reads that file into memory
 * once and clears the cache when the book id changes. saveNoAdChapter adds ids and rewrites the
 * file. isNoAdChapter answers from memory only, so it returns false until loadBook or
 * saveNoAdChapter has filled the cache.
 */
package sudu.chapterad;

import android.text.TextUtils;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

public class ChapterAdCache {

    /**
     * Process-wide single instance, created lazily by getInstance.
     */
    private static ChapterAdCache instance;

    /**
     * -1 means no book is bound; loadBook adopts the first id it sees.
     */
    private int cachedBookId = -1;

    //设置了无广告章节ID，每个ID以",id,"的形式保存
    private StringBuilder noAdChapterIds;

    private ChapterAdCache() {
    }


    public static ChapterAdCache getInstance() {
        if (null == instance) {
            synchronized (ChapterAdCache.class) {
                instance = new ChapterAdCache();
            }
        }
        return instance;
    }

    /**
     * 打开书籍时初始化还原广告显示该章信息
     */
    public void loadBook(int bookId) {
        //本地记录的bookId为-1，则这是读取记录的bookId
        if (cachedBookId == -1) {
            cachedBookId = bookId;
        }
        //前后记录的书籍id不一样（用户在阅读页切换了书籍）
        if (cachedBookId != bookId) {
            // Switching books drops the previous book's ids, so the new book's file is read below.
            reset();
            cachedBookId = bookId;
        }

        // The file is read only once per book; later calls reuse the in-memory builder. A missing
        // or empty file yields an empty set.
        if (null == noAdChapterIds) {
            String readableXml = Util.readString(PATH.getBookChapAdShowFilePath(bookId));
            if (TextUtils.isEmpty(readableXml)) {
                noAdChapterIds = new StringBuilder();
            } else {
                noAdChapterIds = new StringBuilder(readableXml);
            }
            LOG.I("Chap_AD", "开书无广告章节=" + noAdChapterIds.toString());
        }
    }

    /**
     * 判断是否是无广告章节
     */
    public boolean isNoAdChapter(int currentChapIndex) {
        if (null != noAdChapterIds) {
            LOG.I("Chap_AD", "mpNoAdChapIds=" + noAdChapterIds.toString());
        }
        boolean isAdChapter = false;
        // Both commas are part of the search, so chapter 1 does not match a stored ",12,": that
        // text contains ",1" but not ",1,".
        if (null != noAdChapterIds && noAdChapterIds.indexOf("," + currentChapIndex + ",") != -1) {
            isAdChapter = true;
        }

        LOG.I("Chap_AD", "currentChapIndex=" + currentChapIndex + "，是否是免广告章节:" + isAdChapter);
        return isAdChapter;
    }


    /**
     * Clears memory only; the per-book file is kept and is read again on the next loadBook.
     */
    public void reset() {
        noAdChapterIds = null;
        cachedBookId = -1;
    }

    public void saveNoAdChapter(int showAd, int bookId, int chapId) {
        LOG.I("Chap_AD", "服务端给的数据=chapId=" + chapId + "," + "是否显示广告:" + showAd);
        // Only a showAd value other than 1 marks the chapter ad-free; a 1 changes nothing.
        if (showAd != 1) {
            //先加载本地文件
            loadBook(bookId);
            String bookChapAdShowFilePath = PATH.getBookChapAdShowFilePath(bookId);
            if (!TextUtils.isEmpty(noAdChapterIds)) {
                // Duplicates are skipped, so each id is stored and written at most once.
                if (!(noAdChapterIds.indexOf("," + chapId + ",") != -1)) {
                    noAdChapterIds.append("," + chapId + ",");
                    //本地保存
                    Util.writeString(bookChapAdShowFilePath, noAdChapterIds.toString());
                }
            } else {
                // Empty set: the id becomes the first entry and is written at once.
                noAdChapterIds.append("," + chapId + ",");
                //本地保存
                Util.writeString(bookChapAdShowFilePath, noAdChapterIds.toString());
            }
            LOG.I("Chap_AD", "添加无广告章节=" + chapId);
            LOG.I("Chap_AD", "目前无广告章节=" + noAdChapterIds.toString());
        }
    }
}
