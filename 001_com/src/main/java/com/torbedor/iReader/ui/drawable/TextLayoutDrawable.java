/*
 * Lays out one string into wrapped lines inside the bounds minus padding, honouring a line limit
 * and ending an overflowing last line with "...", then draws those lines. Setters only mark the
 * layout stale. setBounds rebuilds the text area and, if the layout is stale, calls layoutText.
 * That recomputes through recalculateLayout, updateFontMetrics and layoutLines, but only when a
 * View callback is attached and the text is non-empty. The result lives in a LayoutState of
 * LineIndex records, which draw replays. All measuring and drawing use paint2. The inherited paint
 * is left unset by the constructor used here, so the paint-related overrides redirect to paint2.
 */
package com.torbedor.iReader.ui.drawable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * @desc: to create drawable for text.
 */
public class TextLayoutDrawable extends TextDrawable {

    public static final String SAMPLE_CHAR = "i";
    public static final String SAMPLE_TEXT = "阅";
    public static final String ELLIPSIS = "...";
    private static final int UNIT_PX = 0;
    private static final int UNIT_SP = 2;
    /**
     * Shared by every instance and overwritten by each layoutLines call. Its 500 slots cap how
     * many characters are laid out, so characters beyond that never appear in any line.
     */
    private static float[] charWidths = new float[500];
    private static int unusedCounter = 0;

    /**
     * Holds the current result that draw reads. It is replaced by recalculateLayout,
     * setLayoutResult, setLayoutState or setLines.
     */
    private LayoutState layout;
    private String text = "";// 显示的字符串
    private Rect textBounds;// 文本区域,减去上下左右padding 相对于 getBouds 的区域
    private int ascent;// baseline - top = ascent
    private int textColorValue; // 文字颜色值
    private Paint.FontMetricsInt fontMetrics;// 字体尺寸
    private int lineHeight;// 每行的高度
    private ColorStateList textColor;// 文字颜色列表

    private int drawStartX = 0;//绘制偏移量
    /**
     * Width of the text kept on the ellipsized line, measured from the line's start.
     * computeEllipsisX turns it into the ellipsis position.
     */
    private int ellipsisOffset;// 末尾省略号位置
    private int firstLineY; // 第一行文字的baseline
    private int lastVisibleIndex = 0;// 文本最后可见字符的位置索引
    private int maxLines = Integer.MAX_VALUE;// 文本行数限制, 超出隐藏
    private int maxHeight = Integer.MAX_VALUE;// 文本最大高度
    private float lineSpacingScale = 1.0f; // 行间距 = lineSpacingscale * lineSpacing
    /**
     * Measured lazily the first time an ellipsis is needed and then cached; 0 means not yet
     * measured.
     */
    private float ellipsisWidth; // 省略号的宽度

    private int paddingLeft, paddingTop, paddingRight, paddingBottom;
    private int lineSpacing = 1;
    private int measuredWidth, textHeight;
    private int ellipsizeMode = 2;// 文字溢出样式
    private boolean ellipsizeEnabled = true;  // 默认启用"..."省略号显示模式，true的时候 多余文字会显示为 ...
    /**
     * Any setter that changes layout input sets this false. Only recalculateLayout, for non-empty
     * text, and markLayoutValid set it true.
     */
    private boolean layoutValid = false; //布局是否有效
    protected Paint paint2;
    /**
     * Drawn beneath the text with the same bounds, and it follows this drawable's state and
     * invalidation.
     */
    protected Drawable leadingDrawable;


    public TextLayoutDrawable(View view) {
        super(view);
        initialize();
    }

    private void initialize() {
        textBounds = new Rect();// 文本区域,减去上下左右padding 相对于 getBouds 的区域
        layout = new LayoutState();

        if (paint2 == null) {
            paint2 = new Paint();
            paint2.setAntiAlias(true);
        }
    }

