package com.galtedor.adsdk.view.imageview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The ad mark of an ad: shows the mark's drawable (see LogoUtils).
 */
public class ImageTextView extends AppCompatImageView {

    public ImageTextView(Context context) {
        super(context);
    }

    public ImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageText(int drawableRes) {
        if (drawableRes != 0) {
            setImageResource(drawableRes);
        }
    }
}
