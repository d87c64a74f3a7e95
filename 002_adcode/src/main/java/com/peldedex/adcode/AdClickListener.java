package com.peldedex.adcode;

import android.view.View;

/**
 * Hears a click on an own ad's view, with the ad clicked.
 */
public interface AdClickListener {
    void onAdClick(View view, AdData2 adData);
}
