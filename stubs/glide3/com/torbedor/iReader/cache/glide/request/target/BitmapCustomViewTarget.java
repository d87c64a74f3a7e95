// Stand-in for the Glide 3 API the app uses under its own package (com.torbedor.iReader.cache.glide): a bitmap target that hands the result to a ZyImageTargetView.
package com.torbedor.iReader.cache.glide.request.target;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.torbedor.iReader.cache.glide.request.GenericRequest;
import com.torbedor.iReader.cache.glide.request.animation.GlideAnimation;

public class BitmapCustomViewTarget extends SimpleTarget<Bitmap> {
    private final ZyImageTargetView view;

    public BitmapCustomViewTarget(ZyImageTargetView view) {
        this.view = view;
    }

    @Override
    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation, GenericRequest request, boolean cached) {
        view.onBitmapLoaded(resource);
    }

    @Override
    public void onLoadFailed(Exception e, String model, Drawable errorDrawable) {
        view.onBitmapFailed(errorDrawable);
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        view.onPrepareLoad(placeholder);
    }
}
