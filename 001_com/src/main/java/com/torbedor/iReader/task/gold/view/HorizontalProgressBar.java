/*
 * Draws a pill-shaped horizontal bar with a centered text label and a filled part proportional to
 * a 0..1 progress. onSizeChanged builds the rounded clip path and the text baseline from the
 * view's height. onDraw then clips, paints the background color, draws the fill from the left
 * edge, and draws the text. Setters redraw only when the value actually changes. updateTheme swaps
 * the fill, background and text colors for a book id.
 */
package com.torbedor.iReader.task.gold.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.torbedor.iReader.read.TtsNew.utils.UtilTools;
import com.torbedor.iReader.task.gold.GoldUtil;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

public class HorizontalProgressBar extends View {

    private TextPaint textPaint;
    private Path clipPath;
    private Rect bounds;
    private RectF boundsF;
    private Drawable fillDrawable;
    private float progress = 0f;
    private int progressColor = Color.parseColor("#E6C685");
    /**
     * Default label, drawn until setText supplies a non-empty one.
     */
    private String text = "+000";
    /**
     * Y position for drawText, computed in onSizeChanged so the text sits vertically centered.
     */
    private float textBaseline;
    public HorizontalProgressBar(Context context) {
        this(context, null);
    }

    public HorizontalProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }


    /**
     * Returns a fresh solid-color drawable on each call; the old fill is replaced, not re-tinted.
     */
    private Drawable createFillDrawable(String bookId) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(GoldUtil.getAccentColor(bookId));
        return drawable;
    }

    /**
     * The default fill color and black text apply until updateTheme is called.
     */
    private void initPaints(Context context) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#CFA565"));
        fillDrawable = drawable;

        bounds = new Rect();
        boundsF = new RectF();
        clipPath = new Path();

        textPaint = new TextPaint();
        textPaint.setTextSize(Util.sp2px(context, 11));
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.BLACK);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        // Out-of-range input is clamped, so 1.4 becomes 1 and -0.2 becomes 0. An unchanged value
        // skips invalidate.
        progress = Math.max(Math.min(progress, 1f), 0f);
        if (this.progress != progress) {
            this.progress = progress;
            invalidate();
        }
    }

    public void setText(String text) {
        // Null or empty text is ignored, so the label cannot be cleared through this method.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        boolean isChanged = !text.equals(this.text);
        this.text = text;
        if (isChanged) {
            invalidate();
        }
    }

    public void updateTheme(String bookId) {
        // Off the main thread it only logs and returns, leaving every color unchanged.
        if (!UtilTools.isInMainThread()) {
            LOG.D("lyy_gold", "GoldProgressLayout updateTheme must be invoked from the main thread.");
            LOG.D("lyy_gold", "Thread is " + Thread.currentThread().toString());
            return;
        }
        fillDrawable = createFillDrawable(bookId);
        progressColor = GoldUtil.getBgColor(bookId);
        if (textPaint != null) {
            textPaint.setColor(GoldUtil.getTextColor(bookId));
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Clipping to the rounded path gives both the background and the fill the pill shape.
        canvas.clipPath(clipPath, Region.Op.INTERSECT);
        canvas.drawColor(progressColor);

        // The fill width truncates to whole pixels: on a 200 px bar, progress 0.35 fills 70 px.
        // The fill's bottom edge is the view height.
        int progressWidth = (int) (progress * getWidth());
        int progressRight = 0 + getHeight();

        bounds.set(0, 0, progressWidth, progressRight);
        fillDrawable.setBounds(bounds);
        fillDrawable.draw(canvas);

        if (TextUtils.isEmpty(text)) {
            return;
        }
        canvas.drawText(text, getWidth() / 2, textBaseline, textPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        clipPath.reset();
        boundsF.set(0, 0, getWidth(), getHeight());
        // A corner radius of half the height rounds both ends into semicircles.
        clipPath.addRoundRect(boundsF, getHeight() / 2, getHeight() / 2, Path.Direction.CCW);

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Ascent is negative, so this centers the text box vertically. With height 40, ascent -10
        // and descent 3, the baseline is (40 - 3 + 10) / 2 + 0.5 = 24.
        textBaseline = (getHeight() - fontMetrics.descent - fontMetrics.ascent) / 2 + 0.5f;
    }


}
