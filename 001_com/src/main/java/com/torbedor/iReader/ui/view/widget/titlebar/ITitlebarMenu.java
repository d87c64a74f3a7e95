package com.torbedor.iReader.ui.view.widget.titlebar;

/**
 * Marks a view that stands in a title bar's menu area.
 */
public interface ITitlebarMenu {
}
