/*
 * Adapts native ad load callbacks to a PeldedexAdNative.FeedAdLoadListener. Errors are forwarded
 * without their type. Each loaded NativeAdData3 is wrapped in a FeedDelegate tagged "fe" and
 * delivered in a PeldedexFeed list. Click and show events look up the
 * PeldedexFeed.AdInteractionListener bound to the ad under the same "fe" key through
 * AdUtils.getBound, and forward the event when one is found.
 */
package com.peldedex.adcode;

import com.peldedex.adsdk.starmsgapi.PeldedexAdNative;
import com.peldedex.adsdk.starmsgapi.PeldedexFeed;

import java.util.ArrayList;
import java.util.List;

public class FeedAdLoadAdapter implements NativeAdLoadListener {
	
	public PeldedexAdNative.FeedAdLoadListener feedListener;

	public FeedAdLoadAdapter(PeldedexAdNative.FeedAdLoadListener feedAdLoadListener) {
		feedListener = feedAdLoadListener;
	}

	@Override
	public void onError(int type, int code, String message) {
		// The type argument is dropped, and nothing is sent when no feed listener was given.
		if (feedListener != null) {
			feedListener.onError(code, message);
		}
	}

	@Override
	public void onNativeAdLoad(List<NativeAdData3> ads) {
		final List<PeldedexFeed> list = new ArrayList<PeldedexFeed>();
		// Null or empty input still produces a callback, with an empty list. Null elements are
		// skipped, so three ads with one null yield two feeds.
		if (ads != null && ads.size() > 0) {
			for (NativeAdData3 ad : ads) {
				if (ad == null) {
					continue;
				}
				FeedDelegate adDelegate = new FeedDelegate(ad, "fe");
				list.add(adDelegate);
			}
		}
		if (feedListener != null) {
			feedListener.onFeedAdLoad(list);
		}
	}

    @Override
    public void onAdClicked(NativeAdData3 adData) {
        // The lookup uses the same "fe" tag given to each FeedDelegate in onNativeAdLoad.
        PeldedexFeed.AdInteractionListener listener = AdUtils.getBound(adData,
                "fe",
			PeldedexFeed.AdInteractionListener.class);
        if (listener != null) {
            listener.onAdClicked();
        }
    }

    @Override
    public void onAdShown(NativeAdData3 nativeAdData3) {
        PeldedexFeed.AdInteractionListener listener = AdUtils.getBound(nativeAdData3,
                "fe",
			PeldedexFeed.AdInteractionListener.class);
        if (listener != null) {
            listener.onAdShow();
        }
    }
}
