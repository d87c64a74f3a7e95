package com.milavex.sdk.base.view.gif;

import android.content.Context;
import android.widget.ImageView;

/**
 * The image view of ad icons, which may be animated.
 */
public class GifImageView2 extends ImageView {
    public GifImageView2(Context context) {
        super(context);
    }

    public GifImageView2(Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
}
