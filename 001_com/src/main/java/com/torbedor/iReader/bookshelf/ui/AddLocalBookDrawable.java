/*
 * Draws an "add local book" hint: a half-transparent rectangle over the bounds minus a
 * bottomMargin strip, the label centred in it, and a small right-angle triangle hanging under the
 * rectangle's right corner. updateSize fixes the text size, arrow size and margin and measures the
 * label. onBoundsChange then builds the triangle path and text position from those values, so
 * updateSize must run before setBounds for them to apply. draw only replays the cached shapes.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.util.ReadThemeUtils;
import com.torbedor.iReader.tools.Util;

public class AddLocalBookDrawable extends BitmapDrawable {

    public static final int iconSize = Util.dipToPixel2(APP.getAppContext(), 20);
    public static final int smallMargin = Util.dipToPixel2(APP.getAppContext(), 5);
    public static final int tinyMargin = Util.dipToPixel2(APP.getAppContext(), 3);

    private Paint paint;
    private TextPaint textPaint;
    private Path arrowPath;
    private Rect textBounds;
    /**
     * Both stay 0 until updateSize runs; until then the rectangle fills the bounds and the
     * triangle has no area.
     */
    private int arrowSize, bottomMargin;
    private int textX, textY;
    private String text;

    public AddLocalBookDrawable() {
        super();
        initPaints();
    }

    public void initPaints() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ReadThemeUtils.withAlpha(APP.getAppContext().getResources().getColor(R.color.colorContent), 0.5f));
        arrowPath = new Path();

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(APP.getAppContext().getResources().getColor(R.color.color_fffcfcfc));
        textPaint.setTextSize(Util.sp2px(APP.getAppContext(), 9));
        textBounds = new Rect();
        text = APP.getAppContext().getString(R.string.bookshelf_add_local_book);
    }

    /**
     * Uses 5sp text when networkDropdown is true, else 9sp, and stores the label's measured bounds
     * for centring in onBoundsChange.
     */
    public void updateSize(boolean networkDropdown, int arrowSize, int bottomMargin) {
        this.arrowSize = arrowSize;
        this.bottomMargin = bottomMargin;
        if (networkDropdown) {
            textPaint.setTextSize(Util.sp2px(APP.getAppContext(), 5));
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
        } else {
            textPaint.setTextSize(Util.sp2px(APP.getAppContext(), 9));
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRect(getBounds().left, getBounds().top, getBounds().right, getBounds().bottom - bottomMargin, paint);
        // textY is the top of the font box; subtracting ascent, which is negative, moves the
        // baseline down by the ascent.
        canvas.drawText(text, textX, textY - textPaint.ascent(), textPaint);
        canvas.drawPath(arrowPath, paint);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        arrowPath.reset();
        // Triangle points are (right, h-bm+arrow), (right, h-bm) and (right-arrow, h-bm); height
        // 100, bottomMargin 10 and arrow 8 give (right,98), (right,90) and (right-8,90).
        arrowPath.moveTo(getBounds().right, getBounds().height() - bottomMargin + arrowSize);
        arrowPath.lineTo(getBounds().right, getBounds().height() - bottomMargin);
        arrowPath.lineTo(getBounds().right - arrowSize, getBounds().height() - bottomMargin);
        arrowPath.close();

        textX = (getBounds().width() - (textBounds.right - textBounds.left)) / 2;
        // Centres the font box in the area above bottomMargin: height 100, margin 10 and a 12 px
        // box give (100-10-12)/2 = 39.
        textY = (getBounds().height() - bottomMargin - (int) (textPaint.descent() - textPaint.ascent())) / 2;
    }
}
