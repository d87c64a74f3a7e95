/*
 * A reading-screen SeekBar that paints extra layers around the platform bar. In onDraw, the canvas
 * is first moved to the centre of the padded content area for the background drawable, the
 * optional track and the side texts. It is then restored for the dot, the thumb shadow, the
 * platform bar and the thumb label, and moved to the centre again for the side icons.
 * setProgressDrawable swaps the progress clip layer for a PercentClipDrawable, whose percent is
 * recomputed whenever the size or the thumb changes. Colours come from ReadThemeUtils at
 * construction, and setDotPercent re-applies them.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.SeekBar;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.util.ReadThemeUtils;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.drawable.PercentClipDrawable;

/**
 * IreaderSeekBar2
 * 阅读SeekBar
 */
public class IreaderSeekBar2 extends SeekBar {

    /**
     * Widens the accepted touch area on each side of the thumb when thumbTouchOnly is set.
     */
    int              touchSlop;

    Paint            bgPaint;
    protected Paint  textPaint;
    private Paint    dotPaint;
    Drawable         thumbDrawable;

    boolean          showThumbText;
    /**
     * Drawn behind everything else and stretched to the whole content area; set to null to skip
     * it.
     */
    Drawable         secondLoadingDrawable = APP.getResources().getDrawable(R.drawable.seek_bar_second_loading);

    boolean          thumbTouchOnly        = false;

    /**
     * Subtracted from the track height before the track is drawn.
     */
    int              trackInset            = Util.dipToPixel2(2);
    boolean          showTrack             = false;
    private Rect     bounds                = new Rect();
    private Drawable leftDrawable;
    private Drawable rightDrawable;
    private String   leftText;
    private String   rightText;
    private int      trackHeight;
    /**
     * Inward distance from each content edge to the side texts and icons.
     */
    private int      labelOffset           = Util.dipToPixel2(6);
    private String   customLabel;
    /**
     * Stored only by setMin and added to the progress shown on the thumb; the platform minimum is
     * never changed.
     */
    private int      minValue;
    private boolean  showDot;
    /**
     * Zero or below selects the default dot position and adds 6dp to the width used to centre the
     * thumb text.
     */
    private int dotPercent;

    /**
     * thumbDrawable and clipDrawable have no initializers. Any value set by the overridden setters
     * while the SeekBar constructor runs therefore survives the field initializers that follow it.
     */
    private PercentClipDrawable clipDrawable;

    public IreaderSeekBar2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    public IreaderSeekBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public IreaderSeekBar2(Context context) {
        super(context);
        initPaints(context);

    }

    /**
     * Runs only with a zero thumb offset and a thumb that has width. Example: content width 400
     * and thumb 40 give 1 - 0.1 = 0.9, so the percent is (int)(9000 + 0.5) = 9000.
     */
    private void updateClipOffset() {
        if (clipDrawable != null && getThumbOffset() == 0 && getThumb() != null && getThumb().getIntrinsicWidth() > 0) {
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            float offSet = 1 - ((getThumb().getIntrinsicWidth()) * 1f / width);
            float percent = (10000 * offSet + 0.5f);
            clipDrawable.setPercent((int) percent);
        }
    }

    /**
     * The text is progress plus minValue unless customLabel is non-empty. The horizontal offset
     * uses int arithmetic, so halving truncates: a 60px thumb, 18px extra and 30px text give
     * (60+18-30)/2 = 24. The baseline sits half the text height below the view's vertical centre.
     */
    private void drawThumbText(Canvas canvas) {
        if (thumbDrawable != null && showThumbText) {
            String thumbText = getProgress() + minValue + "";
            if (!TextUtils.isEmpty(customLabel)) {
                thumbText = customLabel;
            }
            textPaint.getTextBounds(thumbText, 0, thumbText.length(), bounds);
            int thumbWidth = thumbDrawable.getIntrinsicWidth();
            float x = (thumbWidth + (dotPercent <= 0 ? Util.dipToPixel2(6): 0) - bounds.width()) / 2;
            float y = getHeight() / 2f + bounds.height() / 2f;
            canvas.drawText(thumbText, thumbDrawable.getBounds().left + x, y, textPaint);
        }
    }

