/*
 * Draws text wrapped to the padded width of its bounds and ends with two dots when the text runs
 * past the bottom. Callers set padding, bounds and text size, then the text: setText fixes
 * maxTextWidth from the current bounds, and setTextSize fixes lineHeight. draw wraps the text anew
 * from these values on every call.
 */
package com.torbedor.iReader.bookshelf.ui2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.ui.ShelfDimens;
import com.torbedor.iReader.tools.Util;

/**
 * @description drawable：绘制自动换行的文本，超出区域时以省略号结尾
 */
public class ShelfBadgeDrawable extends BitmapDrawable {
    private String text = "";
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    private Paint badgePaint;
    private int lineSpacing;
    private int maxTextWidth;
    private int lineHeight;
    private TextPaint textPaint;

    public ShelfBadgeDrawable() {
        init();
    }

    private void drawWrappedText(Canvas c) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        StringBuilder builder = new StringBuilder(text);
        int builderLength = builder.length();

        // Per-character advance widths are summed one by one to find where a line overflows.
        final float[] widths = new float[builderLength];
        textPaint.getTextWidths(text, widths);

        int start = 0;
        // maxTextWidth is only refreshed by setText or updateMaxTextWidth; changing the bounds alone
        // leaves it stale.
        float maxWidth = maxTextWidth - 0;
        float width = 0;
        int lastSpace = -1;
        int i = 0;
        // y is the text baseline: the first line sits one lineHeight below the top padding.
        int y = lineHeight + paddingTop;
        int x = paddingLeft;
        int boundBottom = getBounds().bottom;
        // The loop stops once the baseline falls below the bounds. i is rewound inside the loop,
        // so a character can be visited more than once.
        for (i = 0; i < builderLength && y <= boundBottom; i++) {
            char ch = builder.charAt(i);
            width += widths[i];
            // A line breaks only when the running width is strictly larger. With maxTextWidth 100
            // and 10 px characters, ten characters fit and the eleventh triggers the break.
            if (width > maxWidth) {

                // When there is no room for another line, the two characters ending at the
                // overflowing one become dots and are drawn. The y step below then pushes y past
                // the bottom, so the loop ends.
                if (y + lineHeight > boundBottom) {
                    if (builderLength < i - 2) {

                        builder.append("..");
                    } else if (i >= 1) {
                        builder.setCharAt(i, '.');
                        builder.setCharAt(i - 1, '.');
                        i += 1;
                    }

                    c.drawText(builder, start, i, x, y, textPaint);
                    start = i;
                } else {

                    // Word wrap: if the overflowing character is not a space and this line has a
                    // break point after a space, the line ends at that point and the word moves
                    // down.
                    if (ch != ' ' && lastSpace >= 0) {

                        if (lastSpace > start) {
                            c.drawText(builder, start, lastSpace, x, y, textPaint);
                            start = lastSpace;


                        } else {

                            ch = builder.charAt(start);

                        }

                    } else {
                        // Character wrap: the line ends before the overflowing character, which
                        // starts the next line.
                        c.drawText(builder, start, i, x, y, textPaint);
                        start = i;

                    }
                }
                y += lineHeight + lineSpacing;
                if (y > boundBottom) {
                    // Dropping the spacing keeps a last line that fits without it from failing the
                    // loop condition.
                    y -= lineSpacing;
                }
                maxWidth = maxTextWidth - 0;
                width = 0;
                // Rewinds so that the loop increment lands on start and the carried-over
                // characters are measured again from zero width.
                i = start - 1;
                lastSpace = -1;
            }

            if (ch == ' ') {
                // The break point is after the space, so the space stays at the end of the earlier
                // line.
                lastSpace = i + 1;
            } else if (ch > 255) {
                // Characters above 255 clear the break point, so such text can break at any
                // character.
                lastSpace = -1;
            }


        }
        // Draws the remainder that never overflowed.
        if (start < i && y <= boundBottom) {
            c.drawText(builder, start, i, x, y, textPaint);
        }
    }

    public void init() {
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(APP.getAppContext().getResources().getColor(R.color.color_text));
        textPaint.setTextSize(Util.sp2px(APP.getAppContext(), 13));
        badgePaint = new Paint();
        badgePaint.setColor(APP.getAppContext().getResources().getColor(R.color.color_E8544D));
        // Extra spacing between lines is used only at a screen density of 3 or more.
        if (Util.getDensity() < 3) {
            lineSpacing = 0;
        } else {
            lineSpacing = ShelfDimens.lineSpacing;
        }
    }

    public void setPadding(int left, int top, int right, int bottom) {
        this.paddingLeft = left;
        this.paddingTop = top;
        this.paddingRight = right;
        this.paddingBottom = bottom;
    }

    public void setTypeface(Typeface tf) {
        textPaint.setTypeface(tf);
    }

    public void updateMaxTextWidth() {
        this.maxTextWidth = getBounds().width() - paddingLeft - paddingRight;
    }

    public void setText(String text) {
        this.text = text;
        updateMaxTextWidth();
    }

    public void setTextColor(int colorId) {
        textPaint.setColor(APP.getAppContext().getResources().getColor(colorId));
    }

    public void setTextSize(int sp) {
        // The size is converted with Util.dipToPixel2, not with sp2px as in init.
        textPaint.setTextSize(Util.dipToPixel2(sp));
        final Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
        // lineHeight follows setTextSize only; the size set in init leaves it at 0 until this is
        // called.
        lineHeight = fm.descent - fm.ascent;
    }

    public void setFakeBold(boolean isFakeBold) {
        textPaint.setFakeBoldText(isFakeBold);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        drawWrappedText(canvas);
    }
}
