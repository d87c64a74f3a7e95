package com.torbedor.iReader.theme.listener;

/** A view or screen that redraws itself when the theme changes. */
public interface OnThemeChangedListener {
    void onThemeChanged(boolean changed);
}