    /**
     * Greedy character wrap. Widths are summed one character at a time, and a line closes in one
     * of two ways. If the next character overflows the text width, that character starts the next
     * line. If a character lands exactly on the width, it ends the current line. On the last
     * allowed line, with more text remaining and ellipsis enabled, up to three characters are
     * removed to make room for "..." instead. Spacing times scale is truncated, so 3 × 1.5 gives
     * 4.
     */
    private void layoutLines() {
        // 行间距 = 行间距值 * 缩放比例
        int lineSpacing = (int) (this.lineSpacing * lineSpacingScale);
        // 参与布局的字符数，受 charWidths 容量限制
        int count = Math.min(text.length(), charWidths.length);
        // 文本区域宽度
        int boundsWidth = textBounds.width();
        // 换过行或末尾没有剩余字符时使用的布局宽度
        int lastWidth = textBounds.width();
        // The first baseline is the text top plus the font's ascent, so the tallest glyph touches
        // the top of the text area.
        firstLineY = textBounds.top + ascent;
        paint2.measureText(SAMPLE_CHAR.toCharArray(), 0, SAMPLE_CHAR.length());
        int baseLineY = firstLineY;

        // 获取每个字符的宽度
        paint2.getTextWidths(text, 0, count, charWidths);

        List<LineIndex> lineIndexList = new ArrayList<>();
        // 每行的起始x坐标
        int startX = computeStartX();
        boolean ellipsized = false;
        int lineNumber = 1;// 当前行号
        int textIndex = 0;// 当前行开始字符的索引
        int textCount = 0;// 当前行的字符数
        int lineWidth = 0;// 当前行的宽度

        // The loop stops once lineNumber passes maxLines, so characters after the last allowed
        // line are left out.
        for (int i = 0; i < count; i++) {
            if (lineNumber > maxLines) {
                break;
            }
            // Compound assignment to an int truncates each running sum, so two 10.6px glyphs add
            // up to 20, not 21.
            lineWidth += charWidths[i];

            if (lineWidth > boundsWidth) {
                // Worked example for a six-character string with maxLines 1, width 90, 20px glyphs
                // and a 30px ellipsis. At i=4 the sum reaches 100. Removing glyphs 3 and 2 frees
                // 40, which is at least 30, so the line keeps glyphs 0 and 1, ellipsisOffset is 40
                // and lastVisibleIndex is 1.
                if (ellipsizeEnabled && lineNumber == maxLines && i < count - 1) {
                    // 最后一行放不下，回退若干字符为省略号腾出位置
                    int remainWidth = (int) (lineWidth - charWidths[i]);
                    if (ellipsisWidth == 0) {
                        ellipsisWidth = paint2.measureText(ELLIPSIS);
                    }
                    // With right alignment, the kept text is anchored one ellipsis width left of
                    // the edge, so the right-aligned ellipsis can end at textBounds.right.
                    if (paint2.getTextAlign() == Paint.Align.RIGHT) {
                        startX = (int) (textBounds.right - ellipsisWidth);
                    }
                    int lastIndex = i - 1;
                    int removedWidth = 0;
                    int removedCount = 0;
                    // Walks back from i-1 over at most three characters, or fewer near the start
                    // of the text. The line is recorded only once the removed width reaches
                    // ellipsisWidth.
                    for (int j = lastIndex; j > Math.max(0, i - 4); j--) {
                        remainWidth -= charWidths[j];
                        removedWidth += charWidths[j];
                        removedCount++;
                        if (removedWidth >= ellipsisWidth) {
                            lineIndexList.add(new LineIndex(textIndex, textCount - removedCount, startX, baseLineY));
                            ellipsisOffset = remainWidth;
                            lastVisibleIndex = lastIndex - removedCount;
                            break;
                        }
                    }
                    // Pushing lineNumber past maxLines makes the loop stop at the next character.
                    // Setting textCount to 0 keeps the tail from becoming an extra line.
                    lineNumber++;
                    lineWidth = (int) charWidths[i];
                    lastWidth = boundsWidth;
                    ellipsized = true;
                    textCount = 0;
                    continue;
                }
                // Closes the line before character i, and lastVisibleIndex then points at that
                // line's last character.
                lineIndexList.add(new LineIndex(textIndex, textCount, startX, baseLineY));
                lastVisibleIndex = i - 1;
                lineNumber++;
                // 当前字符作为新一行的第一个字符
                boolean hasNextLine = i < count && lineNumber <= maxLines;
                // Character i opens the new line only if the line limit allows one. Otherwise
                // textCount 0 drops it, and the baseline stays on the last drawn line.
                textCount = hasNextLine ? 1 : 0;
                if (hasNextLine) {
                    baseLineY += lineHeight + lineSpacing;
                }
                lineWidth = (int) charWidths[i];
                textIndex = i;
                lastWidth = boundsWidth;
            } else if (lineWidth == boundsWidth) {
                textCount++;
                if (ellipsizeEnabled && lineNumber == maxLines && i < count - 1) {
                    if (ellipsisWidth == 0) {
                        ellipsisWidth = paint2.measureText(ELLIPSIS);
                    }
                    if (paint2.getTextAlign() == Paint.Align.RIGHT) {
                        startX = (int) (textBounds.right - ellipsisWidth);
                    }
                    int removedWidth = 0;
                    int removedCount = 0;
                    // Here the walk starts at i itself, since i is already counted in the line,
                    // and it covers at most three characters.
                    for (int j = i; j > Math.max(0, i - 3); j--) {
                        lineWidth -= charWidths[j];
                        removedWidth += charWidths[j];
                        removedCount++;
                        if (removedWidth >= ellipsisWidth) {
                            lineIndexList.add(new LineIndex(textIndex, textCount - removedCount, startX, baseLineY));
                            ellipsisOffset = lineWidth;
                            lastVisibleIndex = i - removedCount;
                            break;
                        }
                    }
                    lineNumber++;
                    ellipsized = true;
                } else {
                    lineIndexList.add(new LineIndex(textIndex, textCount, startX, baseLineY));
                    lastVisibleIndex = i;
                    lineNumber++;
                    // The next line starts after i. Its baseline is advanced only if characters
                    // and lines remain, so bottomY measures to the last line actually used.
                    textIndex = i + 1;
                    if (textIndex < count && lineNumber <= maxLines) {
                        baseLineY += lineHeight + lineSpacing;
                    }
                }
                lastWidth = boundsWidth;
                textCount = 0;
                lineWidth = 0;
            } else {
                textCount++;
            }
        }

        // Leftover characters form the final line. After earlier lines, or with no leftover,
        // lineWidth falls back to the full bounds width, because a line that broke filled it.
        if (textCount > 0) {
            lineIndexList.add(new LineIndex(textIndex, textCount, startX, baseLineY));
            lastVisibleIndex = textIndex + textCount - 1;
            lineWidth = textIndex > 0 ? lastWidth : lineWidth;
        } else {
            lineWidth = lastWidth;
        }

        // Height from the top of the text area to the lowest descent of the last line. With top
        // 10, ascent 20, descent 5, line height 25, spacing 1 and two lines, the baselines are 30
        // and 56 and bottomY is 51.
        int bottomY = baseLineY + fontMetrics.bottom - textBounds.top;
        measuredWidth = lineWidth;
        // textHeight includes bottom padding but not top padding, since bottomY is measured from
        // textBounds.top.
        textHeight = getPaddingBottom() + bottomY;

        setLayoutResult(lineIndexList, lineWidth, bottomY, computeEllipsisX(), ellipsized);
    }

