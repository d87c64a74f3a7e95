package com.torbedor.iReader.read.ui;

import android.content.Context;
import android.widget.FrameLayout;

/** The view a chapter-end ad is shown in, kept by the reader per ad source. */
public class ChapterAdView extends FrameLayout {
    public ChapterAdView(Context context) {
        super(context);
    }
}
