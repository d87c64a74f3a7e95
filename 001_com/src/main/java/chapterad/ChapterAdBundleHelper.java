package chapterad;

import android.os.Bundle;

/** Marks a reading page's ad request as the end of a chapter, with where in the book it is. */
public class ChapterAdBundleHelper {
    private static final ChapterAdBundleHelper instance = new ChapterAdBundleHelper();

    public static ChapterAdBundleHelper getInstance() {
        return instance;
    }

    /** pageNum: from 1. Returns the bundle given (a new one when null) with the chapter-end data. */
    public Bundle appendChapterEnd(Bundle bundle, String bookId, int catalogCount, int pageNum) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putBoolean("param_chapter_end", true);
        bundle.putString("param_book_id", bookId);
        bundle.putInt("param_catalog_count", catalogCount);
        bundle.putInt("param_page_num", pageNum);
        return bundle;
    }
}
