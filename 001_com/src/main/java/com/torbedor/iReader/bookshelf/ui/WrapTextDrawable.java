/*
 * Draws word-wrapped text inside the bounds, ending with two dots where the text overflows the
 * last line that fits. setTextSize sets the line height and setText computes the line width from
 * the current bounds and padding, so both must run, setText after the bounds are set, before draw.
 * drawLines walks the characters once, summing glyph widths, and ends a line whenever the sum
 * passes maxWidth, breaking after the last space when there is one.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.ui.ShelfDimens;
import com.torbedor.iReader.tools.Util;

public class WrapTextDrawable extends BitmapDrawable {

    private Paint bgPaint;

    private int startX, topOffset, paddingRight, paddingBottom, lineSpacing;
    private int maxWidth;
    private String text = "";

    private TextPaint textPaint;

    private int lineHeight;

    public WrapTextDrawable() {
        super();
        initPaints();
    }

    private void drawLines(Canvas canvas) {
        if (TextUtils.isEmpty(text)) {
            return;
        }

        StringBuilder sb = new StringBuilder(text);
        int len = sb.length();
        float[] widths = new float[len];
        textPaint.getTextWidths(text, widths);

        // startY is the current baseline, first at topOffset plus one line height; lastTextStart
        // is where the current line begins, and lastTextStart2 the latest break point after a
        // space, or -1.
        int lastTextStart = 0, lastTextStart2 = -1, startY = topOffset + lineHeight, x = startX;
        int i = 0;
        float maxX = 0;
        char lastChar = ' ';
        // 以一个空格或者单个中文字符为最小单位
        for (; i < len && startY <= getBounds().bottom; i++) {
            lastChar = sb.charAt(i);
            maxX += widths[i];
            if (maxX > maxWidth) {
                // 如果高度也超过了绘制范围,需要在最后一个字上画省略号并返回,抛弃其他字
                if ((startY + lineHeight) > getBounds().bottom) {
                    if (len < (i - 2)) {
                        sb.append("..");
                    }
                    else {
                        if (i >= 1) {
                            sb.setCharAt(i, '.');
                            sb.setCharAt(i - 1, '.');
                            i = i - 1 + 2;
                        }
                    }
                    // 在最后一个吃得下的位置打上两个. i=(i-1)+2,前面是最后一个吃的下的位置,.的个数+2
                    canvas.drawText(sb, lastTextStart, i, x, startY, textPaint);
                    lastTextStart = i;
                } else if (lastChar != ' ' && lastTextStart2 >= 0) {
                    if (lastTextStart2 > lastTextStart) {
                        // Word wrap: draws up to just after the last space and starts the next
                        // line there.
                        canvas.drawText(sb, lastTextStart, lastTextStart2, x, startY, textPaint);
                        lastTextStart = lastTextStart2;
                    } else {
                        lastChar = sb.charAt(lastTextStart);
                    }
                } else {
                    // With no usable break point the line ends just before the overflowing
                    // character, which begins the next line.
                    canvas.drawText(sb, lastTextStart, i, x, startY, textPaint);
                    lastTextStart = i;
                }
                startY += (lineHeight + lineSpacing);
                // 超出了drawable，画上一行之后补上最后一行之间的距离
                if (startY > getBounds().bottom) {
                    startY = startY - lineSpacing;
                }
                maxX = 0;
                // 从新一行的起点重新计算
                i = lastTextStart - 1;
                lastTextStart2 = -1;
            }
            // 处理空格，记录可断行的位置
            if (lastChar == ' ') {
                lastTextStart2 = i + 1;
            }
            // 处理中文
            else if (lastChar > 255) {
                // A character above 255 clears the break point, so a run of such characters breaks
                // at whichever character overflows.
                lastTextStart2 = -1;
            }
        }

        // 补齐剩余的部分
        if (lastTextStart < i && startY <= getBounds().bottom) {
            canvas.drawText(sb, lastTextStart, i, x, startY, textPaint);
        }
    }

    private void updateMaxWidth() {
        // Bounds width 200 with left and right padding 10 gives 180. Only setText recomputes this,
        // so later bounds changes keep the old width.
        maxWidth = getBounds().width() - startX - paddingRight;
    }

    public void initPaints() {
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(APP.getAppContext().getResources().getColor(R.color.color_text));
        textPaint.setTextSize(Util.sp2px(APP.getAppContext(), 13));
        bgPaint = new Paint();
        bgPaint.setColor(APP.getAppContext().getResources().getColor(R.color.color_E8544D));
        // Below density 3 lines get no extra gap; otherwise ShelfDimens.LINE_SPACING is added
        // between baselines.
        if (Util.getDensity() < 3.0f) {
            lineSpacing = 0;
        } else {
            lineSpacing = ShelfDimens.LINE_SPACING;
        }
    }

    public void setFakeBold(boolean fakeBold) {
        textPaint.setFakeBoldText(fakeBold);
    }

    @Override
    public void draw(Canvas canvas) {
        drawLines(canvas);
    }

    public void setPadding(int left, int top, int right, int bottom) {
        startX = left;
        topOffset = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
    }

    public void setText(String text) {
        this.text = text;
        updateMaxWidth();
    }

    public void setTextColor(int color) {
        textPaint.setColor(APP.getAppContext().getResources().getColor(color));
    }

    public void setTextSize(int size) {
        // size is in dp; lineHeight stays 0 until this runs, so lines would then advance by
        // lineSpacing alone.
        textPaint.setTextSize(Util.dipToPixel2(size));

        // 初始化行高
        Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
        lineHeight = fm.descent - fm.ascent;
    }
}
