package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A line of a list page that starts with an icon; subclasses load the icon (setIconDrawable).
 */
public class ItemLineView extends LinearLayout {

    private final ImageView iconView;

    public ItemLineView(Context context) {
        this(context, null);
    }

    public ItemLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        iconView = new ImageView(context);
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        addView(iconView, 0, new LayoutParams(size, size));
    }

    public void setIconDrawable(Drawable drawable) {
        iconView.setImageDrawable(drawable);
    }
}
