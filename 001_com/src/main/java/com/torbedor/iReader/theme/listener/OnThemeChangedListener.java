package com.torbedor.iReader.theme.listener;

/**
 * Told when the theme changes, to redraw with ThemeManager's colours and drawables.
 */
public interface OnThemeChangedListener {
    void onThemeChanged(boolean changed);
}
