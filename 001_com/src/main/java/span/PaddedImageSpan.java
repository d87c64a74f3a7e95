package span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An image span with a gap on its left and right, whose drawable may be limited to maxSize pixels
 * (0: no limit). The text it stands for is its source.
 */
public class PaddedImageSpan extends ImageSpan {

    protected int maxSize;
    private int paddingLeft;
    private int paddingRight;

    public PaddedImageSpan(Drawable drawable, String source, int verticalAlignment) {
        super(drawable, source, verticalAlignment);
    }

    public void setPadding(int left, int right) {
        paddingLeft = left;
        paddingRight = right;
    }

    public void setMaxSize(int n) {
        maxSize = n;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d == null ? new Rect() : d.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            fm.ascent = pfm.ascent;
            fm.descent = pfm.descent;
            fm.top = pfm.top;
            fm.bottom = pfm.bottom;
        }
        return paddingLeft + Math.round(rect.width() * limitScale(rect)) + paddingRight;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        canvas.save();
        // Centred on the line between top and bottom.
        Rect rect = d.getBounds();
        float scale = limitScale(rect);
        int transY = top + ((bottom - top) - Math.round(rect.height() * scale)) / 2;
        canvas.translate(x + paddingLeft, transY);
        canvas.scale(scale, scale);
        d.draw(canvas);
        canvas.restore();
    }

    private float limitScale(Rect r) {
        int longest = Math.max(r.width(), r.height());
        return maxSize > 0 && longest > maxSize ? (float) maxSize / longest : 1f;
    }
}
