/*
 * Abstract base for drawables that render text for a View. The View is registered as the Drawable
 * callback and later cast back to a View to reach its resources. Subclasses supply layoutText. The
 * base calls it again when the text size changes, but only after onBoundsChange has run at least
 * once, so no layout is attempted before bounds are first set. The paint is either the one passed
 * in or a new anti-aliased one. The single-argument constructor leaves it unset.
 */
package com.torbedor.iReader.ui.drawable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * @desc: to create drawable for text.
 */
public abstract class TextDrawable extends Drawable {

    protected Paint paint;
    protected int width, height;
    protected boolean boundsChanged = false;

    public TextDrawable(View view) {
        setCallback(view);
    }

    public TextDrawable(View view, Paint paint) {
        setCallback(view);
        if (paint == null) {
            this.paint = new Paint();
            this.paint.setAntiAlias(true);
        } else {
            this.paint = paint;
        }
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public Paint getPaint() {
        return paint;
    }

    public float getTextSize() {
        return paint.getTextSize();
    }

    public int measureText(String str) {
        // Null or empty text measures as 0, and other widths are truncated toward zero.
        return TextUtils.isEmpty(str) ? 0 : (int) this.paint.measureText(str);
    }

    /**
     * 字体大小改变时被调用，当前无操作。
     **/
    private void onLayoutInvalid() {
    }

    public void setPaint(Paint paint) {
        // Copies the attributes into the existing paint, so later changes to the argument do not
        // reach this drawable.
        this.paint.set(paint);
    }

    /**
     * 设置文字尺寸，根据手机分辨率，单位unit
     **/
    public void setTextSizeInUnit(int unit_dp_or_sp, float size) {
        View view = (View) getCallback();
        if (view == null) {
            return;
        }

        Context context = view.getContext();
        Resources res = context == null ? Resources.getSystem() : context.getResources();
        // For example, 14 sp at a scaled density of 3 becomes 42 px. A view without a context
        // falls back to the system display metrics.
        float real = TypedValue.applyDimension(unit_dp_or_sp, size, res.getDisplayMetrics());
        // Comparing first avoids a relayout and redraw when the size is unchanged.
        if (real != this.paint.getTextSize()) {
            this.paint.setTextSize(real);
            onLayoutInvalid();
            if (boundsChanged) {
                layoutText(getBounds());
                invalidateSelf();
            }
        }
    }

    public void setTextSizePx(float size) {
        setTextSizeInUnit(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setTextSizeSp(float size) {
        setTextSizeInUnit(TypedValue.COMPLEX_UNIT_SP, size);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        boundsChanged = true;
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        this.paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return 0;
    }

    public abstract void layoutText(@NonNull Rect bounds);
}
