/*
 * Base for splash ads that build their own View and place it in a container given as an AdConfig2,
 * which must be a TouchTrackAdView. The constructor has that container attach its click view.
 * loadImpl reports the current success or error state to the callback. attachView runs the render
 * hooks around placing the subclass view into the container's click group. destroy marks the ad
 * destroyed, then releases the view and drops the listeners.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

public abstract class AbstractAdView extends BaseBiddingAd<SplashAdCallback> implements MediationAd, SettingsProvider2 {
    public AdCallbackHolder adHelper;
    public final AdConfig2 container;

    public AbstractAdView(Context context, AdInfo ad, final AdConfig2 container, SplashAdCallback listener) {
        super(context, ad, listener);
        getClassName();
        this.container = container;
        // A non-null container that is not a TouchTrackAdView fails here with a
        // ClassCastException; a null container skips the attach, and both container getters then
        // return null.
        if (container != null) {
            ((TouchTrackAdView) container).attachClickView(context);
        }
    }

    @Override
    public AdCallback createListener() {
        return new EmptySplashCallback();
    }

    @Override
    public void loadImpl() {
        if (callback != null) {
            // If the ad is neither in the success state nor the error state, nothing is reported.
            if (isSuccess()) callback.onAdLoad(this);
            else if (isError())
                callback.onError(getAdType(), -1, "splash cached error");
        }
    }

    public void onPreRender() {
    }

    public void onPostRender() {
    }

    public void onViewAttached() {
    }

    /**
     * This does nothing after destroy. The hooks run in the order onPreRender, placement,
     * onViewAttached, onPostRender. If createView or addView throws, onViewAttached is skipped,
     * but onPostRender still runs.
     */
    public void attachView() {
        if (!destroyed) {
            onPreRender();
            try {
                View it = createView();
                if (it != null
                        && getContainerGroup() != null) {
                    // A view is added only if it has no parent, since ViewGroup.addView throws for
                    // a view that already has one.
                    if (it.getParent() == null) {
                        getContainerGroup().addView(it);
                    }
                }
                onViewAttached();
            } catch (Exception e) {
            }
            onPostRender();
        }
    }

    public ViewGroup getContainerView() {
        return container != null ? ((TouchTrackAdView) container).getAdContainer() : null;
    }

    /**
     * The group is held only weakly, so this returns null once it has been collected, as well as
     * when there is no container or no reference.
     */
    public ViewGroup getContainerGroup() {
        if (container != null) {
            TouchTrackAdView trackView = (TouchTrackAdView) container;
            WeakReference<ViewGroup> groupRef = trackView.clickContainer;
            if (groupRef != null && groupRef.get() != null) {
                return trackView.clickContainer.get();
            }
        }
        return null;
    }

    public abstract View createView();

    public String getClassName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public int getAdType() {
        return 0;
    }

    @Override
    public void destroy() {
        try {
            super.destroy();
            destroyed = true;
            // createView is called again to get the view to release, after destroyed has been set;
            // any exception in the whole teardown is swallowed.
            View views = createView();
            if (views != null) ViewUtils.release(views);
            callback = null;
            if (listenerRef != null) listenerRef.clear();
            listenerRef = null;
        } catch (Exception ignore) {
        }
    }

    @Override
    public AdConfig2 getSettings() {
        return container;
    }


}
