/*
 * A seek bar that, on API levels below 23, moves its thumb down after each layout so the thumb
 * sits vertically centred. The height used for this is read from the platform's private mMaxHeight
 * field, and 48 is used if that read fails.
 */
package com.torbedor.iReader.read.TtsNew.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

public class ThumbOffSetSeekBar extends NoRequestLayoutSeekBar {

    /**
     * The field initializer runs after the super constructor returns, so the reflected value is
     * captured once, at construction.
     */
    private final int mMaxHeight = getMaxHeight();

    public ThumbOffSetSeekBar(Context context) {
        this(context, null);
    }

    public ThumbOffSetSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThumbOffSetSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 修正6.0以下系统中thumb的垂直偏移，只在thumb的top为0时修改一次
     */
    private void setOffset() {
        if (Build.VERSION.SDK_INT < 23) {
            Drawable d = getThumb();
            if (d != null) {
                int top = d.getBounds().top;
                // A top of 0 means the thumb has not been shifted yet; after the shift, later
                // layouts leave it alone.
                if (top == 0) {
                    int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
                    int mMaxHeight_ = Math.min(mMaxHeight, availableHeight);
                    int iconHeight = d.getIntrinsicHeight();

                    int offset;
                    // With 100 px available and a max of 48, a 60 px icon gives (100 - 60) / 2 =
                    // 20, and a 30 px icon gives (100 - 48) / 2 = 26.
                    if (iconHeight > mMaxHeight_) {
                        offset = (availableHeight - iconHeight) / 2;
                    } else {
                        offset = (availableHeight - mMaxHeight_) / 2;
                    }
                    int offset_ = top + offset;
                    //The drawable's bounds rect is optionally set by the user
                    d.getBounds().top = offset_;
                }
            }
        }
    }

    @Override
    public int getMaxHeight() {
        int maxHeight = 48;
        try {
            // If the field is missing, throws, or holds 0, the method returns 48.
            maxHeight = (Integer) Util.getField(this, "mMaxHeight");
        } catch (Exception e) {
            LOG.e(e);
            maxHeight = 48;
        }
        return maxHeight != 0 ? maxHeight : 48;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // This runs after super.onLayout, so the thumb bounds set during layout exist before they
        // are shifted.
        setOffset();
    }
}