    /**
     * Line height spans the font's top to bottom extents. Ascent is the positive distance from
     * that top to the baseline and sets the first baseline.
     */
    private void updateFontMetrics() {
        Paint.FontMetricsInt fm = paint2.getFontMetricsInt();
        fontMetrics = fm;
        lineHeight = fm.bottom - fm.top;
        ascent = Math.abs(fm.top);
    }

    /**
     * The x returned is the anchor that drawText aligns against: the left edge, right edge or
     * centre of the text area, matching the paint's alignment.
     */
    private int computeStartX() {
        int startX;
        Paint.Align align = paint2.getTextAlign();

        switch (align) {
            case LEFT:
                startX = textBounds.left;
                break;
            case RIGHT:
                startX = textBounds.right;
                break;
            case CENTER:
                startX = textBounds.centerX();
                break;
            default:
                startX = textBounds.left;
                break;
        }
        return startX;
    }

    /**
     * Places "..." relative to the kept text. For RIGHT it is drawn right-aligned at the edge,
     * where startX was already pulled in to leave room.
     */
    private int computeEllipsisX() {
        int ellipsisX;
        Paint.Align align = paint2.getTextAlign();

        switch (align) {
            case LEFT:
                // For left alignment, the ellipsis starts where the kept text ended, measured from
                // the left of the text area.
                ellipsisX = textBounds.left + ellipsisOffset;
                break;
            case RIGHT:
                ellipsisX = textBounds.right;
                break;
            case CENTER:
                // Kept text and ellipsis are both drawn centred; the ellipsis follows the kept text.
                ellipsisX = textBounds.centerX() + (int) ((ellipsisOffset + ellipsisWidth) / 2);
                break;
            default:
                ellipsisX = textBounds.left + ellipsisOffset;
                break;
        }
        return ellipsisX;
    }

