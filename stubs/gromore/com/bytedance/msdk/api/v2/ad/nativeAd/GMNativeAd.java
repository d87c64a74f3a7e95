/* Stand-in for the GroMore mediation SDK (com.bytedance.msdk): only the members the project calls. */
package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.GMDislikeCallback;
import com.bytedance.msdk.api.v2.ad.GMAdAppDownloadListener;

import java.util.Collections;
import java.util.List;

/**
 * A loaded native ad, a large image (image mode 3) opening a page (interaction type 3). As an
 * express ad render() makes a view that reports its show when attached and its clicks; as a
 * self-rendered ad registerView reports the show and makes the click views report clicks.
 */
public class GMNativeAd {
    private final Context context;
    private final int index;
    private GMNativeExpressAdListener listener;
    private View expressView;

    GMNativeAd(Context context, int index) {
        this.context = context;
        this.index = index;
    }

    public void setNativeAdListener(GMNativeExpressAdListener listener) {
        this.listener = listener;
    }

    public void setDislikeCallback(Activity activity, GMDislikeCallback callback) {
    }

    public void setVideoListener(GMVideoListener listener) {
    }

    public void setAppDownloadListener(GMAdAppDownloadListener listener) {
    }

    public void render() {
        if (expressView == null) {
            expressView = new FrameLayout(context);
            expressView.setOnClickListener(v -> {
                if (listener != null) listener.onAdClick();
            });
            expressView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (listener != null) listener.onAdShow();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        if (listener != null) listener.onRenderSuccess(0, 0);
    }

    public View getExpressView() {
        return expressView;
    }

    public void registerView(Activity activity, ViewGroup container, List<View> clickViews, List<View> creativeViews, GMViewBinder binder) {
        if (clickViews != null) {
            for (View view : clickViews) {
                view.setOnClickListener(v -> {
                    if (listener != null) listener.onAdClick();
                });
            }
        }
        if (listener != null) listener.onAdShow();
    }

    public GMNativeAdAppInfo getNativeAdAppInfo() { return null; }
    public int getAdImageMode() { return 3; }
    public int getInteractionType() { return 3; }
    public String getTitle() { return "Stand-in ad " + index; }
    public String getDescription() { return "Stand-in description " + index; }
    public String getActionText() { return "Open"; }
    public int getImageWidth() { return 1280; }
    public int getImageHeight() { return 720; }
    public String getImageUrl() { return "about:blank"; }
    public String getIconUrl() { return null; }
    public List<String> getImageList() { return Collections.singletonList(getImageUrl()); }

    /** The stand-in's ads carry no price. */
    public GMAdEcpmInfo getShowEcpm() {
        return new GMAdEcpmInfo("0");
    }

    public void resume() {
    }

    public void destroy() {
        listener = null;
    }
}
