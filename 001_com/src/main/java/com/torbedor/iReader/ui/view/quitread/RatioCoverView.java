package com.torbedor.iReader.ui.view.quitread;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/** A cover picture whose height follows its width: height = width / ratio. */
public class RatioCoverView extends ImageView {
    private float ratio;

    public RatioCoverView(Context context) {
        super(context);
    }

    public RatioCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the width to height ratio; 0 leaves the height to the layout. */
    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    /** Sets the cover. */
    public void setCover(Drawable cover) {
        setImageDrawable(cover);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (ratio > 0) {
            int width = getMeasuredWidth();
            setMeasuredDimension(width, (int) (width / ratio));
        }
    }
}
