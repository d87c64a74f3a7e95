package com.torbedor.iReader.toolbar;

/** A screen that fills its toolbar (title, menu) once the toolbar exists. */
public interface IToolbar {
    void assembleToolbar();
}
