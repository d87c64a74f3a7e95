package com.torbedor.iReader.ui.view.bookCityWindow;

/** Told of the book city page's info (JSON, its "url" the page to go on to; empty: none). */
public interface BookCityListener {
    void onCityInfo(String cityInfo);
}
