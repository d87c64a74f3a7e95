package com.torbedor.iReader.read.ui;

/**
 * What the reading screen is told about from outside the book: the night setting changed.
 */
public interface BookBrowserListener {
    void onNightChanged();
}
