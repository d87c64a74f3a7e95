/*
 * Paints everything the native layout core hands back to Java while it draws a reading page: the
 * text selection and its handles, saved highlight underlines, search-keyword backgrounds, the
 * badge after a paragraph with idea and emoji counts plus a red envelope icon, the bookmark
 * ribbon, the magnifier and an image-gallery counter. The core calls the ICoreDrawCallback
 * methods, and UI events such as showing or closing the popup are passed on as messages to the
 * Handler given to the constructor. Paints, rects and the matrix are created once and reused
 * across draw calls, so each call overwrites what the previous one left. setPoints stores the
 * selection geometry that drawHand later reads. setCore, setIdeaManager and setExpressionManager
 * must run before the callbacks that use them, and recycle drops the handler.
 */
package com.torbedor.iReader.JNI.runtime;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.View;

import com.vellelor.iReaderFree.R;
import com.zalmevel.BitmapFactoryReplace;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.JNI.controler.PageView;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.highlight.ICoreDrawCallback;
import com.torbedor.iReader.JNI.highlight.MarkLineInfo;
import com.torbedor.iReader.JNI.highlight.MarkRenderDrawParam;
import com.torbedor.iReader.JNI.reflect.JNIPaintInfobar;
import com.torbedor.iReader.JNI.ui.JNIAdItem;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.idea.bean.ParagraphExpression;
import com.torbedor.iReader.idea.bean.ParagraphIdeaBean;
import com.torbedor.iReader.idea.IdeaManager;
import com.torbedor.iReader.idea.ExpressionManager;
import com.torbedor.iReader.plugin.AbsPlugin;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Core.Class.TwoPointF;
import com.torbedor.iReader.read.task.ReadTaskManager;
import com.torbedor.iReader.read.task.ReadTask;
import com.torbedor.iReader.read.ui.PageAdListener;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.window.ReadMenuAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

/**
 * One instance serves one reader view, but the selection, highlight and search paints are static
 * fields assigned in the constructor, so creating another instance replaces them for every
 * instance.
 */
public class HighLighter implements ICoreDrawCallback {

    /**
     * dip50 and dip30, together with dip20 and dip10, are pixel sizes converted once in the
     * constructor and used only to place the page counter in drawGalleryImageEffect.
     */
    private int dip50;
    private int dip30;

    /**
     * setSelectModeByIndex picks a mode by ordinal and notifyCreateHighlight sends line's ordinal,
     * so the order of these constants is part of the protocol with the core. line underlines the
     * selection and rect fills it and draws bar-shaped handles.
     */
    public enum SelectMode {
        line,
        rect
    }

    public static final int MARK_TYPE_SELECT = -1;

    private static final String TAG = "HighLighter";

    /**
     * 手柄绘制半径
     */
    public static final int RADIUS = 4;

    /**
     * 显示点击弹出框
     */
    public static final int SHOW_WINDOW = 0;

    /**
     * 关闭弹出框
     */
    public static final int CLOSE_WINDOW = 1;

    /**
     * 创建高亮
     */
    public static final int CREATE_HIGHLIGHT = 2;

    /**
     * 选中图片
     */
    public static final int BOUND_CAN_PINCH_IMG = 3;

    /**
     * 显示手柄起始点
     */
    public static final int SHOW_FLAG_BEGIN = 1;

    /**
     * 显示手柄结束点
     */
    public static final int SHOW_FLAG_END = 2;

    /**
     * 标记线开始
     */
    public static final int MARK_LINE_START = 1;

    /**
     * 标记线中间
     */
    public static final int MARK_LINE_MIDDLE = 2;

    /**
     * 标记线结束
     */
    public static final int MARK_LINE_END = 4;

    /**
     * 显示toast 提示
     */
    public static final int SHOW_TOAST_CONTENT_LIMIT = 3;

    // 标签线颜色
    public static final int HIGHLIGHT_MARKLINE_COLOR = 0xFFFF7800;
    // 标签线宽度
    public static final int HIGHLIGHT_MARKLINE_WIDTH = 1;

    // 高亮背景色
    public static final int HIGHLIGHT_COLOR = 0x33FFFF02;

    /**
     * 搜索高亮颜色
     */
    public static final int SEARCH_KEYWORDS_COLOR = 0xffffa200;

    /**
     * 搜索关键词高亮小圆角
     */
    public static final int SEARCH_KEYWORDS_ROUND = 3;

    // 橙色
    public static final int LINE_COLOR_ORANGE = 0xFFFF7200;
    // 绿色
    public static final int LINE_COLOR_GREEN = 0xFF56BB36;
    // 蓝色
    public static final int LINE_COLOR_BLUE = 0xFF42A9F1;
    // 紫色
    public static final int LINE_COLOR_PURPLE = 0xFFA45FDF;

    private RectF boundaryRect;

    /**
     * Replaced by the caller's own PointF in setPoints rather than copied into, and handed back
     * unchanged by getTouchPointF.
     */
    private PointF mTouchPointF;
    /**
     * Set only by setPoints; drawHand and drawHandVertical dereference it, so they need setPoints
     * to have run first.
     */
    private MarkLineInfo mLineInfo;
    private PageAdListener mInsertAdListener;
    private int dip23;
    private int dip20;
    private int dip10;
    private int sp12;

    /**
     * Black at alpha round(255 * 0.6) = 153, laid over an image border in night mode by
     * drawBorder.
     */
    private Paint mNightPaint;

    private SelectMode mSelectMode = SelectMode.line;

    /**
     * Bit mask of SHOW_FLAG_BEGIN and SHOW_FLAG_END saved by setPoints and read by the
     * handle-drawing methods.
     */
    private int mShowFlag = 0;
    private boolean mIsVerticalLayout = false; // 是否是竖版
    /**
     * Starts as an empty Picture; clearPicture records an empty one again, and drawPicture and
     * both magnifier methods replay whatever it holds.
     */
    private Picture mPicture = null;

    /**
     * 当前书籍ID
     */
    private String bookID;

    private String mIdeaCountStr;

    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, TreeSet<Integer>> chapters = new HashMap<>();

    /**
     * One SRC_IN filter per color, created on first request in getSrcInColorFilter, so repeated
     * colors share an instance.
     */
    private final SparseArray<ColorFilter> mSrcInColorFilters = new SparseArray<>();

    /**
     * Shared by drawGalleryImageEffect, which sets color, anti-aliasing and size on every call
     * before drawing.
     */
    private TextPaint textPaint = new TextPaint();

    /**
     * Debug overlay: translucent red over the line rect, translucent black over the mark rect, and
     * a red text line with the param's type and ids at the bottom-left of the line.
     */
    private void debugMarkRenderDrawParam(Canvas canvas, MarkRenderDrawParam param) {
        Paint paint = getDebugPaint();
        paint.setColor(0x33ff0000);
        canvas.drawRect(param.lineRect, paint);
        paint.setColor(0x33000000);
        canvas.drawRect(param.markRect, paint);
        paint.setColor(0xffff0000);
        canvas.drawText("markType:" + param.markType + ",markId:" + param.markId + ",chapterIndex:" + param.chapterIndex + ",paragraphID:" + param.paragraphID + ",paragraphSrcOffset:" + param.paragraphSrcOffset,
                        param.lineRect.left,
                        param.lineRect.bottom, paint);
    }

    /**
     * Moves the rect in place (right by maxWidth + dp4, vertically onto triggerCenterY), shrinks
     * the canvas if the icon is taller than height, draws one of four envelope drawables and the
     * count, then restores the canvas. Because the rect is offset rather than set, the caller must
     * position it first. Example: a 22 dp tall icon with height equal to 16 dp is scaled by 16 /
     * 22 ≈ 0.73 about its left edge.
     */
    private void drawRedEnvelopeInfo(RectF redEnvelopeRect, float height, Canvas canvas, float maxWidth,
                                     float triggerCenterY, String num, boolean isIdea) {
        // The scale is applied only in some cases; saving here and restoring to this count undoes
        // it whether or not it happened.
        int saveCount = canvas.save();
        // The vertical shift is truncated to int before dp1 is added, e.g. a center at 40 moved to
        // 50.6 shifts by 10 + dp1.
        redEnvelopeRect.offset(maxWidth + dp4, (int) (triggerCenterY - redEnvelopeRect.centerY()) + dp1);
        float scale_rate = 1;
        if (height < redEnvelopeRect.height()) {
            scale_rate = height / redEnvelopeRect.height();
            canvas.scale(scale_rate, scale_rate, redEnvelopeRect.left, redEnvelopeRect.centerY());
        }

        // All four drawables get the same bounds, so whichever one the night and isIdea test picks
        // below is already sized.
        mRedEnvelopeBg.setBounds((int) redEnvelopeRect.left,
                                 (int) redEnvelopeRect.top,
                                 (int) redEnvelopeRect.right,
                                 (int) redEnvelopeRect.bottom);
        mRedEnvelopeBg_disable.setBounds((int) redEnvelopeRect.left,
                                         (int) redEnvelopeRect.top,
                                         (int) redEnvelopeRect.right,
                                         (int) redEnvelopeRect.bottom);

        mRedEnvelopeNightBg.setBounds((int) redEnvelopeRect.left,
                                      (int) redEnvelopeRect.top,
                                      (int) redEnvelopeRect.right,
                                      (int) redEnvelopeRect.bottom);
        mRedEnvelopeNightBg_disable.setBounds((int) redEnvelopeRect.left,
                                              (int) redEnvelopeRect.top,
                                              (int) redEnvelopeRect.right,
                                              (int) redEnvelopeRect.bottom);
        if (isNight()) {
            if (isIdea) {
                mRedEnvelopeNightBg.draw(canvas);
            }
            else {
                mRedEnvelopeNightBg_disable.draw(canvas);
            }
        }
        else {
            if (isIdea) {
                mRedEnvelopeBg.draw(canvas);
            }
            else {
                mRedEnvelopeBg_disable.draw(canvas);
            }
        }
        // The envelope paint is center-aligned, so x is the rect's center; y starts a quarter of
        // the rect's height below the center, less dp1, and drawText adds a quarter of the font
        // height on top.
        drawText(canvas, num, redEnvelopeRect.centerX(),
                 redEnvelopeRect.centerY() + redEnvelopeRect.height() * 1.f / 4 - dp1,
                 getReadEnvelopePaint(isIdea));
        canvas.restoreToCount(saveCount);
    }

