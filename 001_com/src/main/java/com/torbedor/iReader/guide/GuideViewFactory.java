package com.torbedor.iReader.guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Makes the view of a guide from its layout; the guide is laid over the screen (in a
 * GuidePopupWindow or on the window's decor view), so it has no parent yet.
 */
public class GuideViewFactory {

    public static View inflate(Context context, int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    public static View createGuideView(Context context, int layoutId) {
        return inflate(context, layoutId);
    }
}