    public String getText() {
        return text;
    }

    public Rect getTextBounds() {
        return textBounds;
    }

    public int getLayoutHeight() {
        return layout.height;
    }

    public int getLayoutWidth() {
        return layout.width;
    }

    /**
     * Falls back to 0, Typeface.NORMAL, when no typeface is set.
     */
    public int getTextStyle() {
        Typeface typeface = paint2.getTypeface();
        return typeface != null ? typeface.getStyle() : 0;
    }

    public int getLineHeight() {
        return lineHeight;
    }

    /**
     * 判断点是否位于文本矩形区域
     *
     * @param x 点坐标x
     * @param y 点坐标y
     */
    public boolean containsPoint(int x, int y) {
        // Tests against the full bounds including padding, whereas the containsText variants use
        // the padded-in text area.
        return getBounds().contains(x, y);
    }

    /**
     * 判断一个矩形是否位于文本矩形区域
     *
     * @param left   矩形左侧
     * @param top    矩形顶部
     * @param right  矩形右侧
     * @param bottom 矩形底部
     */
    public boolean containsRect(int left, int top, int right, int bottom) {
        return getBounds().contains(left, top, right, bottom);
    }

    /**
     * 判断点是否位于文本显示区域
     *
     * @param x 点坐标x
     * @param y 点坐标y
     */
    public boolean containsTextPoint(int x, int y) {
        return textBounds.contains(x, y);
    }

    /**
     * 判断一个矩形是否位于文本显示区域
     *
     * @param left   矩形左侧
     * @param top    矩形顶部
     * @param right  矩形右侧
     * @param bottom 矩形底部
     */
    public boolean containsTextRect(int left, int top, int right, int bottom) {
        return textBounds.contains(left, top, right, bottom);
    }

    /**
     * 刷新布局。当文字内容，文字尺寸，文字属性改变时，本方法会被调用，重新刷新布局.
     **/
    public void recalculateLayout() {
        // 取消所有布局；
        resetLayout();

        // Empty text resets both sizes to 0 and returns before layoutValid is set, so the layout
        // stays marked stale.
        if (TextUtils.isEmpty(text)) {
            this.textHeight = 0;
            this.measuredWidth = 0;
            return;
        }

        // Font metrics must be refreshed first because layoutLines reads lineHeight, ascent and
        // fontMetrics.
        updateFontMetrics();
        layoutLines();
        layoutValid = true;
    }

    public int measureTextWidth() {
        return TextUtils.isEmpty(text) ? 0 : (int) paint2.measureText(text);
    }

    public int getFontHeight() {
        Paint.FontMetricsInt fm = this.paint2.getFontMetricsInt();
        return fm.bottom - fm.top;
    }

