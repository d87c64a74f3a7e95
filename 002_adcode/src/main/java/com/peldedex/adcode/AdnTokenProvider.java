package com.peldedex.adcode;

import android.content.Context;

/**
 * Gathers the ad networks' tokens for the ADX requests (AdFactory3.getAdnToken); initialize keeps the
 * application's context for it.
 */
public class AdnTokenProvider {
    public Context context;

    public void initialize(Context context) {
        this.context = context.getApplicationContext();
    }
}
