/*
 * Draws a numeric badge: a themed background icon with the text centred on top, in a dark bold
 * font. The text comes in through setText, and when auto-sizing is on, setText also resizes the
 * drawable to a square that fits the text. draw paints nothing until the text is non-empty, so a
 * badge with no count stays invisible.
 */
package com.torbedor.iReader.bookshelf.ui2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.UiUtil;
import com.torbedor.iReader.tools.Util;

/**
 * 自定义角标图形
 */
public class NumBadgeDrawable extends Drawable {


    private final Drawable background;
    private final Context context;
    private final Paint textPaint;
    /**
     * When true, setText recomputes the bounds from the text; when false, the caller's bounds are
     * kept.
     */
    private final boolean autoSize;
    private String text = "";

    public NumBadgeDrawable(Context context, boolean autoSize, int iconRes, int textSize) {
        this.context = context;
        this.autoSize = autoSize;
        textPaint = new Paint();
        textPaint.setColor(APP.getResources().getColor(R.color.font_color_black_3));
        textPaint.setFakeBoldText(true);
        textPaint.setTextSize(textSize);
        background = ThemeManager.getInstance().getDrawable(iconRes);
        // SRC_ATOP paints the theme colour only where the icon already has pixels, so the icon
        // keeps its shape but takes the theme tint.
        background.setColorFilter(ThemeManager.getInstance().getColor(R.color.theme_image_color2), PorterDuff.Mode.SRC_ATOP);
    }

    public NumBadgeDrawable(Context context, boolean autoSize) {
        this(context, autoSize, R.drawable.bookshelf_edit_num, Util.dipToPixel(context, 9));
    }

    public void setText(String text) {
        this.text = text;
        // With autoSize on, text must be non-null, because text.length() is read.
        if (autoSize) {
            Rect textR = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), textR);
            // Side = larger text dimension plus 8dp of padding on each side. For example, bounds
            // of 10x14 px at density 2 (16 px padding) give a square of 14 + 32 = 46 px.
            int size = Math.max(textR.width(), textR.height());
            Rect bound = new Rect();
            bound.top = 0;
            bound.left = 0;
            bound.right = size + Util.dipToPixel(APP.getAppContext(), 8) * 2;
            bound.bottom = size + Util.dipToPixel(APP.getAppContext(), 8) * 2;
            setBounds(bound);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // TextUtils.isEmpty is true for both null and "", so an empty count draws nothing.
        if (background == null || TextUtils.isEmpty(text)) {
            return;
        }
        Rect bound = getBounds();
        // The background is stretched to the current bounds on every draw, so later setBounds
        // calls take effect.
        background.setBounds(bound);
        background.draw(canvas);
        RectF rectF = new RectF(bound);
        UiUtil.drawTextLine(canvas, text, rectF, Gravity.CENTER, textPaint, 0);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }


}