    /**
     * Adds a quarter of the font's top-to-bottom span to the given y as a baseline estimate.
     * Example: top -10 and bottom 3 give a span of 13, so the text is drawn 3.25 px lower.
     */
    private void drawText(Canvas canvas, String text, float centerX, float centerY, Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        centerY += (fontMetrics.bottom - fontMetrics.top) / 4;
        canvas.drawText(text, centerX, centerY, paint);
    }

    private ColorFilter mBitmapNightColorFilter;

    /**
     * Built on first use; SRC_ATOP tints only the opaque pixels of the emoji bitmap with the night
     * shadow color, leaving its transparent corners untouched.
     */
    private ColorFilter getBitmapNightColorFilter() {
        if (mBitmapNightColorFilter == null) {
            mBitmapNightColorFilter = new PorterDuffColorFilter(ReadMenuAdapter.NIGHT_SHADOW_COLOR,
                                                                PorterDuff.Mode.SRC_ATOP);
        }
        return mBitmapNightColorFilter;
    }

    private Paint mDebugPaint;

    private Paint getDebugPaint() {
        if (mDebugPaint == null) {
            mDebugPaint = new Paint();
            mDebugPaint.setTextSize(20);
        }
        return mDebugPaint;
    }

    private Paint mParagraphEmojiIconPaint;

    /**
     * Used only to draw the emoji bitmap; its color filter is set on each draw, so the night tint
     * must be cleared again in day mode.
     */
    private Paint getParagraphEmojiIconPaint() {
        if (mParagraphEmojiIconPaint == null) {
            mParagraphEmojiIconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mParagraphEmojiIconPaint.setTextSize(Util.spToPixel(APP.getAppContext(), 8));
        }
        return mParagraphEmojiIconPaint;
    }

    private Paint mParagraphTriggerPaint;

    /**
     * Center alignment lets drawParagraphTriggerNew pass a count rect's centerX as the text x; the
     * color is set per call to match the background tint.
     */
    private Paint getParagraphParagraphTriggerPaint() {
        if (mParagraphTriggerPaint == null) {
            mParagraphTriggerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mParagraphTriggerPaint.setTextSize(Util.spToPixel(APP.getAppContext(), 8));
            mParagraphTriggerPaint.setTextAlign(Paint.Align.CENTER);
        }
        return mParagraphTriggerPaint;
    }

    /**
     * This and the following lazily created rects are reused on every frame and keep their last
     * values, so each user calls set or setEmpty before offsetting them.
     */
    private RectF mParagraphTriggerRectF;

    private RectF getParagraphTriggerRectF() {
        if (mParagraphTriggerRectF == null) {
            mParagraphTriggerRectF = new RectF();
        }
        return mParagraphTriggerRectF;
    }

    private RectF mParagraphIdeaNumRect;

    private RectF getParagraphIdeaNumRect() {
        if (mParagraphIdeaNumRect == null) {
            mParagraphIdeaNumRect = new RectF();
        }
        return mParagraphIdeaNumRect;
    }

    private RectF mParagraphEmojiNumRect;

    private RectF getParagraphEmojiNumRect() {
        if (mParagraphEmojiNumRect == null) {
            mParagraphEmojiNumRect = new RectF();
        }
        return mParagraphEmojiNumRect;
    }

    private Paint mReadEnvelopePaint;

    /**
     * Size and bold are set once, but the color is chosen on every call from night mode and
     * isIdea, since the same paint serves both envelope states.
     */
    private Paint getReadEnvelopePaint(boolean isIdea) {
        if (mReadEnvelopePaint == null) {
            mReadEnvelopePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mReadEnvelopePaint.setTextSize(Util.spToPixel(APP.getAppContext(), 7));
            mReadEnvelopePaint.setTextAlign(Paint.Align.CENTER);
            mReadEnvelopePaint.setFakeBoldText(true);
        }
        if (isNight()) {
            mReadEnvelopePaint.setColor(isIdea ? 0xFF867C5B : 0xFF8D8D8D);
        }
        else {
            mReadEnvelopePaint.setColor(isIdea ? 0xFFFFEAA8 : 0xB2FFFFFF);
        }
        return mReadEnvelopePaint;
    }

    /**
     * Reused every call and also returned to the core inside drawParagraphTriggerNew's result, so
     * the caller's reference changes on the next draw.
     */
    private RectF mRedEnvelopeRect;

    private RectF getRedEnvelopeRect() {
        if (mRedEnvelopeRect == null) {
            mRedEnvelopeRect = new RectF();
        }
        return mRedEnvelopeRect;
    }

    /**
     * Looks up the cache by color and stores a new SRC_IN filter on a miss.
     */
    private ColorFilter getSrcInColorFilter(int color) {
        ColorFilter filter = mSrcInColorFilters.get(color);
        if (filter == null) {
            filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
            mSrcInColorFilters.put(color, filter);
        }
        return filter;
    }

    /**
     * Writes as well as reads: a color outside the four presets is stored back into mActionColor
     * as orange, e.g. 0xFF000000 becomes LINE_COLOR_ORANGE.
     */
    private int ideaTextColor() {
        // 非预设划线颜色时回退为橙色
        if (mActionColor != LINE_COLOR_ORANGE && mActionColor != LINE_COLOR_GREEN
            && mActionColor != LINE_COLOR_BLUE && mActionColor != LINE_COLOR_PURPLE) {
            mActionColor = LINE_COLOR_ORANGE;
        }
        return mActionColor;
    }

    /**
     * Places only the envelope when no count badge is shown. The test reduces to width > maxWidth:
     * if the icon does not fit between markRect.right and lineRect.right it goes below the line at
     * lineRect's left and bottom, centered one line height down; otherwise it goes right of
     * markRect. drawRedEnvelopeInfo then adds dp4 more, since maxWidth 0 is passed. Example: a
     * space of 20 px and an icon of 60 px sends it below.
     */
    private void onlyDrawRedEnvelope(RectF redEnvelopeRect, float maxWidth, float height,
                                     MarkRenderDrawParam param,
                                     Canvas canvas, int redEnvelopeNum, boolean isIdea) {
        float triggerCenterY = 0;
        if (redEnvelopeRect.width() + dp4 > maxWidth + dp4) {
            if (redEnvelopeRect != null) {
                redEnvelopeRect.offset(param.lineRect.left, param.lineRect.bottom);
            }
            triggerCenterY = param.lineRect.centerY() + param.lineRect.height();
        }
        else {
            if (redEnvelopeRect != null) {
                redEnvelopeRect.offset(param.markRect.right + dp4,
                                       param.markRect.top);
            }
            triggerCenterY = param.markRect.centerY();
        }
        drawRedEnvelopeInfo(redEnvelopeRect, height, canvas,
                            0.f, triggerCenterY,
                            String.valueOf(redEnvelopeNum), isIdea);
    }

    /**
     * Allocated once, on the first drawMagnifierView call, at the size of the magnifier rect;
     * later calls draw into the same bitmap.
     */
    Bitmap magnifierBitmap = null;
    Canvas magnifierCanvas = null;

