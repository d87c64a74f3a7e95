package com.torbedor.iReader.read.ui;

import android.app.Activity;
import android.view.View;

import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.read.Book.BaseBook;

/**
 * Keeps the page still under what covers it: a bottom dialog shown over the page pauses auto scroll (the engine
 * resumes it when asked) and ends a text selection; a page view left moved up by a panel slides back.
 */
class BookPresenterHelper {
    static final long SLIDE_BACK_MS = 200;

    private final View bookView;
    private final HighLighter highLighter;
    private final LayoutCore layoutCore;

    BookPresenterHelper(Activity activity, View bookView, HighLighter highLighter, LayoutCore layoutCore, BaseBook book) {
        this.bookView = bookView;
        this.highLighter = highLighter;
        this.layoutCore = layoutCore;
    }

    void onDialogShown() {
        if (layoutCore != null && layoutCore.mIsAutoScrolling) {
            layoutCore.onSuspendAutoScroll();
        }
        if (highLighter != null) {
            highLighter.clearPicture();
        }
    }

    /** direction > 0: the page view slides back to its place; else it is put there at once. */
    void adjustTranslation(int direction) {
        if (bookView == null || bookView.getTranslationY() == 0) {
            return;
        }
        if (direction > 0) {
            bookView.animate().translationY(0).setDuration(SLIDE_BACK_MS).start();
        } else {
            bookView.setTranslationY(0);
        }
    }
}
