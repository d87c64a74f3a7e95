// Stand-in for the Glide 3 API the app uses under its own package: the options of a load and where its
// result goes, handed on to the served Glide 4.
package com.torbedor.iReader.cache.glide;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.torbedor.iReader.cache.glide.load.DecodeFormat;
import com.torbedor.iReader.cache.glide.load.engine.DiskCacheStrategy;
import com.torbedor.iReader.cache.glide.request.GenericRequest;
import com.torbedor.iReader.cache.glide.request.target.SimpleTarget;
import com.torbedor.iReader.cache.glide.signature.StringSignature;

import java.util.concurrent.Future;

public class GenericRequestBuilder<R> {
    private final RequestBuilder<R> builder;
    private final Object model;
    private final TransitionOptions<?, ? super R> crossFadeOptions;
    private RequestOptions options = new RequestOptions();
    private boolean crossFade;
    private Drawable errorDrawable;

    GenericRequestBuilder(RequestBuilder<R> builder, Object model, TransitionOptions<?, ? super R> crossFadeOptions) {
        this.builder = builder;
        this.model = model;
        this.crossFadeOptions = crossFadeOptions;
    }

    public GenericRequestBuilder<R> override(int width, int height) {
        options = options.override(width, height);
        return this;
    }

    public GenericRequestBuilder<R> format(DecodeFormat format) {
        options = options.format(format.glide);
        return this;
    }

    public GenericRequestBuilder<R> placeholder(int resourceId) {
        options = options.placeholder(resourceId);
        return this;
    }

    public GenericRequestBuilder<R> error(Drawable drawable) {
        errorDrawable = drawable;
        options = options.error(drawable);
        return this;
    }

    public GenericRequestBuilder<R> signature(StringSignature signature) {
        options = options.signature(new ObjectKey(signature.signature));
        return this;
    }

    public GenericRequestBuilder<R> diskCacheStrategy(DiskCacheStrategy strategy) {
        options = options.diskCacheStrategy(strategy.glide);
        return this;
    }

    public GenericRequestBuilder<R> priority(Priority priority) {
        options = options.priority(priority.glide);
        return this;
    }

    public GenericRequestBuilder<R> crossFade() {
        crossFade = true;
        return this;
    }

    public GenericRequestBuilder<R> dontAnimate() {
        crossFade = false;
        return this;
    }

    private RequestBuilder<R> build() {
        RequestBuilder<R> request = builder.load(model).apply(options);
        return crossFade ? request.transition(crossFadeOptions) : request;
    }

    public void into(ImageView view) {
        build().into(view);
    }

    /** Loads at the given size (Integer.MIN_VALUE: the original size) for a caller that waits on get(). */
    public Future<R> into(int width, int height) {
        return build().submit(width, height);
    }

    public void into(final SimpleTarget<R> target) {
        final GenericRequest request = new GenericRequest(model);
        build().listener(new RequestListener<R>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<R> glideTarget, boolean isFirstResource) {
                target.onLoadFailed(e, model instanceof String ? (String) model : String.valueOf(model), errorDrawable);
                return true;
            }

            @Override
            public boolean onResourceReady(R resource, Object model, Target<R> glideTarget, DataSource dataSource, boolean isFirstResource) {
                target.onResourceReady(resource, null, request, dataSource != DataSource.REMOTE);
                return true;
            }
        }).into(new CustomTarget<R>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
            @Override
            public void onLoadStarted(Drawable placeholder) {
                target.onLoadStarted(placeholder);
            }

            @Override
            public void onResourceReady(R resource, Transition<? super R> transition) {
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }
}
