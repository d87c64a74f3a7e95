package com.torbedor.iReader.JNI.highlight;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;

import com.torbedor.iReader.JNI.controler.PageView;
import com.torbedor.iReader.JNI.ui.JNIAdItem;

/**
 * Stand-in for the native layout engine: what the engine asks the Java side to draw on a page
 * (highlights, selection, handles, magnifier, decorations).
 */
public interface ICoreDrawCallback {
    void drawPageBegin();

    void drawPageEnd();

    void setPageClipRect(RectF bound);

    void drawBeforeRend(Canvas dstCanvas, MarkRenderDrawParam param);

    void drawAfterRend(Canvas dstCanvas, MarkRenderDrawParam param);

    void drawSelectRend(Canvas dstCanvas, RectF markRect, RectF lineRect, int markType);

    RectF drawActionTrigger(Canvas canvas, MarkRenderDrawParam param);

    RectF drawParagraphTrigger(Canvas canvas, MarkRenderDrawParam param);

    RectF[] drawParagraphTriggerNew(Canvas canvas, MarkRenderDrawParam param, int chapterIndex, int paragraphIndex);

    void correctMarkParargaphAttrBeforeDrawPage(int oldpara, long markID, int oldHeadviews, int oldParargaphID, int offset);

    void drawDecorationAfterDrawPage(Canvas canvas, String start, String end);

    void setPoints(PointF touchPointF, MarkLineInfo lineInfo, int flag);

    void drawHand(Canvas dstCanvas);

    void drawMagnifierView(View view, Canvas dstCanvas, int x, int y, float turnPageProcess);

    void drawMagnifier(Bitmap bitmap, Canvas dstCanvas, int x, int y, float turnPageProcess);

    void setHighlightTurnPagePoints(float x1, float y1, float x2, float y2);

    void drawTurnPageArea(Canvas dstCanvas);

    void setDrawVisibility(boolean vis);

    void requestRefreshView();

    void notifyJavaHighlighter(int type);

    void setSelectModeByIndex(int nindex);

    boolean isSupportDict();

    Picture getPicture();

    void drawPicture(Canvas canvas);


    void onDrawPageAdItem(PageView pagView, JNIAdItem adItem);

    void drawActiveImageEffect(Canvas dstCanvas, RectF rect);

    void drawGalleryImageEffect(Canvas dstCanvas, RectF bounds, int curImgIndex, int imgCount);
}
