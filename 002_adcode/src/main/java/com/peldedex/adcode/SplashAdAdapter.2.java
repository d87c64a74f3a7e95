package com.peldedex.adcode;

import android.content.Context;

public class SplashAdAdapter extends SplashAdAdapterBase {

    public SplashAdAdapter(Context context, SplashAdListenerWrapper listener) {
        super(context, listener);
    }

    @Override
    public int getAdType() {
        return 3;
    }
}
