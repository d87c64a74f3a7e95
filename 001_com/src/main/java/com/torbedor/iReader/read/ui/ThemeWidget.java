package com.torbedor.iReader.read.ui;

/**
 * A widget on the reading screen that follows the reading theme: told when the theme changed.
 */
public interface ThemeWidget {
    void onThemeChanged();
}
