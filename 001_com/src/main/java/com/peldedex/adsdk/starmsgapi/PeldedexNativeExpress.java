/*
 * Template ad: render produces the view, RenderListener receives the outcome together with the
 * view's size, and AdInteractionListener reports show, click and close.
 */
package com.peldedex.adsdk.starmsgapi;

import android.view.View;

import com.peldedex.adsdk.BaseAd;

import java.util.Map;

public interface PeldedexNativeExpress extends BaseAd, IAdBidding {
    boolean isValid();

    @Override
    Map<String, Object> getExtraInfo();

    void render();

    void destroy();

    int getInteractionType();

    void setAdInteractionListener(AdInteractionListener listener);

    void setRenderListener(RenderListener listener);

    View getAdView();

    interface AdInteractionListener {
        void onAdShow();

        void onAdClicked();

        void onAdClose();
    }

    interface RenderListener {
        void onRenderSuccess(View adView, float width, float height);

        /**
         * A failure still hands back the adView along with code and msg.
         */
        void onRenderFail(View adView, int code, String msg);
    }
}
