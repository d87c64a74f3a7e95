/*
 * Draws a folder tile: the bounds filled with a theme colour, and the title centred on them, cut
 * to the longest prefix that fits. setTitle only stores the text; measuring and cutting happen on
 * each draw.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.Util;

public class FolderIconDrawable extends BitmapDrawable {

    public static final int iconSize = Util.dipToPixel2(APP.getAppContext(), 20);

    public static final int textPadding = Util.dipToPixel2(APP.getAppContext(), 6);

    private Paint bgPaint;
    private TextPaint textPaint;
    private int textX, textY;
    private String title;

    public FolderIconDrawable() {
        super();
        initPaints();
    }

    public void initPaints() {
        bgPaint = new Paint();
        bgPaint.setColor(ThemeManager.getInstance().getColor(R.color.theme_bookshelf_floder_color));

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(APP.getAppContext().getResources().getColor(R.color.color_fffcfcfc));
        textPaint.setTextSize(Util.sp2px(APP.getAppContext(), 12));
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRect(getBounds(), bgPaint);

        // A null or empty title draws only the background.
        if (!TextUtils.isEmpty(title)) {
            int len = title.length();

            // 截取能放下的文字
            float maxTextWidth = (float) getBounds().width() - textPadding;
            float[] widths = new float[len];
            textPaint.getTextWidths(title, widths);
            int len2 = 0;
            float added = 0;
            // Counts leading characters whose summed widths stay within width minus textPadding:
            // width 100 gives 94, so with 30 px characters three fit (90) and the fourth (120)
            // ends the loop.
            for (int i = 0; i < len; i++) {
                added += widths[i];
                if (added > maxTextWidth) {
                    break;
                }

                len2++;
            }

            // A first character wider than the limit leaves an empty string, so only the
            // background shows.
            String displayText = title.substring(0, len2);

            Rect textBounds = new Rect();
            textPaint.getTextBounds(displayText, 0, displayText.length(), textBounds);
            textX = (getBounds().width() - (textBounds.right - textBounds.left)) / 2;
            // Centres the font's ascent-to-descent box vertically; the baseline then sits at textY
            // minus ascent.
            textY = (getBounds().height() - (int) (textPaint.descent() - textPaint.ascent())) / 2;

            canvas.drawText(displayText, textX, textY - textPaint.ascent(), textPaint);
        }
    }
}
