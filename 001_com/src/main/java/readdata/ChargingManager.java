package readdata;

import android.util.SparseIntArray;

/**
 * The charging info the chapter orders of the open book brought: whether a chapter shows ads
 * (showAd 1) or is read without them.
 */
public class ChargingManager {
    private static final int SHOW_AD = 1;
    private static final ChargingManager instance = new ChargingManager();

    private int bookId;
    private final SparseIntArray showAd = new SparseIntArray();

    public static ChargingManager getInstance() {
        return instance;
    }

    /** The book opened; what was kept of another book goes. */
    public synchronized void setBookId(int bookId) {
        if (this.bookId != bookId) {
            showAd.clear();
        }
        this.bookId = bookId;
    }

    public synchronized void saveChargingInfo(int showAd, int bookId, int chapterId) {
        if (bookId == this.bookId) {
            this.showAd.put(chapterId, showAd);
        }
    }

    /** chapter: from 1. Ad-free when its order said the chapter shows no ads. */
    public synchronized boolean isAdFreeChapter(int chapter) {
        return showAd.indexOfKey(chapter) >= 0 && showAd.get(chapter) != SHOW_AD;
    }

    /** The book closed. */
    public synchronized void release() {
        showAd.clear();
        bookId = 0;
    }
}