    /**
     * 取消所有布局；
     */
    public void resetLayout() {
        this.drawStartX = 0;
        this.layout.clear();
    }

    /**
     * 设置布局结果
     *
     * @param lineIndexs   多行文本时的每行数据
     * @param width        布局的实际宽度
     * @param height       布局的实际高度
     * @param ellipsisX    文字中的省略号的起始x坐标
     * @param ellipsizeEnd 当布局发生溢出时，是否只在末尾显示“...“
     */
    public void setLayoutResult(List<LineIndex> lineIndexs, int width, int height, int ellipsisX, boolean ellipsizeEnd) {
        // Copies the entries into the layout's own list, so the caller's list can be reused
        // afterwards.
        this.layout.clear();
        if (lineIndexs != null && lineIndexs.size() > 0) {
            this.layout.lines.addAll(lineIndexs);
        }
        this.layout.width = width;
        this.layout.height = height;
        this.layout.ellipsisX = ellipsisX;
        this.layout.ellipsized = ellipsizeEnd;
    }

    public void setLeadingDrawable(Drawable leadingDrawable) {
        // A null argument is ignored, so this cannot clear an existing leading drawable.
        if (leadingDrawable == null) {
            return;
        }
        this.leadingDrawable = leadingDrawable;
        invalidateSelf();
    }

    /**
     * 通过资源 id 设置绘制在文字下方的 Drawable，其边界与本 Drawable 一致。
     */
    public void setLeadingDrawableRes(int res) {
        View view = (View) getCallback();
        if (view == null) {
            return;
        }
        // The new drawable gets its bounds only on the next setBounds or setLayoutBounds call.
        this.leadingDrawable = view.getResources().getDrawable(res);
        invalidateSelf();
    }

    /**
     * 设置边界及文本区域，不触发布局
     *
     * @param left   矩形左侧
     * @param top    矩形顶部
     * @param right  矩形右侧
     * @param bottom 矩形底部
     */
    public void setLayoutBounds(int left, int top, int right, int bottom) {
        // super.setBounds still triggers onBoundsChange when the rectangle differs, which marks
        // the layout stale for the next setBounds.
        super.setBounds(left, top, right, bottom);
        if (this.leadingDrawable != null) {
            this.leadingDrawable.setBounds(left, top, right, bottom);
        }
        this.textBounds.set(left + this.paddingLeft, top + this.paddingTop, right - this.paddingRight, bottom - this.paddingBottom);
    }

    /**
     * 设置是否允许显示“...“省略号
     */
    public void setEllipsizeEnabled(boolean enabled) {
        // Each setter like this returns early on an unchanged value, so an identical call does not
        // force a relayout. A real change takes effect at the next setBounds.
        if (this.ellipsizeEnabled == enabled) {
            return;
        }
        this.ellipsizeEnabled = enabled;
        layoutValid = false;
    }

    public void setEllipsizeMode(int mode) {
        this.ellipsizeMode = mode;
    }

    public void setLines(List<LineIndex> lines) {
        this.layout.lines.clear();
        if (lines != null && lines.size() > 0) {
            this.layout.lines.addAll(lines);
        }
    }

    /**
     * 设置行间距
     */
    public void setLineSpacing(int spacing) {
        if (this.lineSpacing == spacing) {
            return;
        }
        this.lineSpacing = spacing;
        layoutValid = false;
    }

    /**
     * 设置行间距
     */
    public void setLineSpacingWithScale(int spacing, float scale) {
        if (this.lineSpacing == spacing && this.lineSpacingScale == scale) {
            return;
        }
        this.lineSpacing = spacing;
        this.lineSpacingScale = scale;
        layoutValid = false;
    }

    /**
     * 设置最大高度
     *
     * @param maxHeight 最大高度
     */
    public void setMaxHeight(int maxHeight) {
        if (this.maxHeight == maxHeight) {
            return;
        }
        this.maxHeight = maxHeight;
        layoutValid = false;
    }

