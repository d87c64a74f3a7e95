package com.torbedor.iReader.read.util;

import com.torbedor.iReader.JNI.runtime.JNIAdItemLifeCycle;
import com.torbedor.iReader.JNI.ui.JNIAdItem;
import com.torbedor.iReader.JNI.ui.JNIChapterPatchLoadCallback;

/**
 * Gives the layout engine the footer of each chapter's last page: one chapter-end slot (id 1017)
 * bound to the chapter, which the reader fills when the engine shows it.
 */
public class BookChapterFooterManager implements JNIChapterPatchLoadCallback {
    public static final int CHAPTER_END_ID = 1017;

    @Override
    public JNIAdItem[] onLoadChapterPatch(int chapterIndex) {
        JNIAdItemLifeCycle footer = new JNIAdItemLifeCycle();
        footer.adId = CHAPTER_END_ID;
        footer.adType = JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_PAGE_END.value;
        footer.chapterIndex = chapterIndex;
        return new JNIAdItem[]{footer};
    }
}
