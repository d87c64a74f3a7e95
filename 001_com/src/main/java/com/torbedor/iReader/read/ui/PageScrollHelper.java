package com.torbedor.iReader.read.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.torbedor.iReader.tools.Util;

/**
 * Shows content taller than the page (a long image of the book, ...) over the reading screen in a
 * popup the reader scrolls; refresh lays it out again after the screen changed size.
 */
public class PageScrollHelper {

    private final View parent;
    private final ScrollView scrollView;
    private final PopupWindow popup;

    public PageScrollHelper(Context context, View parent, View content) {
        this.parent = parent;
        scrollView = new ScrollView(context);
        Util.removeView(content);
        scrollView.addView(content);
        popup = new PopupWindow(scrollView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
    }

    public void show() {
        popup.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    public void dismiss() {
        popup.dismiss();
    }

    /** Fits the popup to the parent's size again and scrolls to y. */
    public void refresh(int y) {
        if (popup.isShowing()) {
            popup.update(0, 0, parent.getWidth(), parent.getHeight());
        }
        scrollView.scrollTo(0, y);
    }
}