    /**
     * @return 实际的文本布局最大宽度（包括padding的区域）
     */
    @Override
    public int getWidth() {
        // The laid-out text width plus horizontal padding. For text that wrapped onto more than
        // one line, the text width is the full text-area width.
        return this.layout.width + this.paddingLeft + this.paddingRight;
    }

    /**
     * 设置最大行数
     *
     * @param maxLines 最大行数
     */
    public void setMaxLines(int maxLines) {
        if (this.maxLines == maxLines) {
            return;
        }
        this.maxLines = maxLines;
        layoutValid = false;
    }

    /**
     * @return 实际的文本布局高度（包括padding的区域）
     */
    @Override
    public int getHeight() {
        return this.layout.height + this.paddingTop + this.paddingBottom;
    }

    public void invalidateLayout() {
        this.layoutValid = false;
    }

    public void setLayoutState(LayoutState state) {
        this.layout.copyFrom(state);
    }

    @Override
    public float getTextSize() {
        return paint2.getTextSize();
    }

    /*
     * 将布局标记为有效，跳过后续的布局计算
     **/
    public void markLayoutValid() {
        // Lets a layout supplied through setLayoutState or setLines survive the next setBounds, as
        // long as the bounds do not change. A bounds change marks it stale again in
        // onBoundsChange.
        layoutValid = true;
    }