    /**
     * Draws the badge after a paragraph's last line and returns {badge rect, envelope rect} for
     * hit testing, or null when nothing is drawn or an error occurs. Idea and emoji look-ups use
     * param.chapterIndex + 1 and param.paragraphID, while the envelope task uses the chapterIndex
     * + 1 and paragraphIndex arguments. The badge goes right of the mark if it fits, else below
     * the line, and shrinks to the line height.
     */
    @Override
    public RectF[] drawParagraphTriggerNew(Canvas canvas, MarkRenderDrawParam param,
                                           int chapterIndex, int paragraphIndex) {
        // A null param or canvas draws nothing and gives the core null, the same as a paragraph
        // with no badge.
        if (param == null || canvas == null) {
            return null;
        }

        // Any exception, including the NullPointerException raised when setIdeaManager or
        // setExpressionManager has not been called, is logged and turned into a null result.
        try {
            int paragraphId = param.paragraphID;
            int ideaCount = 0;
            boolean isHasIdea = false;
            ParagraphExpression.EmojiNum emojiNum = null;

            ideaCount = mIdeaDataManager.getParagraphIdeaCount(param.chapterIndex + 1,
                                                      paragraphId, null);
            isHasIdea = mIdeaDataManager.hasIdea(param.chapterIndex + 1, paragraphId);
            emojiNum = mExpressionManager.getEmojiNum(param.chapterIndex + 1, paragraphId);

            ReadTask redEnvelopeTask = ReadTaskManager.getInstance().getReadTask(chapterIndex + 1,
                                                                                 paragraphIndex);
            // 横屏或无任务时不显示红包
            boolean isHasRedEnvelope = redEnvelopeTask != null && !isLandscape();
            // True while the task is not finished. It is passed as drawRedEnvelopeInfo's isIdea,
            // so an unfinished task gets the normal drawables and a finished one the _disable
            // drawables.
            boolean isDisableRedEnvelope = !ReadTaskManager.getInstance().isTaskFinished(bookID,
                                                                                   String.valueOf(
                                                                                           chapterIndex + 1),
                                                                                   String.valueOf(
                                                                                           paragraphIndex));
            // The envelope count is capped at 999 and is 0 when there is no task.
            int redEnvelopeNum = redEnvelopeTask != null ? Math.min(999,
                                                                    redEnvelopeTask.count) : 0;

            // The four branches cover every combination. Own idea plus own emoji shows both counts
            // (idea only if above 0); own emoji only shows the emoji count; own idea only shows
            // the idea count if above 0. With neither, one count is shown: idea if above 99, else
            // emoji if clickNum above 99, else idea if above 0. Example: no own idea, userNum 0,
            // ideaCount 5, clickNum 150 shows the emoji count alone.
            boolean showRemarkNum = false;
            boolean showEmojiNum = false;
            if (isHasIdea && emojiNum != null && emojiNum.userNum > 0) {
                showRemarkNum = ideaCount > 0;
                showEmojiNum = true;
            }
            else if (!isHasIdea && (emojiNum == null || emojiNum.userNum <= 0)) {
                if (ideaCount > 99) {
                    showRemarkNum = true;
                }
                else if (emojiNum != null && emojiNum.clickNum > 99) {
                    showEmojiNum = true;
                }
                else {
                    showRemarkNum = ideaCount > 0;
                }
            }
            else if (!isHasIdea && (emojiNum != null && emojiNum.userNum > 0)) {
                showEmojiNum = true;
                showRemarkNum = false;
            }
            else if (isHasIdea && (emojiNum == null || emojiNum.userNum <= 0)) {
                showRemarkNum = ideaCount > 0;
            }

            // The rect is reused between calls. It is reset to 20x22 dp when an envelope is
            // shown and emptied otherwise, so its width adds to the fit test below only in that case.
            RectF redEnvelopeRect = getRedEnvelopeRect();
            if (isHasRedEnvelope) {
                redEnvelopeRect.set(0, 0, Util.dipToPixel2(20), Util.dipToPixel2(22));
            }
            else {
                redEnvelopeRect.setEmpty();
            }
            // With no count to show, only the envelope may be drawn; the first element is then an
            // empty rect so callers always find two entries.
            if (!showRemarkNum && !showEmojiNum) {
                if (isHasRedEnvelope) {
                    float maxWidth = param.lineRect.right - param.markRect.right;
                    onlyDrawRedEnvelope(redEnvelopeRect, maxWidth, param.markRect.height(), param,
                                        canvas,
                                        redEnvelopeNum, isDisableRedEnvelope);
                    return new RectF[] { new RectF(0, 0, 0, 0), mRedEnvelopeRect };
                }
                return null;
            }

            // 画线评
            Paint paint = getParagraphParagraphTriggerPaint();
            // The one NinePatchDrawable is shared, so the color filter set below stays on it until
            // the next call changes it.
            NinePatchDrawable background_paragraph = mBgParagraphTrigger;

            // Orange text and background when the reader has an idea or an emoji here, gray
            // otherwise; the text colors match the SRC_IN filters built in the constructor.
            if (isHasIdea || (emojiNum != null && emojiNum.userNum > 0)) {// 有标记&有表情&有用户
                if (isNight()) {
                    paint.setColor(0xFF946023);
                    background_paragraph.setColorFilter(mBgParagraphTriggerNightRemark);
                }
                else {
                    paint.setColor(0xFFFF900D);
                    background_paragraph.setColorFilter(mBgParagraphTriggerRemark);
                }
            }
            else {// 有表情
                if (isNight()) {
                    paint.setColor(0x808D8D8D);
                    background_paragraph.setColorFilter(mBgParagraphTriggerNightNormal);
                }
                else {
                    paint.setColor(0x4D333333);
                    background_paragraph.setColorFilter(mBgParagraphTriggerNormal);
                }
            }

            // Per-call dp sizes: padding10 is the left inset of the idea count, padding15 the
            // emoji icon size, labelLeft and labelLeft1 the icon's distance left of the emoji
            // count, t the divider's distance, m the gap before the emoji count, and m1, m2, m3
            // the badge widths added for each layout.
            int padding10 = Util.dipToPixel2(6);
            int padding15 = Util.dipToPixel2(8);
            int labelLeft = Util.dipToPixel2(10);
            int labelLeft1 = Util.dipToPixel2(11);
            int t = Util.dipToPixel2(13);
            int m = Util.dipToPixel2(17);
            int m1 = Util.dipToPixel2(23);
            int m2 = Util.dipToPixel2(26);
            int m3 = Util.dipToPixel2(29);

            int saveCount = canvas.save();
            final float maxWidth = param.lineRect.right - param.markRect.right;
            final float height = param.markRect.height();

            RectF triggerRectF = getParagraphTriggerRectF();
            // The badge starts with zero width and the nine-patch's own height; the branches below
            // add width.
            triggerRectF.set(0, 0, 0, background_paragraph.getIntrinsicHeight());

            String ideaCountStr;
            // Counts above 99 read "99+", which keeps the badge from growing with larger numbers.
            if (ideaCount > 99) {
                ideaCountStr = "99+";
            }
            else {
                ideaCountStr = String.valueOf(ideaCount);
            }

            RectF ideaRect = null;
            RectF emojiRect = null;
            String emojiCountStr = null;
            // Both counts: idea text starts 6 dp in, emoji text starts 17 dp after it, and the
            // badge is both text widths plus 29 dp. Example at density 2: widths 10 and 5 give 10
            // + 5 + 58 = 73 px.
            if (showRemarkNum && showEmojiNum) {
                ideaRect = getParagraphIdeaNumRect();
                ideaRect.set(0, 0, paint.measureText(ideaCountStr),
                             background_paragraph.getIntrinsicHeight());
                ideaRect.offset(padding10, 0);

                int clickNum = emojiNum.clickNum;
                if (clickNum > 99) {
                    emojiCountStr = "99+";
                }
                else {
                    emojiCountStr = String.valueOf(clickNum);
                }
                emojiRect = getParagraphEmojiNumRect();
                emojiRect.set(0, 0, paint.measureText(emojiCountStr),
                              background_paragraph.getIntrinsicHeight());
                emojiRect.offset(ideaRect.right + m, 0);
                triggerRectF.right = triggerRectF.right + ideaRect.width() + emojiRect.width() + m3;
            }
            else if (showRemarkNum) {
                ideaRect = getParagraphIdeaNumRect();
                ideaRect.set(0, 0, m2, background_paragraph.getIntrinsicHeight());
                triggerRectF.right = triggerRectF.right + ideaRect.width();
            }
            else if (emojiNum != null) {
                int clickNum = emojiNum.clickNum;
                if (clickNum > 99) {
                    emojiCountStr = "99+";
                }
                else {
                    emojiCountStr = String.valueOf(clickNum);
                }
                emojiRect = getParagraphEmojiNumRect();
                emojiRect.set(0, 0, paint.measureText(emojiCountStr),
                              background_paragraph.getIntrinsicHeight());
                emojiRect.offset(m, 0);
                triggerRectF.right = triggerRectF.right + emojiRect.width() + m1;
            }

            float triggerCenterY = 0;
            // The dp4 on both sides cancels, so this asks whether badge plus envelope exceed the
            // space right of the mark. Example: space 100, badge 73, envelope 60 gives 133 > 100,
            // so everything wraps below the line at lineRect's left and bottom, centered one line
            // height lower; otherwise it sits dp4 right of markRect, centered on it.
            if (triggerRectF.width() + redEnvelopeRect.width() + dp4 > maxWidth + dp4) {
                triggerRectF.offset((int) (param.lineRect.left), (int) (param.lineRect.bottom));
                if (ideaRect != null) {
                    ideaRect.offset(param.lineRect.left, param.lineRect.bottom);
                }
                if (emojiRect != null) {
                    emojiRect.offset(param.lineRect.left, param.lineRect.bottom);
                }

                if (redEnvelopeRect != null) {
                    redEnvelopeRect.offset(param.lineRect.left, param.lineRect.bottom);
                }
                triggerCenterY = param.lineRect.centerY() + param.lineRect.height();
            }
            else {
                triggerRectF.offset((int) (param.markRect.right) + dp4,
                                    (int) (param.markRect.top));
                if (ideaRect != null) {
                    ideaRect.offset(param.markRect.right + dp4, param.markRect.top);
                }
                if (emojiRect != null) {
                    emojiRect.offset(param.markRect.right + dp4, param.markRect.top);
                }

                if (redEnvelopeRect != null) {
                    redEnvelopeRect.offset(param.markRect.right + dp4, param.markRect.top);
                }
                triggerCenterY = param.markRect.centerY();
            }

            // Recenters the badge on triggerCenterY, truncating the shift to int and adding dp1,
            // the same adjustment the envelope gets.
            triggerRectF.offset(0, (int) (triggerCenterY - triggerRectF.centerY()) + dp1);
            float paragraph_scale = 1;
            // If the line is shorter than the nine-patch, the canvas is scaled about the badge's
            // left center so the whole badge fits; e.g. height 30 and badge 45 give a scale of
            // 0.667. Everything until restoreToCount is drawn at that scale.
            if (height < triggerRectF.height()) {
                paragraph_scale = height / triggerRectF.height();
                canvas.scale(paragraph_scale, paragraph_scale, triggerRectF.left,
                             triggerRectF.centerY());
            }
            background_paragraph.setBounds((int) triggerRectF.left, (int) triggerRectF.top,
                                           (int) triggerRectF.right, (int) triggerRectF.bottom);
            background_paragraph.draw(canvas);

            //画线评
            if (showRemarkNum) {
                // The count rects were placed with a zero top, so they are moved here so their
                // centers fall on triggerCenterY.
                ideaRect.offset(0, triggerCenterY - ideaRect.centerY());
                drawText(canvas, ideaCountStr, ideaRect.centerX(), ideaRect.centerY(), paint);
            }
            if (showEmojiNum) {
                emojiRect.offset(0, triggerCenterY - emojiRect.centerY());
                drawText(canvas, emojiCountStr, emojiRect.centerX(), emojiRect.centerY(), paint);

                // The emoji bitmap is scaled to a padding15 square and placed left of the count,
                // with its top dp4 above the count's center. Example: a 48 px bitmap and padding15
                // of 24 px give a scale of 0.5.
                Bitmap emojiBitmap = emojiNum.mEmoji.getBitmap();
                Matrix matrix = getTmpMatrix();
                float targetEmojiIconWidth = 1.0f * padding15;
                float targetEmojiIconHeight = targetEmojiIconWidth;
                matrix.setScale(targetEmojiIconWidth / emojiBitmap.getWidth(),
                                targetEmojiIconHeight / emojiBitmap.getHeight());
                matrix.postTranslate(
                        emojiRect.left - (showRemarkNum ? labelLeft : labelLeft1),
                        emojiRect.centerY() - dp4);
                Paint paintBitmap = getParagraphEmojiIconPaint();
                // The icon paint is shared, so day mode must clear the filter a night draw left on
                // it.
                if (isNight()) {
                    paintBitmap.setColorFilter(getBitmapNightColorFilter());
                }
                else {
                    paintBitmap.setColorFilter(null);
                }
                canvas.drawBitmap(emojiBitmap, matrix, paintBitmap);

                // When both counts show, a dp1-wide, 2 × dp4 tall bar in the text color is drawn t
                // to the left of the emoji count to separate the two.
                if (showRemarkNum) {
                    float x2 = emojiRect.left;
                    canvas.drawRect(x2 - t - dp1, triggerCenterY - dp4,
                                    x2 - t, triggerCenterY + dp4, paint);
                }
            }
            // Restored before the envelope so drawRedEnvelopeInfo applies its own scale
            // independently of the badge's.
            canvas.restoreToCount(saveCount);

            // The envelope was placed at the badge's start, so drawRedEnvelopeInfo moves it right
            // by the badge width (still unscaled at this point) plus dp4.
            if (isHasRedEnvelope) {
                // 画红包
                drawRedEnvelopeInfo(mRedEnvelopeRect, height, canvas,
                                    triggerRectF.width(), triggerCenterY,
                                    String.valueOf(redEnvelopeNum), isDisableRedEnvelope);
            }

            // Only the reported width is scaled, so the hit rect matches the drawn badge's width;
            // left, top and height are kept.
            if (paragraph_scale < 1) {
                triggerRectF.right = triggerRectF.left + triggerRectF.width() * paragraph_scale;
            }
            return new RectF[] { triggerRectF, mRedEnvelopeRect };
        } catch (Exception e) {
            LOG.APM_D("lyy_Exception", e.getMessage());
        }
        return null;
    }

