/*
 * Draws a seek bar thumb as a pill-shaped rounded rectangle in the thumb color, with an optional
 * progress string centred inside it. The owner sets the text through setCurrentProgressText and
 * the fill through setThumbColor. Every setBounds call, including the one made by setPressed, is
 * passed on to the registered OnBoundChangedListener, so the listener can follow where the thumb
 * sits.
 */
package com.torbedor.iReader.read.TtsNew.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.tools.Util;

/**
 * 定制播放器进度拖动滑块，包含文本信息
 */
public class PlayerSeekBarThumbDrawable extends Drawable {
    private final Paint mPaint;
    private final Paint mPaintText;
    private final Paint mStrokePaint;

    private RectF mRect;
    private String mCurrentProgressText;
    private int mThumbColor;

    // 滑块bound变化
    private OnBoundChangedListener mOnBoundChangedListener;

    /**
     * Text paint uses a 10 dip size and the color_text resource. The fill paint gets its color
     * only from setThumbColor, so call that before the first draw.
     */
    public PlayerSeekBarThumbDrawable(Context context) {
        mPaint = new Paint();
        mPaint.setFlags(Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
        mPaintText = new Paint();
        mPaintText.setFlags(Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
        mPaintText.setTextSize(Util.dipToPixel(context, 10));
        mPaintText.setColor(context.getResources().getColor(R.color.color_text));

        mStrokePaint = new Paint();
        mStrokePaint.setColor(0xFF60A6F8);
        mStrokePaint.setStyle(Paint.Style.STROKE);

        mRect = new RectF();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        mRect.set(getBounds().left, getBounds().top, getBounds().right, getBounds().bottom);

        // Half the height as corner radius makes both ends fully round: a 20 px tall thumb gets
        // radius 10, which gives semicircular ends.
        float radius = mRect.height() / 2;
        canvas.drawRoundRect(mRect, radius, radius, mPaint);

        // 计算文本基线
        Paint.FontMetrics fm = mPaintText.getFontMetrics();
        // Shifts the baseline so the glyph box between top and bottom is centred on the rect. For
        // example, with top -12 and bottom 3 the offset is 15/2 - 3 = 4.5, and the box spans
        // centerY - 7.5 to centerY + 7.5.
        float mBaseLine = (fm.bottom - fm.top) / 2 - fm.bottom;
        float y = mRect.centerY() + mBaseLine;

        if (!TextUtils.isEmpty(mCurrentProgressText)) {
            float fontWidth = mPaintText.measureText(mCurrentProgressText);
            // Centres the measured text horizontally inside the thumb.
            float fontX = mRect.left + (mRect.width() - fontWidth) / 2;
            canvas.drawText(mCurrentProgressText, fontX, y, mPaintText);
        }

    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
    }


    public String getCurrentProgressText() {
        return mCurrentProgressText;
    }

    @Override
    public int getIntrinsicHeight() {
        return Util.dipToPixel2(20);
    }

    @Override
    public int getIntrinsicWidth() {
        return Util.dipToPixel2(74);
    }

    @Override
    public int getOpacity() {
        // Translucent because the rounded ends leave transparent corners.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        // The listener runs after super, so getBounds already holds the new values when it is
        // called.
        super.setBounds(left, top, right, bottom);
        if (mOnBoundChangedListener != null) {
            mOnBoundChangedListener.onBoundChanged(left, top, right, bottom);
        }
    }

    /**
     * With isInvalidate false only the text is stored, and it appears on the next redraw someone
     * else triggers.
     */
    public void setCurrentProgressText(String text, boolean isInvalidate) {
        this.mCurrentProgressText = text;
        if (isInvalidate) {
            invalidateSelf();
        }
    }

    public void setOnBoundChangedListener(OnBoundChangedListener onBoundChangedListener) {
        this.mOnBoundChangedListener = onBoundChangedListener;
    }

    public void setPressed() {
        // Re-applies the current bounds so the listener is notified again with unchanged values,
        // then redraws.
        setBounds(getBounds());
        invalidateSelf();
    }

    public void setThumbColor(int argb) {
        mThumbColor = argb;
        mPaint.setColor(argb);
    }

    public interface OnBoundChangedListener {
        void onBoundChanged(int left, int top, int right, int bottom);
    }
}
