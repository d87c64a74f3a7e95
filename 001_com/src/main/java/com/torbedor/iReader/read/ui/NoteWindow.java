package com.torbedor.iReader.read.ui;

import android.view.View;
import android.view.ViewGroup;

/** The view showing one of the reader's notes over the page, until the reader lets it go. */
public class NoteWindow {
    private View view;

    public NoteWindow(View view) {
        this.view = view;
    }

    /** Takes the note's view off the page. */
    public void release() {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
    }
}
