package com.torbedor.iReader.ui.view.bookCityWindow;

/**
 * Told of a call of the book city page's script to its window (JSON: "before_close", "callback",
 * "data", "location").
 */
public interface BookCityJsListener {
    void onJsCall(String json);
}
