// Stand-in for the native layout engine (see the class comment below).
package com.torbedor.iReader.JNI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;

import com.torbedor.iReader.JNI.controler.MainView;
import com.torbedor.iReader.JNI.controler.PageTurnView;
import com.torbedor.iReader.JNI.controler.PageView;
import com.torbedor.iReader.JNI.highlight.ICoreDrawCallback;
import com.torbedor.iReader.JNI.ui.JNIAdItem;
import com.torbedor.iReader.JNI.ui.JNIAdItemCallback;
import com.torbedor.iReader.JNI.ui.JNIChapterPatchLoadCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNIMessageInts;
import com.torbedor.iReader.JNI.ui.JNIMessageStrs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the native layout engine (its UI layer "UICore"): lays the open chapter out into
 * pages for the view's size and the reading settings, draws a page (text, selection, info bars)
 * into the canvas or bitmap it is handed, turns pages on taps and flings, and tells the reader
 * through its handler and JNIEventCallback.
 */
public class UICore extends core {
    public enum GestureDirection {
        Gesture_Direction_LR, Gesture_Direction_RL, Gesture_Direction_TB, Gesture_Direction_BT
    }

    // Messages to the reader's handler (handled in BookBrowserFragment.handleAppMessage).
    protected static final int MSG_BOOK_LOAD_START = 90001;
    protected static final int MSG_BOOK_LOAD_SUCCESS = 90002;
    protected static final int MSG_BOOK_LOAD_FAIL = 90003;
    protected static final int MSG_BOOK_LAYOUT_DONE = 90006;
    protected static final int MSG_NEED_DOWN_CHAP = 90009;
    protected static final int MSG_SHOW_MENU = 90012;
    protected static final int MSG_UPDATE_PROGRESS = 90022;
    protected static final int MSG_CHAPTER_CHANGED = 90023;
    protected static final int MSG_READ_END = 90035;
    protected static final int MSG_NAVIGATION_SUCCESS = 90037;
    protected static final int MSG_NEED_DRM_TOKEN = 90056;

    static String sInformationTime = "";
    static float sInformationPower = 1f;

    /** A laid-out line: chars [start, end) of the chapter text at baseline y. */
    protected static class Line {
        public final int start;
        public final int end;
        public final float y;

        Line(int start, int end, float y) {
            this.start = start;
            this.end = end;
            this.y = y;
        }
    }

    /** A page: its lines and the chars [start, end) it shows. */
    protected static class Page {
        public final List<Line> lines = new ArrayList<>();
        public int start;
        public int end;
    }

    protected JNIHandler jniHandler;
    protected JNIEventCallback eventCallback;
    protected JNIAdItemCallback adItemCallback;
    protected JNIChapterPatchLoadCallback chapterPatchCallback;
    protected ICoreDrawCallback drawCallback;
    protected MainView mainView;
    protected PageView feePageView;
    protected final Map<Integer, List<Page>> pageCache = new HashMap<>();
    protected final Map<String, JNIAdItem[]> pageAds = new HashMap<>();
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int width = 1080;
    protected int height = 1920;
    protected int fontSize = 48;
    protected int fontColor = Color.BLACK;
    protected int bgColor = Color.WHITE;
    protected float lineSpacePer = 0.5f;
    protected float sectSpacePer = 0.5f;
    protected int paddingL, paddingT, paddingR, paddingB;
    protected int marginL, marginT, marginR, marginB;
    protected int infobarTop, infobarBottom;
    protected float infobarFontSize = 30;
    protected String informationTime;
    protected float informationPower = -1;
    protected int selStart = -1;
    protected int selEnd = -1;
    protected String searchHighlight;
    protected String ttsMarkStart;
    protected String ttsMarkEnd;
    protected int touchMinMoveDistance = 20;
    protected boolean enableHighlight = true;

    public static void setInformationTimeStatic(String time) {
        sInformationTime = time;
    }

    public static void setInformationPowerStatic(float power) {
        sInformationPower = power;
    }

    public MainView createMainView(Context context) {
        mainView = new MainView(context, this);
        return mainView;
    }

    protected void sendMessage(int what, int arg1, int arg2, Object obj) {
        Handler handler = jniHandler == null ? null : jniHandler.getHandler();
        if (handler != null) {
            Message msg = handler.obtainMessage(what, arg1, arg2, obj);
            handler.sendMessage(msg);
        }
    }

    protected void redraw() {
        if (mainView != null) {
            mainView.postInvalidate();
        }
    }

    protected void relayout() {
        pageCache.clear();
        redraw();
    }

    public void onSurfaceCreate() {
        redraw();
    }