    private int triggerLength = Util.dipToPixel(APP.getAppContext(), 15);

    /**
     * 是否支持词典
     */
    private boolean mSupportDict;

    /**
     * The raw selection color last given to setSelectColor, kept so setColorLightPercent(0) can
     * restore the select paints.
     */
    private static int mSelectColor;

    // 默认透明度
    public static final float PERCENT_ALPHA_DAY = 0.8f;

    // 夜间透明度
    public static final float PERCENT_ALPHA_NIGHT = 0.5f;

    // 颜色变亮度，为0时无效从 0 到 1.0
    private static float mColorLightPercent = 0.0f;

    private static boolean mIsNightMode = false;

    /**
     * Finds the highlight by markID and does nothing if none exists. Otherwise it attaches a new
     * ParagraphIdeaBean (chapter oldHeadviews + 1, paragraph oldParargaphID, note type 1, the
     * given offset, the highlight's id) and saves it to both the idea manager and the database,
     * also taking the highlight's color as mActionColor.
     */
    @Override
    public void correctMarkParargaphAttrBeforeDrawPage(final int oldpara,
            long markID, int oldHeadviews, int oldParargaphID, int offset) {
        BookHighLight highlight = mIdeaDataManager.findHighLight(markID);
        if (highlight != null) {
            mActionColor = highlight.color;
            ParagraphIdeaBean highlight2 = new ParagraphIdeaBean();
            highlight.mIdea = highlight2;
            highlight2.chapterId = oldHeadviews + 1;
            highlight2.paragraphId = oldParargaphID;
            highlight2.notesId = highlight.id;
            highlight2.noteType = 1;
            highlight2.paragraphOffset = offset;
            mIdeaDataManager.saveHighLight(highlight);
            DBAdapter.getInstance().updateHighLight(highlight);
        }
    }

    /**
     * Queries the plugins on every call, trying plugin_dict2 first and plugin_dict only if that is
     * not installed, and caches the answer in mSupportDict.
     */
    @Override
    public boolean isSupportDict() {
        AbsPlugin pdict2 = PluginFactory.createPlugin("plugin_dict2");
        mSupportDict = pdict2.isInstall(0.0, false)
                       || PluginFactory.createPlugin("plugin_dict").isInstall(0.0, false);
        return mSupportDict;

    }

    /**
     * Set by setCore; the bookmark ribbon methods dereference it, so it must be set before the
     * core asks for decorations.
     */
    private LayoutCore mCore;
    /**
     * 0 until setCurrentWidth is called; the ribbon then falls back to the display width, and the
     * magnifier uses it as the right edge for clamping.
     */
    private int mCurrentWidth;
    private int mCurrentHeight;
    /**
     * Every message-sending method dereferences it, so after recycle they throw
     * NullPointerException.
     */
    private Handler mHandler;
    /**
     * One instance mutated by setPoints and sent as msg.obj by setPoints and showWindow, so a
     * receiver holding it sees later updates.
     */
    private TwoPointF mTwoPointF;
    private Paint mTurnPageAnimPaint;

    private boolean mIsVertical;

    private IdeaManager mIdeaDataManager;

    private Matrix mTmpMatrix;

    /**
     * Returns the one shared matrix reset to identity; a caller must finish with it before
     * anything calls this again.
     */
    private Matrix getTmpMatrix() {
        if (mTmpMatrix == null) {
            mTmpMatrix = new Matrix();
        }
        else {
            mTmpMatrix.reset();
        }
        return mTmpMatrix;
    }

    private RectF mTmpRect;

    /**
     * Same reuse rule as getTmpMatrix: the shared rect comes back emptied.
     */
    private RectF getTmpRect() {
        if (mTmpRect == null) {
            mTmpRect = new RectF();
        }
        else {
            mTmpRect.setEmpty();
        }
        return mTmpRect;
    }

    @Override
    public Picture getPicture() {
        return mPicture;
    }

