package com.torbedor.iReader.View.box;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

/** The reader menu's seek bar: a background drawable drawn along the whole track under the progress and thumb. */
public class IreaderSeekBar extends SeekBar {
    private Drawable mBackgroundDrawable;

    public IreaderSeekBar(Context context) {
        super(context);
    }

    public IreaderSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmBackgroundDrawable(Drawable drawable) {
        mBackgroundDrawable = drawable;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        if (mBackgroundDrawable != null) {
            mBackgroundDrawable.setBounds(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            mBackgroundDrawable.draw(canvas);
        }
        super.onDraw(canvas);
    }
}
