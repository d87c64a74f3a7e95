package com.torbedor.iReader.cache;

import com.torbedor.iReader.cache.base.ErrorVolley;

/**
 * The outcome of VolleyLoader.get for an image to fetch.
 */
public interface ImageListener {
    void onResponse(ImageContainer container, boolean isImmediate);

    void onErrorResponse(ErrorVolley error);
}
