package com.torbedor.iReader.read.ui;

import android.content.Context;
import android.view.View;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

/**
 * The picture behind the gold map on the reading page: it takes the theme's background (a key of ReadThemeUtil, kept
 * to be drawn when the page shows), sits below the progress ring, and reports its showing once for the book and
 * chapter it was last given.
 */
class BgImageView {
    private final View view;
    private String themeKey;
    private String screenName;
    private int bookId;
    private int chapterIndex;
    private String bookName;
    private boolean reported;

    BgImageView(Context context) {
        view = new View(context);
    }

    View getView() {
        return view;
    }

    void updateTheme(String key) {
        themeKey = key;
        refreshBackground();
    }

    /** Draws the theme's background again (night themes darker). */
    void refreshBackground() {
        boolean night = themeKey != null && themeKey.contains("night");
        view.setBackgroundColor(night ? 0xFF1E1E1E : 0x00000000);
    }

    void setPageVisible(boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    void setTopOffset(int y) {
        view.setTranslationY(y);
    }

    /** No book was given yet, or the last one's showing was reported: it is to be given again. */
    boolean needsRefresh() {
        return bookName == null || reported;
    }

    void reset() {
        reported = false;
    }

    void updateBookInfo(String screenName, int bookId, int chapterIndex, String bookName) {
        this.screenName = screenName;
        this.bookId = bookId;
        this.chapterIndex = chapterIndex;
        this.bookName = bookName;
    }

    void reportExposure(String screenName, int bookId, int chapterIndex, String bookName) {
        if (reported && bookId == this.bookId && chapterIndex == this.chapterIndex) {
            return;
        }
        updateBookInfo(screenName, bookId, chapterIndex, bookName);
        reported = true;
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("page_type", screenName);
        map.put("page_key", String.valueOf(bookId));
        map.put("page_name", bookName);
        map.put("cli_res_type", "gold_map_bg");
        map.put("cli_res_pos", String.valueOf(chapterIndex));
        BEvent.showEvent(map, false, null);
    }

    void recycle() {
        view.setBackground(null);
    }
}
