/* Stand-in for the Tanx ad SDK (com.alimm.tanx): only the members the project calls. */
package com.alimm.tanx.core.ad.ad.template.rendering.splash;

import android.content.Context;
import android.view.View;

import com.alimm.tanx.core.ad.bean.TanxBiddingInfo;
import com.alimm.tanx.core.request.TanxError;

/** A splash: its view renders and shows when attached to a window, and reports clicks. */
public class ITanxSplashExpressAd {
    private final View view;
    private final TanxBiddingInfo bidInfo;
    private TanxBiddingInfo biddingResult;
    private OnSplashAdListener listener;

    public interface OnSplashAdListener {
        void onAdRender(ITanxSplashExpressAd ad);

        void onShowError(TanxError error);

        void onAdShow();

        void onAdFinish();

        void onAdShake();

        void onAdClosed();

        void onAdClicked();
    }

    public ITanxSplashExpressAd(Context context, long bidPrice) {
        bidInfo = new TanxBiddingInfo(bidPrice);
        view = new View(context);
        view.setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked();
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (listener != null) {
                    listener.onAdRender(ITanxSplashExpressAd.this);
                    listener.onAdShow();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public void setOnSplashAdListener(OnSplashAdListener listener) {
        this.listener = listener;
    }

    public View getAdView() {
        return view;
    }

    public TanxBiddingInfo getBidInfo() {
        return bidInfo;
    }

    public TanxBiddingInfo getBiddingInfo() {
        return bidInfo;
    }

    public void setBiddingResult(TanxBiddingInfo info) {
        biddingResult = info;
    }

    public TanxBiddingInfo getBiddingResult() {
        return biddingResult;
    }
}
