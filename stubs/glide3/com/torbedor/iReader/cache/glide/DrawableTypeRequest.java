// Stand-in for the Glide 3 API the app uses under its own package: a load as a bitmap or as an animated gif.
package com.torbedor.iReader.cache.glide;

import android.graphics.Bitmap;

import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifDrawable;

public class DrawableTypeRequest {
    private final com.bumptech.glide.RequestManager glide;
    private final Object model;

    DrawableTypeRequest(com.bumptech.glide.RequestManager glide, Object model) {
        this.glide = glide;
        this.model = model;
    }

    public GenericRequestBuilder<Bitmap> asBitmap() {
        return new GenericRequestBuilder<>(glide.asBitmap(), model, BitmapTransitionOptions.withCrossFade());
    }

    public GenericRequestBuilder<GifDrawable> asGif() {
        return new GenericRequestBuilder<>(glide.asGif(), model, DrawableTransitionOptions.withCrossFade());
    }
}
