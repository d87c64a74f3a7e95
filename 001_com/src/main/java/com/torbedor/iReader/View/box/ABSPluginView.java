package com.torbedor.iReader.View.box;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.torbedor.iReader.tools.Util;

/**
 * Base of the settings rows of the reader's windows (check line, aliquots, seek bars): a LinearLayout that a subclass
 * fills in init (called from the constructor), the subject and value colours it lays on its texts, and the background
 * the layout gave it (android:background), laid again once the row is bound.
 */
public abstract class ABSPluginView extends LinearLayout {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    protected int mSubjectColor;
    protected int mValueColor;
    protected int mBackgroundId;

    public ABSPluginView(Context context) {
        this(context, null);
    }

    public ABSPluginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    protected void init(Context context, AttributeSet attrs, int defStyle) {
        if (attrs != null) {
            mBackgroundId = attrs.getAttributeResourceValue(ANDROID_NS, "background", 0);
        }
    }

    public void setSubjectColor(int color) {
        mSubjectColor = color;
    }

    protected int dpToPx(int dp) {
        return Util.dipToPixel(getContext(), dp);
    }
}
