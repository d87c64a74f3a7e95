package com.torbedor.iReader.ui.fragment.base;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The full-screen frame a screen lays its cover fragments in (CoverFragmentManager.startFragment(fragment, root)).
 */
public class CoverFrameLayout extends FrameLayout {
    public CoverFrameLayout(Context context) {
        super(context);
    }
}
