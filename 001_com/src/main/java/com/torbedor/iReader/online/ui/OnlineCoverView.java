package com.torbedor.iReader.online.ui;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A page of the online pages' stack (OnlineCoverViewContainer, which slides pages in over each
 * other): a web page with its loading bar filling the page.
 */
public class OnlineCoverView extends FrameLayout {

    public OnlineCoverView(Context context) {
        super(context);
        addView(new ProgressWebView(context), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
