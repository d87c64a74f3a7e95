// Stand-in for the Glide 3 API the app uses under its own package (com.torbedor.iReader.cache.glide): a target told of the loaded resource (with whether it came from a cache) or of the failure.
package com.torbedor.iReader.cache.glide.request.target;

import android.graphics.drawable.Drawable;

import com.torbedor.iReader.cache.glide.request.GenericRequest;
import com.torbedor.iReader.cache.glide.request.animation.GlideAnimation;

public abstract class SimpleTarget<Z> {
    public abstract void onResourceReady(Z resource, GlideAnimation<? super Z> glideAnimation, GenericRequest request, boolean cached);

    public void onLoadFailed(Exception e, String model, Drawable errorDrawable) {
    }

    public void onLoadStarted(Drawable placeholder) {
    }
}