    /**
     * With no dotPercent, x is 75% of the full view width minus 15dp. Otherwise x is dotPercent%
     * of the view width minus 1.5dp, e.g. width 1000 and 40 give 400 - 1.5dp. The dot is a
     * 3dp-radius outline on the vertical centre.
     */
    private void drawDot(Canvas canvas){
        if(dotPaint != null && showDot){
            float x,y;
            float yOffset = Util.dipToPixel2(3)/2f;
            if(dotPercent <= 0){
                x = getWidth()*0.75f;
                y = Util.dipToPixel2(15);
            }else {
                x = getWidth()*(dotPercent*1.0f/100);
                y = yOffset;
            }
            canvas.drawCircle(x - y, getHeight() >> 1,Util.dipToPixel2(3),dotPaint);
        }
    }

    /**
     * Height comes from trackHeight if positive, else from the thumb's intrinsic height. Unary
     * minus binds before >>, so a content width of 301 spans -151 to 150. The corner radius is
     * half the height before the inset.
     */
    private void drawTrack(Canvas canvas) {
        int radis = thumbDrawable != null ? thumbDrawable.getIntrinsicHeight() : 0;
        if (trackHeight > 0) {
            radis = trackHeight;
        }
        RectF trackRect = new RectF(-(getWidth() - getPaddingLeft() - getPaddingRight()) >> 1, -(radis - trackInset) >> 1
                , (getWidth() - getPaddingLeft() - getPaddingRight()) >> 1, (radis - trackInset) >> 1);
        canvas.drawRoundRect(trackRect, radis / 2, radis / 2, bgPaint);
    }

    /**
     * The bounds are refreshed on every call, but the icon is drawn only while progress/max is
     * below 0.95.
     */
    private void drawRightDrawable(Canvas canvas) {
        if (rightDrawable != null) {
            int rightOffset = -labelOffset + ((getWidth() - getPaddingLeft() - getPaddingRight()) >> 1);
            rightDrawable.setBounds(rightOffset - rightDrawable.getIntrinsicWidth(), -rightDrawable.getIntrinsicHeight() >> 1, rightOffset,
                    rightDrawable.getIntrinsicHeight() >> 1);
            if ((getProgress() * 1.0f / getMax()) < 0.95f) {
                rightDrawable.draw(canvas);
            }
        }
    }

    /**
     * Mirrors the right icon: its left edge sits labelOffset inside the left content edge, and it
     * is drawn only while progress/max is above 0.05.
     */
    private void drawLeftDrawable(Canvas canvas) {
        if (leftDrawable != null) {
            int left = labelOffset - ((getWidth() - getPaddingLeft() - getPaddingRight()) >> 1);
            leftDrawable.setBounds(left, -leftDrawable.getIntrinsicHeight() >> 1,
                    left + leftDrawable.getIntrinsicWidth(), leftDrawable.getIntrinsicHeight() >> 1);
            if ((getProgress() * 1.0f / getMax()) > 0.05f) {
                leftDrawable.draw(canvas);
            }
        }
    }

    /**
     * (-top - bottom)/2 puts the text roughly centred on the translated origin. Example: top -30
     * and bottom 8 give a baseline of 15 - 4 = 11.
     */
    private void drawLeftText(Canvas canvas) {
        if (TextUtils.isEmpty(leftText)) {
            return;
        }
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        int baseY = (int) ((-fontMetrics.top / 2) - (fontMetrics.bottom / 2));
        int baseX = labelOffset - ((getWidth() - getPaddingLeft() - getPaddingRight()) >> 1);
        if ((getProgress() * 1.0f / getMax()) > 0.05f) {
            canvas.drawText(leftText, baseX, baseY, textPaint);
        }
    }

    /**
     * The text is shifted left by the text size, not by its measured width, so long strings can
     * pass the right edge.
     */
    private void drawRightText(Canvas canvas) {
        if (TextUtils.isEmpty(rightText)) {
            return;
        }
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        int baseY = (int) ((-fontMetrics.top / 2) - (fontMetrics.bottom / 2));
        int baseX = -labelOffset + ((getWidth() - getPaddingLeft() - getPaddingRight()) >> 1);
        if ((getProgress() * 1.0f / getMax()) < 0.95f) {
            canvas.drawText(rightText, baseX - textPaint.getTextSize(), baseY, textPaint);
        }

    }

