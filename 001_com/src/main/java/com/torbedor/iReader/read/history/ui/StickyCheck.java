/*
 * Tells which child views are sticky headers and their view type.
 */
package com.torbedor.iReader.read.history.ui;

import android.view.View;

public interface StickyCheck {
    boolean isSticky(View view);
    int getStickyViewType();
}
