/*
 * Presents an InteractionAd2 through the PeldedexFullScreenVideo interface by forwarding each call
 * to the wrapped ad. Bidding results arrive as plain maps and are converted by
 * BiddingUtils.buildBidResultParams before being reported.
 */
package com.peldedex.adcode;

import android.app.Activity;

import com.peldedex.adsdk.starmsgapi.PeldedexFullScreenVideo;

import java.util.HashMap;
import java.util.Map;

/**
 * Adapts an InteractionAd2 to PeldedexFullScreenVideo. With a null ad every method returns 0, false
 * or an empty map, or does nothing.
 */
public abstract class FullScreenVideoWrapper implements PeldedexFullScreenVideo
{
    public InteractionAd2 ad;

    public FullScreenVideoWrapper(InteractionAd2 ad)
    {
        this.ad = ad;
    }

    @Override
    public int getInteractionType()
    {
        if (this.ad != null)
        {
            return ad.getInteractionType();
        } else
        {
            return 0;
        }
    }

    public int getEcpm()
    {
        if (this.ad != null)
        {
            return this.ad.getEcpm();
        } else
        {
            return 0;
        }
    }

    public boolean isValid()
    {
        if (this.ad != null)
        {
            return this.ad.isValid();
        } else
        {
            return false;
        }
    }

    /**
     * With no ad set, the map is neither converted nor reported.
     */
    public void reportBiddingFail(Map<String, Object> biddingFailResult)
    {
        if (this.ad != null)
        {
            this.ad.reportBiddingFail(BiddingUtils.buildBidResultParams(biddingFailResult));
        }
    }

    public void reportBiddingSuccess(Map<String, Object> biddingSuccessResult)
    {
        if (this.ad != null)
        {
            this.ad.reportBiddingSuccess(BiddingUtils.buildBidResultParams(biddingSuccessResult));
        }
    }

    @Override
    public void showAd(Activity activity)
    {
        if (this.ad != null)
        {
            // Showing always reports a bidding success first, with BiddingUtils default
            // parameters, so a success is recorded before showAd even if reportBiddingSuccess was
            // never called.
            this.ad.reportBiddingSuccess(BiddingUtils.createDefaultParams());
            this.ad.showAd(activity);
        }
    }

    @Override
    public void destroy()
    {

    }

    @Override
    public Map<String, Object> getExtraInfo()
    {
        if (this.ad != null)
        {
            return ad.getExtraInfo();
        } else
        {
            // A fresh empty map is returned on each call when no ad is set, so changes a caller
            // makes to it do not affect later results.
            return new HashMap<>();
        }
    }
}
