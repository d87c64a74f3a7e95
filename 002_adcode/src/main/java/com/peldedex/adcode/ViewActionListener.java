package com.peldedex.adcode;

import android.view.View;

/**
 * Hears an own ad's view come on and off the screen (AdContext, ViewAttachListener).
 */
public interface ViewActionListener {
    void onViewShown(View view);

    void onViewHidden(View view);
}
