package com.torbedor.iReader.theme.listener;

/**
 * The progress of ThemeManager.setThemeMode.
 */
public interface ThemeListener {
    void onStart();

    void onSuccess();

    void onFailed();
}