    public void onSurfaceChange(int w, int h) {
        if (w > 0 && h > 0 && (w != width || h != height)) {
            width = w;
            height = h;
            relayout();
        }
    }

    public void onSurfaceDrawFrame() {
        redraw();
    }

    public void onRefreshInfobar() {
        redraw();
    }

    public void setInformationTimeParam(String time) {
        informationTime = time;
        redraw();
    }

    public void setInformationPowerParam(float power) {
        informationPower = power;
        redraw();
    }

    protected float lineHeight() {
        return fontSize * (1 + lineSpacePer);
    }

    protected RectF contentRect() {
        return new RectF(paddingL + marginL, paddingT + marginT + infobarTop,
                width - paddingR - marginR, height - paddingB - marginB - infobarBottom);
    }

    /** Lays a chapter out into pages: lines broken to the content width, pages filled to its height. */
    protected List<Page> pages(int chap) {
        List<Page> cached = pageCache.get(chap);
        if (cached != null) {
            return cached;
        }
        List<Page> result = new ArrayList<>();
        String text = chap >= 0 && chap < chapters.size() ? chapters.get(chap).text : "";
        textPaint.setTextSize(fontSize);
        RectF area = contentRect();
        float lineWidth = Math.max(fontSize, area.width());
        float lineH = lineHeight();
        Page page = new Page();
        float y = area.top;
        int pos = 0;
        while (pos < text.length()) {
            int nl = text.indexOf('\n', pos);
            int paraEnd = nl < 0 ? text.length() : nl;
            int lineStart = pos;
            do {
                // Not past the paragraph's end (breakText may count a longer buffer than the text it is handed).
                int count = paraEnd > lineStart ? Math.min(paraEnd - lineStart, textPaint.breakText(text, lineStart, paraEnd, true, lineWidth, null)) : 0;
                if (count <= 0 && paraEnd > lineStart) {
                    count = 1;
                }
                if (y + lineH > area.bottom && !page.lines.isEmpty()) {
                    page.end = lineStart;
                    result.add(page);
                    page = new Page();
                    page.start = lineStart;
                    y = area.top;
                }
                int lineEnd = lineStart + count;
                page.lines.add(new Line(lineStart, lineEnd, y + fontSize));
                y += lineH;
                lineStart = lineEnd;
            } while (lineStart < paraEnd);
            y += fontSize * sectSpacePer;
            pos = paraEnd + 1;
        }
        page.end = text.length();
        result.add(page);
        pageCache.put(chap, result);
        return result;
    }

    protected int pageIndexOf(int chap, int offset) {
        List<Page> list = pages(chap);
        for (int i = list.size() - 1; i >= 0; i--) {
            if (offset >= list.get(i).start) {
                return i;
            }
        }
        return 0;
    }

    protected Page currentPage() {
        return pages(chapIndex).get(pageIndexOf(chapIndex, chapOffset));
    }

    public int getPageIndexCur() {
        return pageIndexOf(chapIndex, chapOffset);
    }

    /** The current chapter's page count. */
    public int pageCount() {
        return pages(chapIndex).size();
    }

    /** Moves to a page and tells the reader: page hidden, page shown, chapter changed. */
    protected void moveTo(int chap, int offset) {
        if (chap < 0 || chap >= chapters.size()) {
            return;
        }
        int oldChap = chapIndex;
        int oldPage = getPageIndexCur();
        int oldCount = pageCount();
        chapIndex = chap;
        chapOffset = pages(chap).get(pageIndexOf(chap, Math.max(0, offset))).start;
        selStart = selEnd = -1;
        if (bookOpened && eventCallback != null) {
            eventCallback.onPageEventChange(JNIEventCallback.EventType.EventTypeHide.value, oldChap, oldChap, oldPage, oldCount);
            showAds(oldChap, oldPage, false);
        }
        firePageShown();
        if (oldChap != chap) {
            sendMessage(MSG_CHAPTER_CHANGED, chap, 0, null);
        }
        sendMessage(MSG_UPDATE_PROGRESS, 0, 0, null);
        redraw();
    }

    protected void firePageShown() {
        String key = chapIndex + ":" + getPageIndexCur();
        if (bookOpened && chapterPatchCallback != null && getPageIndexCur() + 1 == pageCount() && !pageAds.containsKey(key)) {
            JNIAdItem[] footer = chapterPatchCallback.onLoadChapterPatch(chapIndex);
            if (footer != null) {
                pageAds.put(key, footer);
            }
        }
        if (bookOpened && eventCallback != null) {
            eventCallback.onPageEventChange(JNIEventCallback.EventType.EventTypeShow.value, chapIndex, chapIndex, getPageIndexCur(), pageCount());
            showAds(chapIndex, getPageIndexCur(), true);
        }
        loadFeePage();
    }