    /**
     * textPaint and dotPaint are built only when still null. bgPaint is always rebuilt.
     */
    private void initPaints(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(ReadThemeUtils.getCurrentBackgroundColor());

        if (textPaint == null) {
            textPaint = new Paint();
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(Util.dipToPixel2(10));
            textPaint.setColor(ReadThemeUtils.getCurrentOpaqueColor());
        }


        if(dotPaint == null){
            dotPaint = new Paint();
            dotPaint.setAntiAlias(true);
            dotPaint.setColor(ReadThemeUtils.getCurrentColorWithAlpha(0.15f));
            dotPaint.setStrokeWidth(Util.dipToPixel2(1));
            dotPaint.setStyle(Paint.Style.STROKE);
        }

    }

    /**
     * Uses the "theme_bg2" colours and a fixed resource colour for the text; it does not
     * invalidate.
     */
    private void applyTheme() {
        if (bgPaint != null) {
            bgPaint.setColor(ReadThemeUtils.getBackgroundColorForTheme("theme_bg2"));
        }
        if (textPaint != null) {
            textPaint.setColor(getResources().getColor(R.color.share_idea_style1_color));
        }
        if(dotPaint != null){
            dotPaint.setColor(ReadThemeUtils.getColorForThemeWithAlpha("theme_bg2",0.15f));
        }
    }

    /**
     * Loads the shadow drawable on every draw. The translation matches the space where the
     * platform draws the thumb, and the bounds grow by a sixth of the thumb width on each side,
     * e.g. 10px for a 60px thumb.
     */
    void drawThumbShadow(Canvas canvas) {
        if (thumbDrawable != null && bgPaint != null) {
            int save = canvas.save();
            Drawable shadowDrawable = getResources().getDrawable(R.drawable.ic_read_thumb_shadow);
            int round = thumbDrawable.getIntrinsicWidth() / 6;
            canvas.translate(getPaddingLeft() - getThumbOffset(), getPaddingTop());
            shadowDrawable.setBounds(thumbDrawable.getBounds().left - round, thumbDrawable.getBounds().top - round, thumbDrawable.getBounds().right + round, thumbDrawable.getBounds().bottom + round);
            shadowDrawable.draw(canvas);
            canvas.restoreToCount(save);
        }

    }

    public void setDotVisible(boolean visible){
        this.showDot = visible;
    }

    /**
     * Unlike the other setters, this one triggers a redraw itself.
     */
    public void setBgColor(int bgColor) {
        bgPaint.setColor(bgColor);
        invalidate();
    }

    public void setLabelOffset(int labelOffset) {
        this.labelOffset = labelOffset;
    }

    public void setThumbTouchOnly(boolean thumbTouchOnly) {
        this.thumbTouchOnly = thumbTouchOnly;
    }

    public void setLeftDrawable(Drawable leftDrawable) {
        this.leftDrawable = leftDrawable;
    }

    /**
     * The draw order sets the stacking: the background and track sit under the dot and shadow,
     * which sit under the platform bar; the thumb text and side icons are painted on top.
     */
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        // Moves the origin to the centre of the padded content area, which the centred helpers
        // assume.
        canvas.translate((getWidth() - getPaddingLeft() - getPaddingRight()) >> 1, (getHeight() - getPaddingTop() - getPaddingBottom()) >> 1);
        if (secondLoadingDrawable != null) {
            secondLoadingDrawable.setBounds(-(getWidth() - getPaddingLeft() - getPaddingRight()) >> 1, -(getHeight() - getPaddingTop() - getPaddingBottom()) >> 1
                    , (getWidth() - getPaddingLeft() - getPaddingRight()) >> 1, (getHeight() - getPaddingTop() - getPaddingBottom()) >> 1);
            secondLoadingDrawable.draw(canvas);
        }
        if (showTrack) {
            drawTrack(canvas);
        }
        drawLeftText(canvas);
        drawRightText(canvas);
        // Restored so that the dot, shadow and platform drawing use view coordinates, since super
        // applies its own padding.
        canvas.restore();

