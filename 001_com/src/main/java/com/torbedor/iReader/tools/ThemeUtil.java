package com.torbedor.iReader.tools;

import android.graphics.drawable.Drawable;

import com.torbedor.iReader.theme.loader.ThemeManager;
import com.vellelor.iReaderFree.R;

/** The current skin's page and title bar backgrounds (ThemeManager answers with the skin's or the app's own). */
public class ThemeUtil {

    public static Drawable getThemeBackground() {
        return ThemeManager.getInstance().getDrawable(R.drawable.theme_page_background_ui);
    }

    public static Drawable getTitleBarBackground() {
        return ThemeManager.getInstance().getDrawable(R.drawable.theme_title_bar_background_ui);
    }
}
