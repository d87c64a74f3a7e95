package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The spinning progress ring of the progress dialog, in the colour of the current theme.
 */
public class MaterialProgressBar extends ProgressBar {

    public MaterialProgressBar(Context context) {
        super(context);
    }

    public MaterialProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgressColor(int color) {
        setIndeterminateTintList(ColorStateList.valueOf(color));
        setProgressTintList(ColorStateList.valueOf(color));
    }
}
