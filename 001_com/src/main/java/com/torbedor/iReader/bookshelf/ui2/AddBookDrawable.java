/*
 * Paints a half-transparent rectangle with a centred label and a small right-angled triangle below
 * its bottom-right corner. setLayout sets the text size, measures the label into rect and stores
 * the arrow and bottom sizes. onBoundsChange builds the path and label position from those values,
 * so setLayout has to run before the bounds are set. draw only replays the cached values.
 */
package com.torbedor.iReader.bookshelf.ui2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;

import androidx.annotation.NonNull;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.util.ReadThemeUtils;
import com.torbedor.iReader.tools.Util;

/**
 * @description drawable：绘制添加书按钮的背景
 */
public class AddBookDrawable extends BitmapDrawable {

    public final static int PADDING_LARGE = Util.dipToPixel2(APP.getAppContext(), 20);
    public final static int PADDING_SMALL = Util.dipToPixel2(APP.getAppContext(), 5);
    public final static int ARROW_HEIGHT = Util.dipToPixel2(APP.getAppContext(), 3);
    private Paint paint;
    private Path path;
    private TextPaint paintText;
    private Rect rect;
    private String msg;
    private int bottomHeight;
    private int arrowWidth;
    private int msgWidth;
    private int msgHeight;


    public AddBookDrawable() {
        init();
    }

    public void init() {

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // One paint fills both the rectangle and the triangle: the content colour at half alpha.
        paint.setColor(ReadThemeUtils.withAlpha(APP.getAppContext().getResources().getColor(R.color.colorContent), 0.5f));
        path = new Path();

        paintText = new TextPaint();
        paintText.setAntiAlias(true);
        paintText.setColor(APP.getAppContext().getResources().getColor(R.color.color_fffcfcfc));
        paintText.setTextSize(Util.sp2px(APP.getAppContext(), 9));
        rect = new Rect();

        msg = APP.getAppContext().getString(R.string.bookshelf_add_local_book);

    }

    /**
     * The label's pixel bounds land in rect, which onBoundsChange reads to centre it.
     */
    public void setLayout(boolean isSmall, int arrowWidth, int bottomHeight) {
        this.arrowWidth = arrowWidth;
        this.bottomHeight = bottomHeight;
        if (isSmall) {
            paintText.setTextSize(Util.sp2px(APP.getAppContext(), 5));
            paintText.getTextBounds(msg, 0, msg.length(), rect);
        } else {
            paintText.setTextSize(Util.sp2px(APP.getAppContext(), 9));
            paintText.getTextBounds(msg, 0, msg.length(), rect);
        }
    }


    @Override
    public void draw(@NonNull Canvas canvas) {
        canvas.drawRect(getBounds().left, getBounds().top, getBounds().right, getBounds().bottom - bottomHeight, paint);
        // msgHeight is the top of the text box, so subtracting the negative ascent moves down to
        // the baseline.
        canvas.drawText(msg, msgWidth, msgHeight -  paintText.ascent(), paintText);
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        path.reset();
        // The triangle hangs arrowWidth below the rectangle along the right edge. Its y values
        // come from height() while draw uses bounds.bottom, and the two agree when bounds.top is
        // 0.
        path.moveTo(getBounds().right, getBounds().height() - bottomHeight + arrowWidth);
        path.lineTo(getBounds().right, getBounds().height() - bottomHeight);
        path.lineTo(getBounds().right - arrowWidth, getBounds().height() - bottomHeight);
        path.close();
        // Horizontal centring: a 200 px wide bound and an 80 px label give x = (200 - 80) / 2 =
        // 60.
        msgWidth = (getBounds().width() - (rect.right - rect.left)) / 2;

        float fontHeight = paintText.descent() - paintText.ascent();
        // Vertical centring above bottomHeight: height 150, bottomHeight 30 and font height 12
        // give (150 - 30 - 12) / 2 = 54.
        msgHeight = (getBounds().height() - bottomHeight - (int) fontHeight) / 2;
    }
}
