package com.peldedex.adcode;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * A banner request made with the container it shows in: the loaded banner's view is put into the
 * container (held weakly) before the listener gets the ad.
 */
public class ContainerAdView extends FeedAdLoader {
    public final WeakHolder<ViewGroup> containerHolder;

    public ContainerAdView(Context context, ViewGroup container, AdEventListener3 listener) {
        super(context, listener);
        containerHolder = new WeakHolder<>(container);
    }

    @Override
    public void dispatchAd(BaseBannerAd data) {
        ViewGroup container = containerHolder.get();
        View view = data == null ? null : data.getView();
        if (container != null && view != null) {
            container.removeAllViews();
            container.addView(view);
        }
        super.dispatchAd(data);
    }
}
