package com.torbedor.iReader.theme.listener;

/** A screen part that registers theme listeners with its view factory. */
public interface IAddThemeView {
    void addThemeView(OnThemeChangedListener listener);
}
