package com.torbedor.iReader.bookshelf.ui.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** A guide laid over a screen; a tap takes it away. */
public class GuideView extends FrameLayout {

    public GuideView(Context context) {
        super(context);
        setOnClickListener(v -> dismiss());
    }

    public void dismiss() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