    /**
     * A chapter the book does not hold shows the reader's fee page: when the reader hands one
     * (onLoadFeeHtml), its order view is drawn into a page view as the order slot 1024 of the
     * chapter; without one the page stays empty and the chapter is asked for (onChapterMissing).
     */
    protected void loadFeePage() {
        if (feePageView != null) {
            feePageView.removeAllViews();
        }
        if (!bookOpened || eventCallback == null || mainView == null || !isHtmlFeePageCur()) {
            return;
        }
        if (eventCallback.onLoadFeeHtml(chapIndex) == null) {
            onChapterMissing(chapIndex);
            return;
        }
        if (feePageView == null) {
            PageTurnView turnView = new PageTurnView(mainView.getContext());
            feePageView = new PageView(mainView.getContext(), turnView);
            turnView.addView(feePageView);
            mainView.addView(turnView);
        }
        JNIAdItem item = new JNIAdItem();
        item.adId = 1024;
        item.adDataSourceType = chapIndex;
        eventCallback.onDrawPageAdItem(feePageView, item);
    }

    /** A chapter the book lacks is shown without a fee page. */
    protected void onChapterMissing(int chap) {
    }

    private void showAds(int chap, int page, boolean show) {
        JNIAdItem[] items = pageAds.get(chap + ":" + page);
        if (items == null || adItemCallback == null) {
            return;
        }
        for (JNIAdItem item : items) {
            if (show) {
                adItemCallback.onShow(item);
            } else {
                adItemCallback.onHide(item);
            }
        }
    }

    public JNIAdItem[] getPageAdList(int pageIndex) {
        JNIAdItem[] items = pageAds.get(chapIndex + ":" + pageIndex);
        return items == null ? new JNIAdItem[0] : items;
    }

    public JNIAdItem[] getCurtPageAdList() {
        return getPageAdList(getPageIndexCur());
    }

    public void onNextPage(int x, int y) {
        int page = getPageIndexCur();
        if (page + 1 < pageCount()) {
            moveTo(chapIndex, pages(chapIndex).get(page + 1).start);
        } else if (chapIndex + 1 < chapters.size()) {
            moveTo(chapIndex + 1, 0);
        } else {
            sendMessage(MSG_READ_END, 0, 0, null);
        }
    }

    public void onPrevPage(int x, int y) {
        int page = getPageIndexCur();
        if (page > 0) {
            moveTo(chapIndex, pages(chapIndex).get(page - 1).start);
        } else if (chapIndex > 0) {
            List<Page> prev = pages(chapIndex - 1);
            moveTo(chapIndex - 1, prev.get(prev.size() - 1).start);
        }
    }

    public String getCurtPageContentNoImage() {
        if (!bookOpened) {
            return "";
        }
        Page page = currentPage();
        return chapters.get(chapIndex).text.substring(page.start, page.end);
    }

    /** The char offset in the current chapter under a point of the page, -1 when none. */
    protected int offsetAt(float x, float y) {
        if (!bookOpened) {
            return -1;
        }
        String text = chapters.get(chapIndex).text;
        RectF area = contentRect();
        textPaint.setTextSize(fontSize);
        for (Line line : currentPage().lines) {
            if (y <= line.y + fontSize * lineSpacePer / 2 && y >= line.y - fontSize - fontSize * lineSpacePer / 2) {
                float left = area.left;
                for (int i = line.start; i < line.end; i++) {
                    float w = textPaint.measureText(text, i, i + 1);
                    if (x < left + w) {
                        return i;
                    }
                    left += w;
                }
                return line.end > line.start ? line.end - 1 : -1;
            }
        }
        return -1;
    }

    /** Left third: previous page; right third: next page; middle: the reader's menu. */
    public boolean onSingleTap(int x, int y) {
        if (selStart >= 0) {
            selStart = selEnd = -1;
            redraw();
            return true;
        }
        if (x < width / 3) {
            onPrevPage(x, y);
        } else if (x > width * 2 / 3) {
            onNextPage(x, y);
        } else {
            sendMessage(MSG_SHOW_MENU, 0, 0, new JNIMessageInts(x, y));
        }
        return true;
    }