    /* draw之前，必须 setBounds，以确定绘制的位置*/
    @Override
    public void draw(@NonNull Canvas canvas) {
        // The leading drawable is drawn first so the text appears over it.
        if (leadingDrawable != null) {
            leadingDrawable.draw(canvas);
        }

        if (TextUtils.isEmpty(text)) {
            return;
        }

        char[] textArray = text.toCharArray();
        int size = layout.lines.size();
        for (int i = 0; i < size; i++) {
            LineIndex linex = layout.lines.get(i);
            // drawText errors are caught per line so one failing line does not stop the rest. An
            // example is an index range from lines built for earlier text, since setText keeps the
            // old lines until the next layout.
            try {
                canvas.drawText(textArray, linex.textIndex, linex.textCount, linex.startX, linex.baseLineY, paint2);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // The ellipsis follows only the last recorded line, at the x computed during layout.
            if (layout.ellipsized && i == size - 1) {
                canvas.drawText(ELLIPSIS, layout.ellipsisX, linex.baseLineY, paint2);
            }
        }
    }

    /* 布局无效时重新计算文本布局 */
    @Override
    public void layoutText(Rect bounds) {
        // Recomputes only with a View callback, non-empty text and a stale layout; otherwise the
        // previous lines are kept.
        View view = (View) getCallback();
        if (view == null) {
            return;
        }

        if (TextUtils.isEmpty(text)) {
            return;
        }

        if (!layoutValid) {
            recalculateLayout();
        }
    }

    public void setPadding(int p) {
        if (paddingLeft == p && paddingTop == p && paddingRight == p && paddingBottom == p) {
            return;
        }
        this.paddingLeft = p;
        this.paddingTop = p;
        this.paddingRight = p;
        this.paddingBottom = p;
        layoutValid = false;
    }

    public void setPaddings(int left, int top, int right, int bottom) {
        if (paddingLeft == left && paddingTop == top && paddingRight == right && paddingBottom == bottom) {
            return;
        }
        this.paddingLeft = left;
        this.paddingTop = top;
        this.paddingRight = right;
        this.paddingBottom = bottom;
        layoutValid = false;
    }

    public void setPaddingBottom(int padding) {
        if (this.paddingBottom == padding) {
            return;
        }
        this.paddingBottom = padding;
        layoutValid = false;
    }

    @Override
    public void setPaint(Paint paint) {
        // An identical paint object is skipped. Otherwise its attributes are copied into paint2
        // and the layout is marked stale.
        if (paint2 == paint) {
            return;
        }
        paint2.set(paint);
        layoutValid = false;
    }

    public void setPaddingLeft(int padding) {
        if (this.paddingLeft == padding) {
            return;
        }
        this.paddingLeft = padding;
        layoutValid = false;
    }

    /**
     * Unlike the base version, this only updates paint2 and marks the layout stale; the relayout
     * waits for setBounds.
     */
    @Override
    public void setTextSizeInUnit(int unit, float textSize) {
        View view = (View) getCallback();
        if (view == null) {
            return;
        }

        Context context = view.getContext();
        Resources res = context == null ? Resources.getSystem() : context.getResources();
        float real = TypedValue.applyDimension(unit, textSize, res.getDisplayMetrics());

        if (real != paint2.getTextSize()) {
            paint2.setTextSize(real);
            layoutValid = false;
        }
    }

    public void setPaddingRight(int padding) {
        if (this.paddingRight == padding) {
            return;
        }
        this.paddingRight = padding;
        layoutValid = false;
    }

    @Override
    public void invalidateSelf() {
        super.invalidateSelf();
        if (this.leadingDrawable != null) {
            this.leadingDrawable.invalidateSelf();
        }
    }

    @Override
    public void setTextSizePx(float sizePx) {
        // UNIT_PX and UNIT_SP equal TypedValue.COMPLEX_UNIT_PX and COMPLEX_UNIT_SP.
        setTextSizeInUnit(UNIT_PX, sizePx);
    }

    public void setPaddingTop(int padding) {
        if (this.paddingTop == padding) {
            return;
        }
        this.paddingTop = padding;
        layoutValid = false;
    }

    @Override
    public void setTextSizeSp(float sizeSp) {
        setTextSizeInUnit(UNIT_SP, sizeSp);
    }

    public void setShadow(float radius, float dx, float dy, int color) {
        paint2.setShadowLayer(radius, dx, dy, color);
        invalidateSelf();
    }

    public Drawable getLeadingDrawable() {
        return leadingDrawable;
    }

    /**
     * Null becomes empty, and only a different string marks the layout stale. Nothing is
     * invalidated here, so the new text shows after the next setBounds and redraw.
     */
    public void setText(String text) {
        if (text == null) {
            text = "";
        }
        if (this.text == null) {
            this.text = "";
        }
        if (!this.text.equals(text)) {
            this.text = text;
            layoutValid = false;
        }
    }

    public int getDrawStartX() {
        return drawStartX;
    }

    /* 设置文本对齐类型 */
    public void setTextAlign(Paint.Align align) {
        if (paint2.getTextAlign() == align) {
            return;
        }
        paint2.setTextAlign(align);
        layoutValid = false;
    }

    public int getFirstLineY() {
        return firstLineY;
    }

    public void setTextColor(@ColorInt int color) {
        // A single colour is wrapped in a list so updateTextColor can treat both setters alike.
        this.textColor = ColorStateList.valueOf(color);
        updateTextColor();
    }

    public void setTextColorList(ColorStateList color) {
        // A null list is rejected here rather than leaving the old color in place.
        this.textColor = Objects.requireNonNull(color);
        updateTextColor();
    }

    /* 边界改变后需要重新布局 */
    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Any real bounds change forces a relayout. setBounds runs layoutText right after
        // super.setBounds, once textBounds has been recomputed.
        layoutValid = false;
    }

    public int getLastVisibleIndex() {
        return lastVisibleIndex;
    }

    public void setLayoutSize(int width, int height) {
        this.layout.width = width;
        this.layout.height = height;
    }

    public int getEllipsizeMode() {
        return ellipsizeMode;
    }

    public void setTypeface(Typeface typeface) {
        if (paint2.getTypeface() != typeface) {
            paint2.setTypeface(typeface);
            layoutValid = false;
            invalidateSelf();
        }
    }

    public List<LineIndex> getLines() {
        // Returns the live list, so edits change what draw renders.
        return this.layout.lines;
    }

