/*
 * Callback for a view click, carrying a source type, the width and height, a click area type and a
 * time value.
 */
package com.peldedex.adcode;

import android.view.View;

public interface ViewClickListener {
    void onViewClick(View view, int sourceType, final int width, final int height, final int clickAreaType, final long time);
}
