package com.peldedex.adcode;

import android.content.Context;

public class SplashAppAdapter extends AdSourceFactory {

    public SplashAppAdapter(Context context, SplashLoadCallback listener) {
        super(context, listener);
    }

    @Override
    public int getAdType() {
        return 3;
    }
}