    public void updateTextColor() {
        View view = (View) getCallback();
        // Before any color is set the paint keeps its own color.
        if (view == null || this.textColor == null) {
            return;
        }
        boolean changed = false;
        // Picks the colour for the view's current drawable state, with 0 when the list has no
        // match.
        int newValue = this.textColor.getColorForState(view.getDrawableState(), 0);
        if (newValue != this.textColorValue) {
            this.textColorValue = newValue;
            changed = true;
        }

        // The paint colour is set on every call, but a redraw is requested only when the value
        // changed.
        paint2.setColor(textColorValue);

        if (changed) {
            invalidateSelf();
        }
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    @Override
    public void setAlpha(int alpha) {
        // Only the text alpha changes; the leading drawable keeps its own.
        paint2.setAlpha(alpha);
    }

    @Override
    public void setBounds(Rect bounds) {
        super.setBounds(bounds);
        if (this.leadingDrawable != null) {
            this.leadingDrawable.setBounds(bounds);
        }
        // The text area is the bounds inset by padding, so bounds 0 to 200 with left padding 10
        // and right padding 20 give x 10 to 180.
        this.textBounds.set(bounds.left + this.paddingLeft, bounds.top + this.paddingTop, bounds.right - this.paddingRight, bounds.bottom - this.paddingBottom);

        if (!layoutValid) {
            layoutText(bounds);
        }
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint2.setColorFilter(cf);
    }

    @Override
    public boolean setState(int[] stateSet) {
        // The leading drawable gets the same state, and the text colour is re-read for it.
        boolean stateChanged = super.setState(stateSet);
        if (this.leadingDrawable != null) {
            this.leadingDrawable.setState(stateSet);
        }
        updateTextColor();
        return stateChanged;
    }

    public int getMaxLines() {
        return maxLines;
    }

    public LayoutState getLayoutState() {
        // Returns the live object, not a copy.
        return layout;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        if (this.leadingDrawable != null) {
            this.leadingDrawable.setBounds(left, top, right, bottom);
        }
        this.textBounds.set(left + this.paddingLeft, top + this.paddingTop, right - this.paddingRight, bottom - this.paddingBottom);

        if (!layoutValid) {
            layoutText(this.getBounds());
        }
    }

    @Override
    public int getOpacity() {
        return 0;
    }

    /**
     * Result of a layout: the lines to draw, whether the last line is followed by "...", where
     * that ellipsis goes, and the laid-out size excluding padding.
     */
    public static class LayoutState {
        public List<LineIndex> lines = new ArrayList<>();
        public boolean ellipsized = false;
        public int ellipsisX;
        public int width;// 布局实际宽度
        public int height;// 布局实际高度

        public void clear() {
            this.lines.clear();
            this.ellipsized = false;
            this.ellipsisX = 0;
            this.width = 0;
            this.height = 0;
        }

        public void copyFrom(LayoutState state) {
            // A null or line-less state clears this one rather than copying its size fields.
            if (state == null || state.lines == null || state.lines.size() == 0) {
                clear();
                return;
            }

            this.lines.clear();
            // Only the list contents are copied; the LineIndex objects are shared with the source
            // state.
            this.lines.addAll(state.lines);
            width = state.width;
            height = state.height;
            ellipsisX = state.ellipsisX;
            ellipsized = state.ellipsized;
        }
    }

    /**
     * One drawn line: a slice of the text and the point passed to drawText, where x is anchored
     * according to the paint's alignment.
     */
    public static class LineIndex {
        int textIndex;// 字符串中起始点
        int textCount;// 字符总数
        int startX;// 绘制左侧x坐标
        int baseLineY;//绘制baseline

        public LineIndex(int start, int count, int startX, int baseLineY) {
            textIndex = start;
            textCount = count;
            this.startX = startX;
            this.baseLineY = baseLineY;
        }

        @Override
        public String toString() {
            return "LineIndex{" +
                    "textIndex=" + textIndex +
                    ", textCount=" + textCount +
                    ", startX=" + startX +
                    ", baseLineY=" + baseLineY +
                    '}';
        }
    }
}
