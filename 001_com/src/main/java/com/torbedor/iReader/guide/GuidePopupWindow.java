package com.torbedor.iReader.guide;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * The popup a guide is shown in: its content fills the popup, which the guide managers size and
 * place. gravity records where a guide sits on the screen (0 when the guide does not say), so the
 * screen showing it can tell which guide is up.
 */
public class GuidePopupWindow extends PopupWindow {
    public int gravity;

    public GuidePopupWindow(View contentView) {
        super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
