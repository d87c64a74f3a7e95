package com.torbedor.iReader.ui.view.widget.titlebar;

import androidx.annotation.ColorInt;

/**
 * Marks a view that stands in a title bar's menu area; the title bar tints it with its colour.
 */
public interface ITitlebarMenu {
    void setColorFilter(@ColorInt int color);
}
