/*
 * Receives load, error, click, show and close events for a native ad and relays them to the
 * AdEventListener held as the callback of the RewardMediaAdImpl that owns the LoadListener.
 * Loading runs in two stages: onNativeAdLoad hands the ads to the superclass, then a
 * ViewLoadListener waits for the view load result before readiness or failure is reported. Each
 * relay casts the outer callback to AdEventListener.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Forwards native ad events to the RewardMediaAdImpl behind listener (its LoadListener).
 */
public class NativeAdListener2 extends AdReleasable
{
    /**
     * Link back to the owning RewardMediaAdImpl through its outer field; while it is null, every
     * relayed event is dropped.
     */
    public RewardMediaAdImpl.LoadListener listener;

    public NativeAdListener2(Context context, AdInfo adInfo, RewardMediaAdImpl.LoadListener listener)
    {
        // The superclass receives the context, the constant 1 and the ad info; the same 1 is
        // passed as the first argument of each onError relay.
        super(context, 1, adInfo);
        this.listener = listener;
    }

    @Override
    public void bindViewListeners(BaseAdView adView, ViewLoadListener viewLoadListener)
    {
        // Any exception from attaching listeners is swallowed, so the view may be left without
        // load or interaction callbacks.
        try
        {
            adView.setViewLoadListener(viewLoadListener);
            adView.setViewInteractionListener(this);
        } catch (Exception e)
        {

        }
    }

    @Override
    public void cancelRequest()
    {
        super.cancelRequest();
    }

    @Override
    public void onError(int error, String msg)
    {
        if (this.listener != null)
        {
            RewardMediaAdImpl.LoadListener rewardLoadListener = (RewardMediaAdImpl.LoadListener) this.listener;
            // The error code and message pass through unchanged; the outer callback is read at
            // call time, so one set after loading still receives the error.
            AdCallback adEventListener = rewardLoadListener.outer.callback;

            if (adEventListener != null)
            {
                ((AdEventListener) adEventListener).onError(1, error, msg);
            }
        }
    }

    @Override
    public void onNativeAdLoad(List<NativeAdContainer2> nativeAds)
    {
        // The ad list goes to the superclass before the view load listener is bound, so the result
        // handler below runs only after that processing.
        super.onNativeAdLoad(nativeAds);
        bindLoadListener(new ViewLoadListener()
        {
            @Override
            public void onLoadResult(boolean success)
            {
                RewardMediaAdImpl.LoadListener currentListener = NativeAdListener2.this.listener;

                // A false load result reaches the outer callback as the empty-ads error.
                if (currentListener != null)
                {
                    if (success)
                    {
                        RewardMediaAdImpl.LoadListener loadListener = (RewardMediaAdImpl.LoadListener) currentListener;
                        RewardMediaAdImpl outer = loadListener.outer;
                        // The holder is set before notifyExposed, so it is in place when readiness
                        // is reported.
                        outer.adHolder = NativeAdListener2.this;
                        if (outer.adInfo != null)
                        {
                            // With ad info present, the loaded nativeAd is attached to it through
                            // ViewUtils.attachAd; without ad info, readiness is still reported.
                            ViewUtils.attachAd(outer.adInfo, NativeAdListener2.this.nativeAd);
                        }
                        loadListener.outer.notifyExposed();
                    } else
                    {
                        Context context = null;
                        if (NativeAdListener2.this.activityRef != null)
                        {
                            context = NativeAdListener2.this.activityRef.get();
                        }
                        // The activity reference is preferred, falling back to the stored context;
                        // the empty-ads error is sent only when one of them is non-null.
                        context = context != null ? context : NativeAdListener2.this.context;
                        if (context != null)
                        {
                            RewardMediaAdImpl.LoadListener rewardLoadListener = (RewardMediaAdImpl.LoadListener) NativeAdListener2.this.listener;
                            RewardMediaAdImpl rewardAdImpl = rewardLoadListener.outer;
                            AdCallback adEventListener = rewardAdImpl.callback;
                            if (adEventListener != null)
                            {
                                ((AdEventListener) adEventListener).onError(1, 100201004, "ads is empty");
                            }
                        }
                    }

                }
            }
        });
    }

    @Override
    public void onAdClicked(NativeAdContainer2 adContainer2, View clickView)
    {
        // Click, show and close events are forwarded only while a listener is set and its outer
        // callback is non-null.
        if (listener != null)
        {
            RewardMediaAdImpl.LoadListener currentListener = listener;

            RewardMediaAdImpl.LoadListener rewardLoadListener = (RewardMediaAdImpl.LoadListener) currentListener;
            RewardMediaAdImpl rewardAdImpl = rewardLoadListener.outer;
            // Only the clicked view is forwarded; the ad container argument is not passed on.
            AdCallback adEventListener = rewardAdImpl.callback;
            if (adEventListener != null)
            {
                ((AdEventListener) adEventListener).onAdClicked(clickView);
            }
        }
    }

    @Override
    public void onAdShow(NativeAdContainer2 adView)
    {
        if (listener != null)
        {
            RewardMediaAdImpl.LoadListener currentListener = listener;

            RewardMediaAdImpl.LoadListener rewardLoadListener = (RewardMediaAdImpl.LoadListener) currentListener;
            RewardMediaAdImpl rewardAdImpl = rewardLoadListener.outer;
            // The shown container is not forwarded; the outer callback only learns that a show
            // happened.
            AdCallback adEventListener = rewardAdImpl.callback;
            if (adEventListener != null)
            {
                ((AdEventListener) adEventListener).onAdShow();
            }
        }

    }

    @Override
    public void onCloseClicked()
    {
        if (listener != null)
        {
            RewardMediaAdImpl.LoadListener currentListener = listener;

            RewardMediaAdImpl.LoadListener rewardLoadListener = (RewardMediaAdImpl.LoadListener) currentListener;
            RewardMediaAdImpl
                    rewardAdImpl = rewardLoadListener.outer;
            AdCallback adEventListener = rewardAdImpl.callback;
            if (adEventListener != null)
            {
                ((AdEventListener) adEventListener).onAdClose();
            }
        }
    }
}
