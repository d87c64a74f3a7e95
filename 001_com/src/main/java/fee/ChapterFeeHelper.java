package fee;

import com.torbedor.iReader.core.fee.FeeManager;

/** Whether a chapter of the open book is charged, as its order told (FeeManager's fee type). */
public class ChapterFeeHelper {
    private static final ChapterFeeHelper instance = new ChapterFeeHelper();

    public static ChapterFeeHelper getInstance() {
        return instance;
    }

    /** chapter: from 1. Free while no order with a fee type came for it. */
    public boolean isChapterFree(int chapter) {
        return FeeManager.getInstance().getFeeType(chapter) == 0;
    }
}
