package com.torbedor.iReader.cartoon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** A cartoon page's picture, over which the page's comments (danmu) scroll while it is shown. */
public class ZoomImageView extends ImageView {

    public ZoomImageView(Context context) {
        super(context);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean canShowDanmu() {
        return isShown();
    }

    /** The comments moved: drawn again with the next frame. */
    public void invalidateDanmu() {
        postInvalidateOnAnimation();
    }
}
