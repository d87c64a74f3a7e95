package com.peldedex.adcode;

import android.view.View;

/**
 * An ad that hands out the view to put on screen.
 */
public interface AdViewProvider {
    View getView();
}
