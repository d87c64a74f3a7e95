/*
 * Draws a badge: a theme drawable tinted with a theme colour, with bold text centred on it. In
 * autoSize mode setText also resizes the bounds to a square that fits the text plus padding;
 * otherwise the caller must set the bounds. Nothing is drawn while the text is empty.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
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

public class BadgeDrawable extends Drawable {
    private final Drawable background;
    private final Paint textPaint;
    private String text = "";
    private final boolean autoSize;
    private final Context context;

    public BadgeDrawable(Context context, boolean autoSize) {
        // Defaults to the bookshelf_edit_num background and a 9dp text size.
        this(context, autoSize, R.drawable.bookshelf_edit_num, Util.dipToPixel(context, 9));
    }

    public BadgeDrawable(Context context, boolean autoSize, int backgroundResId, int textSize) {
        this.context = context;
        this.autoSize = autoSize;
        textPaint = new Paint();
        textPaint.setColor(APP.getResources().getColor(R.color.font_color_black_3));
        textPaint.setFakeBoldText(true);
        textPaint.setTextSize(textSize);
        background = ThemeManager.getInstance().getDrawable(backgroundResId);
        // SRC_ATOP tints only the drawable's non-transparent pixels with the theme colour.
        background.setColorFilter(ThemeManager.getInstance().getColor(R.color.theme_image_color2), PorterDuff.Mode.SRC_ATOP);
    }

    public void setText(String text) {
        this.text = text;
        if (autoSize) {
            Rect bound = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), bound);
            // The square side is the larger text dimension plus 8dp on each side: text of 20x14 px
            // with 8dp = 16 px gives 52x52.
            int size = Math.max(bound.width(), bound.height());
            setBounds(new Rect(0, 0, size + Util.dipToPixel(APP.getAppContext(), 8) * 2, size + Util.dipToPixel(APP.getAppContext(), 8) * 2));
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Empty text hides the whole badge, background included.
        if (background == null || TextUtils.isEmpty(text)) {
            return;
        }
        Rect drawBounds = getBounds();
        background.setBounds(drawBounds);
        background.draw(canvas);
        UiUtil.drawTextLine(canvas, text, new RectF(drawBounds), Gravity.CENTER, textPaint, 0);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}