    /**
     * Returns at the first bookmark the core places on the current page; a null list or no match
     * gives false.
     */
    public boolean currPageIsHasBookMark() {
        if (mBookMarks == null) {
            return false;
        }
        for (BookMark mark : mBookMarks) {
            if (mCore.isPositionInCurPage(mark.mPositon)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A bookmark counts when comparePosition(start, pos) <= 0 and comparePosition(end, pos) >= 0,
     * so both ends of the page range are inclusive.
     */
    public boolean pageIsHasBookMark(String start, String end) {
        if (mBookMarks == null) {
            return false;
        }
        for (BookMark mark : mBookMarks) {
            if (core.comparePosition(start, mark.mPositon) <= 0
                && core.comparePosition(end, mark.mPositon) >= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Always sends the line mode's ordinal (0) as arg1, whatever mSelectMode is.
     */
    public void notifyCreateHighlight() {
        Message msg = mHandler.obtainMessage();
        msg.what = 2001;
        msg.arg1 = SelectMode.line.ordinal();
        mHandler.sendMessage(msg);
    }

    public void closeWindow() {
        mHandler.sendEmptyMessage(2003);
    }

    /**
     * Sends the shared mTwoPointF holding the selection's end points, as last filled by setPoints.
     */
    public void showWindow() {
        Message msg = mHandler.obtainMessage();
        msg.what = 2000;
        msg.obj = getTwoPointF();
        mHandler.sendMessage(msg);
    }

    public void setIdeaManager(IdeaManager ideaManager) {
        mIdeaDataManager = ideaManager;
    }

    private ExpressionManager mExpressionManager;

    public void setExpressionManager(ExpressionManager expressionManager) {
        mExpressionManager = expressionManager;
    }

    /**
     * Order matters: paints must exist before setSelectColor colors them, and initMagnifier runs
     * last, when mCurrentWidth is still 0 (drawing refreshes mScreenWid). Bitmaps come from
     * VolleyLoader, and the envelope drawables from resources.
     */
    public HighLighter(Handler hander) {
        dp1 = Util.dipToPixel2(1);
        dp4 = Util.dipToPixel2(4);
        dip50 = Util.dipToPixel(APP.getAppContext(), 50);
        dip30 = Util.dipToPixel(APP.getAppContext(), 30);
        dip20 = Util.dipToPixel(APP.getAppContext(), 20);
        dip23 = Util.dipToPixel(APP.getAppContext(), 23);
        dip10 = Util.dipToPixel(APP.getAppContext(), 10);
        sp12 = Util.sp2px(APP.getAppContext(), 12);
        // This local dip2 is 1 dp and shadows the 2 dp field of the same name; the stroke widths
        // below use the local.
        int dip2 = Util.dipToPixel2(APP.getAppContext(), 1);
        mRadius = Util.dipToPixel2(APP.getAppContext(), 4);
        mPaintHighlight = new Paint();
        mPaintHighlight.setColor(HIGHLIGHT_COLOR);

        mPaintSearchKeyWords = new Paint();
        mPaintSearchKeyWords.setColor(SEARCH_KEYWORDS_COLOR);

        mPaintHighlightRemark = new Paint();
        mPaintHighlightRemark.setColor(HIGHLIGHT_MARKLINE_COLOR);
        mPaintHighlightRemark.setStrokeWidth(dip2);

        // Dashes of 5 dp drawn and 5 dp skipped, with a phase of 1.
        DashPathEffect effects = new DashPathEffect(
                new float[] { Util.dipToPixel(APP.getAppContext(), 5),
                        Util.dipToPixel(APP.getAppContext(), 5) }, 1);
        mPaintHighlightSelect = new Paint();
        mPaintHighlightSelect.setStrokeWidth(dip2);
        mPaintHighlightDashSelect = new Paint();
        mPaintHighlightDashSelect.setStrokeWidth(dip2);
        mPaintHighlightDashSelect.setStyle(Paint.Style.STROKE);
        mPaintHighlightDashSelect.setPathEffect(effects);
        mHighlightDashpath = new Path();
        // The saved "HighlightColor" preference, orange by default, goes through setSelectColor so
        // the lightness setting applies to it too.
        setSelectColor(SPHelper.getInstance().getInt("HighlightColor",
                                                     LINE_COLOR_ORANGE));

        // Each turn-page hot zone is sized from a tenth of the display width, e.g. 108 px on a
        // 1080 px display.
        mTurnPageAreaWidth = DeviceInfor.DisplayWidth() / 10;
        mRoundSearchKeyWords = Util.dipToPixel2(APP.getAppContext(), 3);

        mIdeaCountBgDrawable = new ShapeDrawable(new OvalShape());
        mIdeaCountBgRectF = new RectF();
        mIdeaCountTxtRectF = new RectF();
        setNightMode(ConfigMgr.getInstance().getReadConfig().isNightMode());
        mHandler = hander;
        mTwoPointF = new TwoPointF();
        mPicture = new Picture();
        mTouchPointF = new PointF();
        mTurnPageAreaAnim = new RectF();
        mIsVerticalLayout = false;
        mIsVertical = false;
        mNightPaint = new Paint();
        mNightPaint.setColor(Color.argb(Math.round(255f * 0.6f), 0, 0, 0));
        mBookMarkBitmap = VolleyLoader.getInstance().get(
                APP.getAppContext(), R.drawable.bookmark2);
        mBookMarkBitmapNight = VolleyLoader.getInstance().get(
                APP.getAppContext(), R.drawable.bookmark2_night);
        mIdeaNormal = VolleyLoader.getInstance().get(APP.getAppContext(),
                                                     R.drawable.icon_idea_normal);
        mIdeaNormalRemark = VolleyLoader.getInstance().get(APP.getAppContext(),
                                                           R.drawable.icon_idea_normal_remark);
        mIdeaHot = VolleyLoader.getInstance().get(APP.getAppContext(),
                                                  R.drawable.icon_idea_hot);
        mIdeaHotRemark = VolleyLoader.getInstance().get(APP.getAppContext(),
                                                        R.drawable.icon_idea_hot_remark);

        mRedEnvelopeBg = APP.getResources()
                .getDrawable(R.drawable.ic_envelope_chapend);
        mRedEnvelopeBg_disable = APP.getResources()
                .getDrawable(R.drawable.ic_envelope_chapend_disable);
        mRedEnvelopeNightBg = APP.getResources()
                .getDrawable(
                        R.drawable.ic_envelope_chapend_night);
        mRedEnvelopeNightBg_disable = APP.getResources()
                .getDrawable(R.drawable.ic_envelope_chapend_disable_night);

        Bitmap bmTemp = VolleyLoader.getInstance()
                .get(APP.getAppContext(),
                     R.drawable.bg_paragraph_trigger);
        // The badge background nine-patch is built from the bitmap's chunk with an empty padding
        // rect, so the text placement is computed in drawParagraphTriggerNew rather than taken
        // from padding.
        mBgParagraphTrigger = new NinePatchDrawable(
                APP.getAppContext().getResources(), bmTemp,
                bmTemp.getNinePatchChunk(), new Rect(), null);
        // These four SRC_IN filters recolor the gray badge bitmap with the same colors the count
        // text uses in each day/night and remark/normal case.
        mBgParagraphTriggerNormal = new PorterDuffColorFilter(0x4D333333,
                                                              PorterDuff.Mode.SRC_IN);// 正常
        mBgParagraphTriggerRemark = new PorterDuffColorFilter(0xFFFF900D,
                                                              PorterDuff.Mode.SRC_IN);// 划线

        mBgParagraphTriggerNightNormal = new PorterDuffColorFilter(0x808D8D8D,
                                                                   PorterDuff.Mode.SRC_IN);// 正常-夜间
        mBgParagraphTriggerNightRemark = new PorterDuffColorFilter(0xFF946023,
                                                                   PorterDuff.Mode.SRC_IN);// 划线-夜间

        mSupportDict = PluginFactory.createPlugin("plugin_dict2").isInstall(0.0, false)
                       || PluginFactory.createPlugin("plugin_dict").isInstall(0.0, false);
        initMagnifier();
    }

    private NinePatchDrawable mBgParagraphTrigger;
    private ColorFilter mBgParagraphTriggerNormal;
    private ColorFilter mBgParagraphTriggerRemark;

    private ColorFilter mBgParagraphTriggerNightNormal;
    private ColorFilter mBgParagraphTriggerNightRemark;

    private Drawable mRedEnvelopeBg;
    private Drawable mRedEnvelopeBg_disable;
    private Drawable mRedEnvelopeNightBg;
    private Drawable mRedEnvelopeNightBg_disable;

    private int dip2 = Util.dipToPixel(APP.getAppContext(), 2);
    private int dp1, dp4;

    /**
     * Starts as an empty list; setBookMarks may replace it with null, which both bookmark tests
     * handle.
     */
    private List<BookMark> mBookMarks = new ArrayList<>();
    private Bitmap mBookMarkBitmap;
    private Bitmap mBookMarkBitmapNight;

    /**
     * Holds the color of the highlight drawn or corrected most recently; ideaTextColor normalizes
     * it to a preset.
     */
    private int mActionColor;
    private ShapeDrawable mIdeaCountBgDrawable;
    private RectF mIdeaCountBgRectF;
    private RectF mIdeaCountTxtRectF;

    private Bitmap mIdeaNormal;
    private Bitmap mIdeaNormalRemark;
    private Bitmap mIdeaHot;
    private Bitmap mIdeaHotRemark;

    /**
     * While true, both drawDecorationAfterDrawPage methods skip the ribbon.
     */
    private boolean mBookMarkAniming;

    public boolean getBookMarkAniming() {
        return mBookMarkAniming;
    }

    public void setBookMarkAniming(boolean mBookMarkAniming) {
        this.mBookMarkAniming = mBookMarkAniming;
    }

    /**
     * Maps the core's event codes to UI actions; unknown codes are ignored.
     */
    @Override
    public void notifyJavaHighlighter(int type) {
        switch (type) {
        case SHOW_WINDOW:
            showWindow();
            break;
        case CLOSE_WINDOW:
            closeWindow();
            break;
        case CREATE_HIGHLIGHT:
            notifyCreateHighlight();
            break;
        case SHOW_TOAST_CONTENT_LIMIT:
            showToastContentLimit();
            break;
        default:
            break;
        }
    }

    /**
     * Shown when the core reports that the selection has reached its size limit; the text is a
     * fixed literal.
     */
    public void showToastContentLimit() {
        APP.showToast("\u9009\u62e9\u5185\u5bb9\u8fbe\u5230\u9650\u5236");
    }

    /**
     * Scales only the alpha channel, e.g. alpha 255 at 0.8 becomes 204, with RGB kept.
     */
    private int getPercentColor(int color, float percent) {
        return Color.argb((int) (Color.alpha(color) * percent),
                          Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Draws the bookmark ribbon at the top right when a bookmark lies between start and end. It is
     * skipped during auto-scroll, and in effect mode 3 unless two pages are shown. The ribbon's
     * left edge is the view width less 35.5 dp, about 106 px at density 3.
     */
    @Override
    public void drawDecorationAfterDrawPage(Canvas canvas, String start,
            String end) {
        if (!mCore.mIsAutoScrolling
            && (mCore.getcurrentEffectMode() != 3 || mCore
                .isTwoPage())) {

            if (!mBookMarkAniming && pageIsHasBookMark(start, end)) {
                Bitmap markBitmap = ConfigMgr.getInstance().getGeneralConfig().mEnableNight ? mBookMarkBitmapNight
                        : mBookMarkBitmap;
                int left;
                left = mCurrentWidth > 0 ? mCurrentWidth : DeviceInfor
                        .DisplayWidth();
                left -= Util.dipToPixel(APP.getAppContext(), 35.5f);
                canvas.drawBitmap(markBitmap, left, 0, null);
            }
        }
    }

    /**
     * Same as the overload above, but the page test asks the core about the current page instead
     * of a position range.
     */
    public void drawDecorationAfterDrawPage(Canvas canvas) {
        if (!mCore.mIsAutoScrolling
            && (mCore.getcurrentEffectMode() != 3 || mCore
                .isTwoPage())) {

            if (!mBookMarkAniming && currPageIsHasBookMark()) {
                Bitmap markBitmap = ConfigMgr.getInstance().getGeneralConfig().mEnableNight ? mBookMarkBitmapNight
                        : mBookMarkBitmap;
                int left;
                left = mCurrentWidth > 0 ? mCurrentWidth : DeviceInfor
                        .DisplayWidth();
                left -= Util.dipToPixel(APP.getAppContext(), 35.5f);
                canvas.drawBitmap(markBitmap, left, 0, null);
            }
        }
    }

    public void setCore(LayoutCore core) {
        mCore = core;
    }

    /**
     * Recording an empty 0 × 0 picture replaces the old content, so later replays draw nothing.
     */
    public void clearPicture() {
        mPicture.beginRecording(0, 0);
        mPicture.endRecording();
    }

    public void setCurrentWidth(int w, int h) {
        this.mCurrentWidth = w;
        this.mCurrentHeight = h;
    }

    @Override
    public void drawPicture(Canvas canvas) {
        if (mPicture == null) {
            return;
        }
        canvas.save();
        mPicture.draw(canvas);
        canvas.restore();
    }

    private RectF mTurnPageAreaPrev;
    private RectF mTurnPageAreaNext;
    private TwoPointF mTurnPagePoints;
    private RectF mTurnPageAreaAnim;
    private int mTurnPageAreaWidth;
    private int mRoundSearchKeyWords;

    /**
     * Builds the hot zones that turn the page while a handle is dragged. In horizontal layout,
     * prev runs from the origin to point1 plus half the width w, and next from point2 minus w/2 to
     * point2 plus 2w. Example with w 108, point1 (200,300), point2 (800,900): prev (0,0,254,354),
     * next (746,846,1016,1116). New objects are created each call, so earlier getter results are
     * not updated.
     */
    @Override
    public void setHighlightTurnPagePoints(float x1, float y1, float x2,
            float y2) {
        mTurnPagePoints = new TwoPointF();
        mTurnPagePoints.mPoint1.x = x1;
        mTurnPagePoints.mPoint1.y = y1;
        mTurnPagePoints.mPoint2.x = x2;
        mTurnPagePoints.mPoint2.y = y2;

        if (!ConfigMgr.getInstance().getReadConfig().mIsVLayout) {
            mTurnPageAreaPrev = new RectF(0, 0,
                                          x1 + mTurnPageAreaWidth / 2, y1 + mTurnPageAreaWidth / 2);
            mTurnPageAreaNext = new RectF(x2 - mTurnPageAreaWidth / 2, y2
                    - mTurnPageAreaWidth / 2, x2 + mTurnPageAreaWidth * 2, y2
                    + mTurnPageAreaWidth * 2);
        }
        else {
            // Vertical layout uses narrow strips: prev is w/2 wide ending at x1, next is w/2 wide
            // starting at x2.
            mTurnPageAreaPrev = new RectF(x1 - mTurnPageAreaWidth / 2, 0, x1,
                                          y1 + mTurnPageAreaWidth / 2);
            mTurnPageAreaNext = new RectF(x2, y2 - mTurnPageAreaWidth / 2, x2
                    + mTurnPageAreaWidth / 2, y2 + mTurnPageAreaWidth * 2);
        }
    }

    public RectF getTurnPageAreaPrev() {
        return mTurnPageAreaPrev;
    }

    public RectF getTurnPageAreaNext() {
        return mTurnPageAreaNext;
    }

    public TwoPointF getTwoPointF() {
        return mTwoPointF;
    }

    private float mRadius;

    private static Paint mPaintHighlightSelect;
    private static Paint mPaintHighlight;

    private static Paint mPaintSearchKeyWords;

    private static Paint mPaintHighlightRemark;
    private static Paint mPaintHighlightDashSelect;
    private Path mHighlightDashpath;

    /**
     * markType is ignored: line mode underlines the mark along the line's bottom with the
     * selection paint, and rect mode fills the mark with the highlight color.
     */
    @Override
    public void drawSelectRend(Canvas dstCanvas, RectF markRect,
            RectF lineRect, int markType) {
        if (mSelectMode == null) {
            return;
        }
        switch (mSelectMode) {
        case line:
            dstCanvas.drawLine(markRect.left, lineRect.bottom,
                               markRect.right, lineRect.bottom, mPaintHighlightSelect);
            break;
        case rect:
            dstCanvas.drawRect(markRect, mPaintHighlight);
            break;
        default:
            break;
        }
    }

    /**
     * Draws nothing and gives the core no action-trigger rect.
     */
    @Override
    public RectF drawActionTrigger(Canvas canvas, MarkRenderDrawParam param) {
        return null;
    }

    /**
     * Runs before the text is drawn so the fill sits under the glyphs: type 2 fills the mark, and
     * type -2 draws a rounded rect with a radius of 3 dp.
     */
    @Override
    public void drawBeforeRend(Canvas dstCanvas, MarkRenderDrawParam param) {
        RectF rectF;
        switch (param.markType) {
        case 2:
            dstCanvas.drawRect(param.markRect, mPaintHighlight);
            break;
        case -2:
            // 搜索关键词
            rectF = new RectF(param.markRect);
            dstCanvas.drawRoundRect(rectF, mRoundSearchKeyWords,
                                    mRoundSearchKeyWords, mPaintSearchKeyWords);
            break;
        default:
            break;
        }
    }

    /**
     * Underlines types 0 and 1 after the text. The shared remark paint takes the highlight's
     * color, adjusted for lightness; when no highlight is found, it keeps whatever color the
     * previous mark left on it.
     */
    @Override
    public void drawAfterRend(Canvas dstCanvas, MarkRenderDrawParam param) {
        if (param.markType == 0
            || param.markType == 1) {
            BookHighLight highlight = mIdeaDataManager
                    .findHighLight(param.markId);
            if (highlight != null) {
                mActionColor = highlight.color;
                setPaintColorByLight(mPaintHighlightRemark, highlight.color, //整理笔记划线颜色
                                     mColorLightPercent);
            }
            dstCanvas.drawLine(param.markRect.left, param.lineRect.bottom,
                               param.markRect.right, param.lineRect.bottom,
                               mPaintHighlightRemark);
        }
    }

    public void setBookMarks(List<BookMark> bookMarks) {
        this.mBookMarks = bookMarks;
    }

    public List<BookMark> getBookMarks() {
        return mBookMarks;
    }

    public void print() {
        Iterator<Integer> iterator = chapters.keySet().iterator();
        while (iterator.hasNext()) {
            StringBuffer buffer = new StringBuffer();
            int chapter = iterator.next();
            for (Integer value : chapters.get(chapter)) {
                buffer.append(String.valueOf(value));
                buffer.append(",");
            }
        }
    }

    /**
     * lineInfo must be non-null. Horizontal layout takes point1 from the top mark's left top and
     * point2 from the bottom mark's right bottom; vertical layout takes the top mark's right top
     * and the bottom mark's left bottom. The flag and layout are saved for drawHand, and the
     * shared point pair is posted with the flag.
     */
    @Override
    public void setPoints(PointF touchPointF, MarkLineInfo lineInfo,
            int flag) {
        mTouchPointF = touchPointF;
        mLineInfo = lineInfo;
        boolean isVerticalLayout = lineInfo.isVerticalLayout;
        if (isVerticalLayout) {
            mTwoPointF.mPoint1.x = lineInfo.topMarkRect.right;
            mTwoPointF.mPoint1.y = lineInfo.topMarkRect.top;
            mTwoPointF.mPoint2.x = lineInfo.bottomMarkRect.left;
            mTwoPointF.mPoint2.y = lineInfo.bottomMarkRect.bottom;
        }
        else {
            mTwoPointF.mPoint1.x = lineInfo.topMarkRect.left;
            mTwoPointF.mPoint1.y = lineInfo.topMarkRect.top;
            mTwoPointF.mPoint2.x = lineInfo.bottomMarkRect.right;
            mTwoPointF.mPoint2.y = lineInfo.bottomMarkRect.bottom;
        }
        mShowFlag = flag;
        mIsVerticalLayout = isVerticalLayout;
        Message msg = mHandler.obtainMessage();
        msg.what = 7007;
        msg.obj = mTwoPointF;
        msg.arg1 = flag;
        mHandler.sendMessage(msg);

    }

    /**
     * Vertical layout: in rect mode, the start handle is a circle one radius right of the top
     * mark's top-right corner with a bar along its top, and the end mirrors it at the bottom
     * mark's bottom-left. In line mode, only circles are drawn at the line rects' left edges.
     */
    public void drawHandVertical(Canvas dstCanvas) {
        boolean can_left = (mShowFlag & SHOW_FLAG_BEGIN) == SHOW_FLAG_BEGIN;
        boolean can_right = (mShowFlag & SHOW_FLAG_END) == SHOW_FLAG_END;
        if (mSelectMode == SelectMode.rect) {
            if (can_left) {
                dstCanvas.drawCircle(mLineInfo.topMarkRect.right + mRadius,
                                     mLineInfo.topMarkRect.top, mRadius,
                                     mPaintHighlightSelect);
                dstCanvas.drawLine(mLineInfo.topMarkRect.right,
                                   mLineInfo.topMarkRect.top, mLineInfo.topMarkRect.left,
                                   mLineInfo.topMarkRect.top, mPaintHighlightSelect);
            }
            if (can_right) {
                dstCanvas.drawCircle(mLineInfo.bottomMarkRect.left - mRadius,
                                     mLineInfo.bottomMarkRect.bottom, mRadius,
                                     mPaintHighlightSelect);
                dstCanvas.drawLine(mLineInfo.bottomMarkRect.left,
                                   mLineInfo.bottomMarkRect.bottom, mLineInfo.bottomMarkRect.right,
                                   mLineInfo.bottomMarkRect.bottom, mPaintHighlightSelect);
            }
        }
        else {
            if (can_left) {
                dstCanvas.drawCircle(mLineInfo.topLineRect.left,
                                     mLineInfo.topMarkRect.top, mRadius,
                                     mPaintHighlightSelect);
            }
            if (can_right) {
                dstCanvas.drawCircle(mLineInfo.bottomLineRect.left,
                                     mLineInfo.bottomMarkRect.bottom, mRadius,
                                     mPaintHighlightSelect);
            }
        }
    }

    /**
     * Horizontal layout: in rect mode, the start handle sits one radius above the top mark's left
     * edge with a bar down that edge, and the end sits one radius below the bottom mark's right
     * edge with a bar up it. Line mode draws circles on the line bottoms under the selection's
     * ends.
     */
    @Override
    public void drawHand(Canvas dstCanvas) {
        if (mIsVerticalLayout) {
            drawHandVertical(dstCanvas);
            return;
        }
        boolean can_left = (mShowFlag & SHOW_FLAG_BEGIN) == SHOW_FLAG_BEGIN;
        boolean can_right = (mShowFlag & SHOW_FLAG_END) == SHOW_FLAG_END;
        if (mSelectMode == SelectMode.rect) {
            if (can_left) {
                dstCanvas.drawCircle(mLineInfo.topMarkRect.left, mLineInfo.topMarkRect.top
                        - mRadius, mRadius, mPaintHighlightSelect);
                dstCanvas.drawLine(mLineInfo.topMarkRect.left, mLineInfo.topMarkRect.top,
                                   mLineInfo.topMarkRect.left, mLineInfo.topMarkRect.bottom,
                                   mPaintHighlightSelect);
            }
            if (can_right) {
                dstCanvas.drawCircle(mLineInfo.bottomMarkRect.right, mLineInfo.bottomMarkRect.bottom
                        + mRadius, mRadius, mPaintHighlightSelect);
                dstCanvas.drawLine(mLineInfo.bottomMarkRect.right, mLineInfo.bottomMarkRect.bottom,
                                   mLineInfo.bottomMarkRect.right, mLineInfo.bottomMarkRect.top,
                                   mPaintHighlightSelect);
            }
        }
        else {
            if (can_left) {
                dstCanvas.drawCircle(mLineInfo.topMarkRect.left,
                                     mLineInfo.topLineRect.bottom, mRadius, mPaintHighlightSelect);
            }
            if (can_right) {
                dstCanvas.drawCircle(mLineInfo.bottomMarkRect.right, mLineInfo.bottomLineRect.bottom,
                                     mRadius, mPaintHighlightSelect);
            }
        }
    }

    private Bitmap mLeftBitmap;
    private Bitmap mMagnifier;

    private Rect mHandRect;
    private int mMagniWidth;
    private int mMagniHeight;
    private int mScreenWid;

    /**
     * The magnifier is 120 dp wide, and its height is twice the frame bitmap height less half of
     * it in integer math: 60 gives 90, 61 gives 92. Only mHandRect's bottom, the handle bitmap
     * height, is used later.
     */
    private void initMagnifier() {
        mLeftBitmap = VolleyLoader.getInstance().get(APP.getAppContext(),
                                                     R.drawable.copy_icon_up);

        mMagnifier = VolleyLoader.getInstance().get(APP.getAppContext(),
                                                    R.drawable.magnifier_plus);
        mMagniHeight = mMagnifier.getHeight() * 2 - mMagnifier.getHeight() / 2;
        mMagniWidth = Util.dipToPixel(APP.getAppContext(), 120);
        mMagniPoint = new Point();
        mScreenWid = mCurrentWidth;
        mHandRect = new Rect(0, 0, mLeftBitmap.getWidth(), mLeftBitmap.getHeight());
        mTurnPageAnimPaint = new Paint();
        mTurnPageAnimPaint.setColor(0x2200FF00);
    }

    private Point mMagniPoint;

    /**
     * Shows a window above the handle at (x, y), or below it when y - 2H would be negative, with H
     * the magnifier height. The view is rendered offscreen, and the selection picture and the
     * frame are drawn over it. x is clamped to [0, width - 120 dp], e.g. on 1080 px with a 360 px
     * window, x 1000 gives left 720. A 0 in either coordinate skips drawing.
     */
    @Override
    public void drawMagnifierView(View view, Canvas dstCanvas, int x, int y,
            float turnPageProcess) {
        // 手柄位置
        mMagniPoint.x = x;
        mMagniPoint.y = y;
        mScreenWid = mCurrentWidth;
        int magniX = 0, magniY = 0;
        int pic_y = 0;

        // x或y为0时不绘制放大镜
        if (x == 0 || y == 0) {
            return;
        }

        // Below the handle, the content is shifted down by H; above, it is shifted up by H plus
        // the handle height, so the window shows the text near the handle rather than the text
        // behind the window.
        if (y - mMagniHeight * 2 < 0) {
            magniY = y + mHandRect.bottom;
            pic_y = mMagniHeight;
        }
        else {
            magniY = y - mMagniHeight * 2;
            pic_y = -(mMagniHeight + mHandRect.bottom);
        }
        if (x - mMagniWidth / 2 < 0) {
            magniX = 0;
        }
        else if (x - mMagniWidth / 2 + mMagniWidth > mScreenWid) {
            magniX = mScreenWid - mMagniWidth;
        }
        else {
            magniX = x - mMagniWidth / 2;
        }
        dstCanvas.save();
        Rect rect = new Rect(magniX, magniY, magniX + mMagniWidth, magniY + mMagniHeight);
        Paint paint = null;
        if (magnifierBitmap == null || magnifierCanvas == null) {
            magnifierBitmap = BitmapFactoryReplace.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
            magnifierCanvas = new Canvas();
        }
        try {
            magnifierCanvas.setBitmap(magnifierBitmap);
            magnifierCanvas.save();
            // The upper bound of 0 means the rendered view is never moved downward inside the
            // offscreen bitmap.
            magnifierCanvas.translate(-rect.left, Math.min(-(rect.top - pic_y), 0));
            view.draw(magnifierCanvas);
            magnifierCanvas.restore();
        } catch (Throwable t) {
            if (PluginRely.isDebuggable()) {
                t.printStackTrace();
            }
        }
        dstCanvas.drawBitmap(magnifierBitmap, rect.left, rect.top, paint);
        dstCanvas.restore();
        dstCanvas.save();
        dstCanvas.clipRect(rect);
        dstCanvas.translate(0, pic_y);
        dstCanvas.drawPicture(mPicture);
        dstCanvas.restore();
        dstCanvas.save();
        int magniW = 0;
        // Repeats the clamp used for magniX, so the frame lines up with the content drawn above.
        if (mMagniPoint.x - mMagniWidth / 2 + mMagniWidth > mScreenWid) {
            magniW = mScreenWid - mMagniWidth;
        }
        else if (mMagniPoint.x - mMagniWidth / 2 < 0) {
            magniW = 0;
        }
        else {
            magniW = mMagniPoint.x - mMagniWidth / 2;
        }
        dstCanvas.translate(magniW, magniY);
        rect = new Rect(0, 0, mMagniWidth, mMagniHeight);
        NinePatch ninePatch = new NinePatch(mMagnifier,
                mMagnifier.getNinePatchChunk(), null);
        ninePatch.draw(dstCanvas, rect);
        // A turn-page progress bar grows from the frame's left edge, with the fraction capped at
        // 1, e.g. 0.5 fills 60 dp.
        if (turnPageProcess > 0) {
            turnPageProcess = turnPageProcess > 1f ? 1f : turnPageProcess;
            dstCanvas.drawRoundRect(new RectF(0, 0, mMagniWidth * turnPageProcess, mMagniHeight), 3, 3,
                                    mTurnPageAnimPaint);
        }
        dstCanvas.restore();
    }

    /**
     * Same placement as drawMagnifierView, but the content is the given page bitmap drawn at the
     * origin under a clip of the window and shifted by pic_y, with the selection picture drawn
     * over it.
     */
    @Override
    public void drawMagnifier(Bitmap bitmap, Canvas dstCanvas, int x, int y,
            float turnPageProcess) {
        // 手柄位置
        mMagniPoint.x = x;
        mMagniPoint.y = y;
        mScreenWid = mCurrentWidth;
        int magniX = 0, magniY = 0;
        int pic_y = 0;

        // x或y为0时不绘制放大镜
        if (x == 0 || y == 0) {
            return;
        }

        if (y - mMagniHeight * 2 < 0) {
            magniY = y + mHandRect.bottom;
            pic_y = mMagniHeight;
        }
        else {
            magniY = y - mMagniHeight * 2;
            pic_y = -(mMagniHeight + mHandRect.bottom);
        }
        if (x - mMagniWidth / 2 < 0) {
            magniX = 0;
        }
        else if (x - mMagniWidth / 2 + mMagniWidth > mScreenWid) {
            magniX = mScreenWid - mMagniWidth;
        }
        else {
            magniX = x - mMagniWidth / 2;
        }
        dstCanvas.save();
        dstCanvas.clipRect(new Rect(magniX, magniY, magniX + mMagniWidth,
                                    magniY + mMagniHeight));
        dstCanvas.translate(0, pic_y);
        dstCanvas.drawBitmap(bitmap, 0, 0, null);
        dstCanvas.drawPicture(mPicture);
        dstCanvas.restore();
        dstCanvas.save();
        int magniW = 0;
        if (mMagniPoint.x - mMagniWidth / 2 + mMagniWidth > mScreenWid) {
            magniW = mScreenWid - mMagniWidth;
        }
        else if (mMagniPoint.x - mMagniWidth / 2 < 0) {
            magniW = 0;
        }
        else {
            magniW = mMagniPoint.x - mMagniWidth / 2;
        }
        dstCanvas.translate(magniW, magniY);
        Rect rect = new Rect(0, 0, mMagniWidth, mMagniHeight);
        NinePatch ninePatch = new NinePatch(mMagnifier,
                mMagnifier.getNinePatchChunk(), null);
        ninePatch.draw(dstCanvas, rect);
        if (turnPageProcess > 0) {
            turnPageProcess = turnPageProcess > 1f ? 1f : turnPageProcess;
            dstCanvas.drawRoundRect(new RectF(0, 0, mMagniWidth * turnPageProcess, mMagniHeight), 3, 3,
                                    mTurnPageAnimPaint);
        }
        dstCanvas.restore();
    }

    /**
     * A new Message is built here rather than obtained from the handler; arg1 carries 1 for
     * visible and 0 for hidden.
     */
    @Override
    public void setDrawVisibility(boolean vis) {
        Message msg = new Message();
        msg.what = 7009;
        msg.arg1 = vis ? 1 : 0;

        mHandler.sendMessage(msg);
    }

    @Override
    public void requestRefreshView() {
        mHandler.sendEmptyMessage(7008);
    }

    /**
     * Debug overlay of both turn-page zones in translucent red, drawn only once
     * setHighlightTurnPagePoints has run.
     */
    @Override
    public void drawTurnPageArea(Canvas dstCanvas) {
        Paint paint = new Paint();
        paint.setColor(0x11FF0000);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        if (mTurnPagePoints != null) {
            dstCanvas.save();
            dstCanvas.drawRect(mTurnPageAreaPrev, paint);
            dstCanvas.restore();
            dstCanvas.save();
            dstCanvas.drawRect(mTurnPageAreaNext, paint);
            dstCanvas.restore();
        }
    }

    /**
     * Fills a zone from its left edge by currRate, 0 giving zero width and 1 the whole zone. The
     * zones are read before the null check, so setHighlightTurnPagePoints must have been called
     * first.
     */
    public void drawTurnPageAreaAnim(Canvas dstCanvas, boolean isPrev,
                                     float currRate) {
        Paint paint = new Paint();
        paint.setColor(0x1100FFFF);
        if (isPrev) {
            mTurnPageAreaAnim.left = mTurnPageAreaPrev.left;
            mTurnPageAreaAnim.top = mTurnPageAreaPrev.top;
            mTurnPageAreaAnim.right = mTurnPageAreaPrev.left
                                      + (mTurnPageAreaPrev.right - mTurnPageAreaPrev.left)
                                      * currRate;
            mTurnPageAreaAnim.bottom = mTurnPageAreaPrev.bottom;
        }
        else {
            mTurnPageAreaAnim.left = mTurnPageAreaNext.left;
            mTurnPageAreaAnim.top = mTurnPageAreaNext.top;
            mTurnPageAreaAnim.right = mTurnPageAreaNext.left
                                      + (mTurnPageAreaNext.right - mTurnPageAreaNext.left)
                                      * currRate;
            mTurnPageAreaAnim.bottom = mTurnPageAreaNext.bottom;
        }
        if (mTurnPagePoints != null) {
            dstCanvas.save();
            dstCanvas.drawRect(mTurnPageAreaAnim, paint);
            dstCanvas.restore();

        }
    }

    public void setIsVertical(boolean isVertical) {
        this.mIsVertical = isVertical;
    }

    public void setInsertAdListener(PageAdListener listener) {
        mInsertAdListener = listener;
    }

    @Override
    public void onDrawPageAdItem(PageView pagView, JNIAdItem adItem) {
        if (mInsertAdListener != null) {
            mInsertAdListener.onDrawPageAdItem(pagView, adItem);
        }
    }

    /**
     * With an ad listener, the rect is shifted in place by the canvas's mapped origin and reported
     * instead of drawn, e.g. a (0,200) translation turns (10,20,110,120) into (10,220,110,320);
     * only the origin is mapped, so any canvas scale is not applied to the size. Without a
     * listener, a border is drawn.
     */
    @Override
    public void drawActiveImageEffect(Canvas dstCanvas, RectF rect) {
        if (dstCanvas == null || rect == null) {
            return;
        }
        if (mInsertAdListener != null) {
            float[] arrayOfFloat = { 0, 0 };
            dstCanvas.getMatrix().mapPoints(arrayOfFloat);
            float w = rect.width();
            float h = rect.height();
            rect.left += arrayOfFloat[0];
            rect.top += arrayOfFloat[1];
            rect.right = rect.left + w;
            rect.bottom = rect.top + h;
            mInsertAdListener.onAdRectChanged(rect);
        }
        else {
            drawBorder(dstCanvas, rect);
        }
    }

    /**
     * 画图片边框
     */
    private void drawBorder(Canvas dstCanvas, RectF rect) {
        // The border bitmap is looked up on every call and stretched as a nine-patch 3 px outside
        // the rect on each side.
        Bitmap bmp = VolleyLoader.getInstance().get(APP.getAppContext(),
                                                    R.drawable.video_in_book_board);
        NinePatch patch = new NinePatch(bmp, bmp.getNinePatchChunk(), null);
        Rect bounds = new Rect((int) rect.left - 3, (int) rect.top - 3,
                               (int) rect.right + 3, (int) rect.bottom + 3);
        patch.draw(dstCanvas, bounds);
        boolean isNight = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
        if (isNight) {
            dstCanvas.drawRect(bounds, mNightPaint);
        }
    }

    /**
     * The index is the SelectMode ordinal; a value outside 0–1 throws
     * ArrayIndexOutOfBoundsException.
     */
    @Override
    public void setSelectModeByIndex(int nindex) {
        mSelectMode = SelectMode.values()[nindex];
    }

    public void setSelectMode(SelectMode selectMode) {
        mSelectMode = selectMode;
    }

    public SelectMode getSelectMode() {
        return mSelectMode;
    }

    /**
     * The raw color is kept in mSelectColor, while both select paints get the lightness-adjusted
     * color.
     */
    public void setSelectColor(int color) {
        HighLighter.mSelectColor = color;
        setPaintColorByLight(mPaintHighlightSelect, color, mColorLightPercent); //刷笔记划线颜色
        setPaintColorByLight(mPaintHighlightDashSelect, color, mColorLightPercent);
    }

    /**
     * 是否横屏
     *
     * @return
     */
    public boolean isLandscape() {
        // Landscape is screen direction 1 in the read config; drawParagraphTriggerNew hides
        // envelopes then.
        return ConfigMgr.getInstance().getReadConfig().mScreenDirection == 1;
    }

    private boolean isNight() {
        return ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
    }

    /**
     * Gives 127 at night (0.5 × 255 truncated) and 204 by day.
     */
    private int getHighlightLineAlpha() {
        return isNight() ? getPaintAlpha(PERCENT_ALPHA_NIGHT) : getPaintAlpha(PERCENT_ALPHA_DAY);
    }

    private int getPaintAlpha(float percent) {
        return (int) (percent * 255);
    }

    public void recycle() {
        mHandler = null;
        mInsertAdListener = null;
    }

    /**
     * When lightPercent is above 0, the color goes to HSL and back with its hue and saturation
     * kept, but the lightness is taken from the static mColorLightPercent; lightPercent only
     * decides whether any conversion happens.
     */
    private static int changeColorByLight(int color, float lightPercent) {
        if (lightPercent > 0) {
            float hsl[] = new float[3];
            Util.rgb2hsl(color, hsl);
            return Util.hsl2rgb(hsl[0], hsl[1], mColorLightPercent);
        }

        return color;
    }

    /**
     * Starts from the paint's current color, which may already have been adjusted by an earlier
     * call.
     */
    private static void setPaintColorByLight(Paint paint, float lightPercent) {
        if (paint == null) {
            return;
        }

        int color = paint.getColor();
        setPaintColorByLight(paint, color, lightPercent);
    }

    private static void setPaintColorByLight(Paint paint, int color, float lightPercent) {
        if (paint == null) {
            return;
        }

        paint.setColor(changeColorByLight(color, lightPercent));
    }

    private static void setDrawableColorByLight(GradientDrawable drawable, int color,
            float lightPercent) {
        if (lightPercent > 0) {
            drawable.setColor(changeColorByLight(color, lightPercent));
        }
        else {
            drawable.setColor(color);
        }
    }

    /**
     * Static, so it can run before any instance exists, when the paints are still null; the null
     * checks make that a no-op for them. Above 0, both select paints are adjusted from their
     * current colors; otherwise they go back to mSelectColor. The remark paint is not touched here
     * because drawAfterRend recolors it per mark.
     */
    public static void setColorLightPercent(float lightPercent) {
        HighLighter.mColorLightPercent = lightPercent;
        JNIPaintInfobar.mColorLightPercent = lightPercent;

        if (lightPercent > 0) { // 如果亮度大于0,笔记划线需要乘以mColorLightPercent
            setPaintColorByLight(mPaintHighlightSelect, lightPercent);
            setPaintColorByLight(mPaintHighlightDashSelect, lightPercent);
        }
        else if (mPaintHighlightSelect != null) { //亮度为0，恢复初始颜色
            mPaintHighlightSelect.setColor(mSelectColor);//恢复到初始的划线颜色
            if (mPaintHighlightDashSelect != null) {
                mPaintHighlightDashSelect.setColor(mSelectColor);
            }
        }

    }

    /**
     * Draws nothing and returns null; the badge is drawn by drawParagraphTriggerNew.
     */
    @Override
    public RectF drawParagraphTrigger(Canvas canvas, MarkRenderDrawParam param) {
        return null;
    }

    /**
     * Draws a translucent black 40 × 20 dp rounded box 10 dp in from the image's bottom-left
     * corner, with white "n / m" text centered at 30 dp from the left and 20 dp above the bottom.
     * curImgIndex + 1 is added before string concatenation, so index 0 of 5 reads "1 / 5". The
     * width is the sum of the glyph widths.
     */
    @Override
    public void drawGalleryImageEffect(Canvas dstCanvas, RectF bounds,
                                       int curImgIndex, int imgCount) {
        textPaint.setAntiAlias(true);
        textPaint.setColor(0x55000000);
        RectF rect = new RectF(bounds.left + dip10, bounds.bottom - dip30,
                               bounds.left + dip50, bounds.bottom - dip10);
        dstCanvas.drawRoundRect(rect, dip10, dip10, textPaint);
        textPaint.setColor(0xffffffff);
        textPaint.setTextSize(sp12);
        String desc = curImgIndex + 1 + " / " + imgCount;

        int cn = desc.length();
        float tw = 0, th = 0;
        float[] charWidth = new float[cn];
        textPaint.getTextWidths(desc, charWidth);
        for (int i = 0; i < charWidth.length; ++i) {
            tw += charWidth[i];
        }
        th = textPaint.descent() + Math.abs(textPaint.ascent());
        float startX = bounds.left + dip30 - tw / 2;
        float startY = bounds.bottom - dip20 - th / 2
                       + Math.abs(textPaint.ascent());
        dstCanvas.drawText(desc, startX, startY, textPaint);
    }

    /**
     * Set from the read config in the constructor; the drawing code here asks ConfigMgr directly
     * instead.
     */
    public void setNightMode(boolean value) {
        mIsNightMode = value;
    }

    public PointF getTouchPointF() {
        return mTouchPointF;
    }

    @Override
    public void setPageClipRect(RectF bound) {
        this.boundaryRect = bound;
    }

    public void setBookID(String bookID) {
        this.bookID = bookID;
    }

    /**
     * Page begin and end hooks from the core; nothing is done at either point.
     */
    @Override
    public void drawPageEnd() {
    }

    @Override
    public void drawPageBegin() {
    }
}
