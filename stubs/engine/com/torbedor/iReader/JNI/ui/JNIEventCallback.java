package com.torbedor.iReader.JNI.ui;

import android.graphics.RectF;

import com.torbedor.iReader.JNI.controler.PageView;


/**
 * Stand-in for the native layout engine: the reader's answers to the engine (page shown or
 * hidden, the pages' ad slots, fee and patch pages, idea counts).
 */
public interface JNIEventCallback {
    enum EventType {
        EventTypeShow(0), EventTypeHide(1);

        public final int value;

        EventType(int value) {
            this.value = value;
        }
    }

    void onPageEventChange(int eventTypeOrdinal, int chapterIndex, int catalogIndex, int pageIndex, int pageCount);

    JNIAdItem onLoadPageAdItem(int nLayoutType, int pageIndex, int catalogIndex, int pageCount, RectF adRect, RectF viewRect, int nAdOpCode, boolean isEntity);

    JNIAdItem[] onLoadPagePatchAdItem(int nLayoutType, int pageIndex, int catalogIndex, int chapterIndex, boolean isCurrent, boolean isChapterBefore, boolean isChapterAfter);


    void onDrawPageAdItem(PageView view, JNIAdItem jniAdItem);

    JNIHtmlItem onLoadFeeHtml(int chapterIndex);

    JNIHtmlItem onLoadPageAdHtml(int chapIndex, int pageIndex, RectF pageRect, RectF adRect, int position, boolean refresh);

    JNIHtmlItem onLoadPagePatchHtml(int chapIndex, int pageIndex, boolean isNext, boolean refresh);

    String onLoadInformationIdeaCountEvent(int nCurClickX, float nCurClickY, int pageType, float paraId);

    void onSelectionRectChanged(RectF rect);
}
