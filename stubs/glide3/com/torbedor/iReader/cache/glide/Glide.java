// Stand-in for the Glide 3 API the app uses under its own package (com.torbedor.iReader.cache.glide):
// Glide.with(context) starts a request, handed on to the served Glide 4.
package com.torbedor.iReader.cache.glide;

import android.content.Context;

public class Glide {
    public static RequestManager with(Context context) {
        return new RequestManager(com.bumptech.glide.Glide.with(context));
    }
}
