// Stand-in for the Glide 3 API the app uses under its own package: what to load.
package com.torbedor.iReader.cache.glide;

import android.net.Uri;

public class RequestManager {
    private final com.bumptech.glide.RequestManager glide;

    RequestManager(com.bumptech.glide.RequestManager glide) {
        this.glide = glide;
    }

    public DrawableTypeRequest load(String url) {
        return new DrawableTypeRequest(glide, url);
    }

    public DrawableTypeRequest load(Uri uri) {
        return new DrawableTypeRequest(glide, uri);
    }

    public DrawableTypeRequest load(Integer resourceId) {
        return new DrawableTypeRequest(glide, resourceId);
    }
}