    /** A horizontal fling turns the page: to the left the next, to the right the previous. */
    public boolean onFliping(int x1, int y1, int x2, int y2, float vx, float vy) {
        int dx = x2 - x1;
        if (Math.abs(dx) < touchMinMoveDistance || Math.abs(dx) < Math.abs(y2 - y1)) {
            return false;
        }
        if (dx < 0) {
            onNextPage(x2, y2);
        } else {
            onPrevPage(x2, y2);
        }
        return true;
    }

    /** The stand-in has no drag animation: a drag is left to the fling that ends it. */
    public boolean onScroll(int x1, int y1, int x2, int y2, float dx, float dy) {
        return false;
    }

    public boolean onTouchEventBeforeGST(int x, int y, int rawX, int rawY, int action) {
        return false;
    }

    public void onTouchEventAfterGST(int x, int y, int rawX, int rawY, int action) {
    }

    /** Selects the char under the point and asks the reader for the selection popup. */
    public boolean onLongPress(int x, int y) {
        int off = enableHighlight ? offsetAt(x, y) : -1;
        if (off < 0) {
            return false;
        }
        selStart = off;
        selEnd = off + 1;
        redraw();
        if (drawCallback != null) {
            drawCallback.notifyJavaHighlighter(0); // the highlighter's SHOW_WINDOW
        }
        return true;
    }

    public boolean onTwoFingerPress(int x1, int y1, int x2, int y2) {
        return false;
    }

    /** Draws the current page: background, text, selection and marks, info bars. */
    public void drawCurrentPage(Canvas canvas) {
        canvas.drawColor(bgColor);
        if (!bookOpened || chapters.isEmpty()) {
            return;
        }
        drawPage(canvas, chapIndex, getPageIndexCur(), true, true);
    }

    protected void drawPage(Canvas canvas, int chap, int pageIndex, boolean drawBg, boolean drawText) {
        if (drawBg) {
            canvas.drawColor(bgColor);
        }
        if (!drawText || chap < 0 || chap >= chapters.size()) {
            return;
        }
        List<Page> list = pages(chap);
        Page page = list.get(Math.min(pageIndex, list.size() - 1));
        String text = chapters.get(chap).text;
        RectF area = contentRect();
        if (drawCallback != null) {
            drawCallback.drawPageBegin();
        }
        textPaint.setTextSize(fontSize);
        Paint mark = new Paint();
        int[] tts = ttsRange(chap);
        for (Line line : page.lines) {
            float x = area.left;
            for (int i = line.start; i < line.end; i++) {
                float w = textPaint.measureText(text, i, i + 1);
                boolean selected = chap == chapIndex && i >= selStart && i < selEnd;
                boolean inTts = tts != null && i >= tts[0] && i < tts[1];
                boolean found = searchHighlight != null && !searchHighlight.isEmpty() && inMatch(text, i, searchHighlight);
                if (selected || inTts || found) {
                    mark.setColor(selected ? 0x663399FF : inTts ? 0x4400AA00 : 0x55FFCC00);
                    canvas.drawRect(x, line.y - fontSize, x + w, line.y + fontSize * 0.25f, mark);
                }
                x += w;
            }
            textPaint.setColor(fontColor);
            canvas.drawText(text, line.start, line.end, area.left, line.y, textPaint);
        }
        drawInfobars(canvas, chap, pageIndex, list.size());
        if (drawCallback != null) {
            drawCallback.drawDecorationAfterDrawPage(canvas, createPosition(chap, page.start, false), createPosition(chap, page.end, false));
            drawCallback.drawPageEnd();
        }
    }

    private static boolean inMatch(String text, int i, String key) {
        int from = Math.max(0, i - key.length() + 1);
        int at = text.indexOf(key, from);
        return at >= 0 && at <= i && i < at + key.length();
    }

    private int[] ttsRange(int chap) {
        int[] s = parsePosition(ttsMarkStart);
        int[] e = parsePosition(ttsMarkEnd);
        if (s == null || e == null || s[0] != chap) {
            return null;
        }
        return new int[]{s[1], e[0] == chap ? e[1] : Integer.MAX_VALUE};
    }

    private void drawInfobars(Canvas canvas, int chap, int pageIndex, int count) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setTextSize(infobarFontSize);
        p.setColor(fontColor);
        p.setAlpha(150);
        float top = paddingT + infobarFontSize;
        canvas.drawText(chapters.get(chap).name, paddingL + marginL, top, p);
        float bottom = height - paddingB - infobarFontSize / 2;
        String time = informationTime != null ? informationTime : sInformationTime;
        canvas.drawText(time == null ? "" : time, paddingL + marginL, bottom, p);
        String pages = (pageIndex + 1) + "/" + count;
        canvas.drawText(pages, width - paddingR - marginR - p.measureText(pages), bottom, p);
    }
}