        drawDot(canvas);
        drawThumbShadow(canvas);
        super.onDraw(canvas);
        drawThumbText(canvas);

        // Re-centres the canvas so the side icons are painted above the platform bar.
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        canvas.translate((getWidth() - getPaddingLeft() - getPaddingRight()) >> 1, (getHeight() - getPaddingTop() - getPaddingBottom()) >> 1);

        drawLeftDrawable(canvas);
        drawRightDrawable(canvas);

        canvas.restore();

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The clip percent depends on the width, so it is recomputed after every resize.
        updateClipOffset();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        // Only ACTION_DOWN is filtered. Once a press starts within the thumb, the moves and up
        // events pass through to super.
        if (thumbTouchOnly && event.getAction() == MotionEvent.ACTION_DOWN && thumbDrawable != null) {
            // Thumb bounds are relative to the padded origin less the thumb offset, so the padding
            // is added and the offset subtracted to compare against event coordinates.
            if (x > thumbDrawable.getBounds().right + getPaddingLeft() - getThumbOffset() + touchSlop
                    || x < thumbDrawable.getBounds().left + getPaddingLeft() - getThumbOffset() - touchSlop) {
                return false;
            }
        }
        return super.onTouchEvent(event);
    }

    public void setLeftText(String content) {
        this.leftText = content;
    }

    public void setShowTrack(boolean show) {
        this.showTrack = show;
    }

    public void setShowThumbText(boolean showText) {
        this.showThumbText = showText;
    }

    @Override
    public void setMin(int value) {
        // The value is not passed to super, so the progress range stays as the platform has it.
        this.minValue = value;
    }

    @Override
    public void setProgressDrawable(Drawable d) {
        // Any failure, including the reflective read, is swallowed, and the original drawable
        // still goes to super.
        try {
            if (d instanceof LayerDrawable) {
                Drawable drawable = ((LayerDrawable) d).findDrawableByLayerId(android.R.id.progress);
                if (drawable instanceof ClipDrawable) {
                    ClipDrawable origin = (ClipDrawable) drawable;
                    Drawable inner;
                    // Older platforms have no getter for the wrapped drawable, so the field is
                    // read reflectively.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        inner = origin.getDrawable();
                    } else {
                        inner = (Drawable) Util.getField(origin, "mDrawable");
                    }

                    if (inner != null) {
                        // Keeps the left gravity and horizontal clipping, and replaces the
                        // progress layer in place inside the same LayerDrawable.
                        PercentClipDrawable seekClipDrawable = new PercentClipDrawable(inner, Gravity.LEFT, ClipDrawable.HORIZONTAL);
                        ((LayerDrawable) d).setDrawableByLayerId(android.R.id.progress, seekClipDrawable);
                        this.clipDrawable = seekClipDrawable;
                        updateClipOffset();
                        LOG.I("SeekClipDrawable", "seekClipDrawable: set");
                    }
                }
            }
        } catch (Throwable e) {
        }

        super.setProgressDrawable(d);
    }

    @Override
    public void setThumb(Drawable thumb) {
        // A null thumb is not passed to super, so the platform keeps its previous thumb. Clearing
        // thumbDrawable still turns off the thumb text, the shadow and the touch limit.
        thumbDrawable = thumb;
        if (thumbDrawable != null) {
            super.setThumb(thumb);
        }
        setThumbOffset(0);
        // Re-runs the size logic with the current dimensions so the clip percent reflects the new
        // thumb.
        onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
    }

    public void setDotPercent(int dotPercent){
        this.dotPercent = dotPercent;
        // Re-applies the theme colours to all three paints.
        applyTheme();
    }

    public void setRightDrawable(Drawable rightDrawable) {
        this.rightDrawable = rightDrawable;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
    }

    public void setTrackHeight(int trackHeight) {
        // Zero or below falls back to the thumb's intrinsic height.
        this.trackHeight = trackHeight;
    }

    public void setCustomLabel(String label) {
        this.customLabel = label;
    }

    public void setSecondLoadingDrawable(Drawable secondLoadingDrawable) {
        // Null removes the background layer from onDraw.
        this.secondLoadingDrawable = secondLoadingDrawable;
    }
}
