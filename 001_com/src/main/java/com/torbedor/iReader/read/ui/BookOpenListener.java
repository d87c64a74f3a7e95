package com.torbedor.iReader.read.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.tools.Util;

/**
 * The popup the engine asks for over the page (a note's text): a card over the reading view, closed by a tap on the
 * shade around it or the back key. The callback hears when it shows and when it is gone.
 */
class BookOpenListener {
    interface Callback {
        void onShow();

        void onDismiss();
    }

    private final Activity activity;
    private final ViewGroup container;
    private FrameLayout shade;
    private Callback callback;

    BookOpenListener(Activity activity, ViewGroup container, BaseBook book) {
        this.activity = activity;
        this.container = container;
    }

    void setCallback(Callback callback) {
        this.callback = callback;
    }

    void show(String text) {
        if (activity == null || container == null || isShowing()) {
            return;
        }
        shade = new FrameLayout(activity);
        shade.setBackgroundColor(0x66000000);
        shade.setOnClickListener(v -> dismiss());
        TextView card = new TextView(activity);
        int padding = Util.dipToPixel2(16);
        card.setPadding(padding, padding, padding, padding);
        card.setBackgroundColor(Color.WHITE);
        card.setTextColor(0xFF222222);
        card.setText(text);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        params.leftMargin = params.rightMargin = padding;
        shade.addView(card, params);
        container.addView(shade, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (callback != null) {
            callback.onShow();
        }
    }

    boolean isShowing() {
        return shade != null && shade.getParent() != null;
    }

    /** The back key closes the popup (taken); other keys go on to the page. */
    boolean handleKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && isShowing()) {
            dismiss();
            return true;
        }
        return false;
    }

    void dismiss() {
        if (!isShowing()) {
            return;
        }
        container.removeView(shade);
        shade = null;
        if (callback != null) {
            callback.onDismiss();
        }
    }
}
