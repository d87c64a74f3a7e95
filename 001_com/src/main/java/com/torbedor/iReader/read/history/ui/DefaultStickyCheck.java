package com.torbedor.iReader.read.history.ui;

import android.view.View;

/**
 * Reads the row view's tag as a Boolean; a row whose tag is null or not a Boolean throws during
 * unboxing or casting, so every row must carry one.
 */
public class DefaultStickyCheck implements StickyCheck {
    @Override
    public boolean isSticky(View view) {
        return (boolean) view.getTag();
    }

    @Override
    public int getStickyViewType() {
        // view type of the sticky header items
        return 4;
    }
}
