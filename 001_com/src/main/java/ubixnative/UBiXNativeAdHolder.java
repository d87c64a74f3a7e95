package ubixnative;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.ubix.ssp.open.nativee.NativeAd;
import com.ubix.ssp.open.nativee.UBiXNativeInteractionListener;
import com.ubix.ssp.open.nativee.express.NativeExpressAd;

/**
 * Hands a UBiX native ad to AnyThink: a self-rendered ad gives its material and binds the
 * host's view; a template ad gives its ready view through getAdMediaView.
 */
public final class UBiXNativeAdHolder extends CustomNativeAd {
    private NativeAd nativeAd;
    private NativeExpressAd expressAd;
    private FrameLayout container;

    public UBiXNativeAdHolder(Context context, NativeAd nativeAd) {
        this.nativeAd = nativeAd;
        setTitle(nativeAd.getTitle());
        setDescriptionText(nativeAd.getDescription());
        setIconImageUrl(nativeAd.getIconUrl());
        setMainImageUrl(nativeAd.getImageUrl());
    }

    public UBiXNativeAdHolder(Context context, NativeExpressAd expressAd) {
        this.expressAd = expressAd;
        container = new FrameLayout(context);
    }

    @Override
    public boolean isNativeExpress() {
        return expressAd != null;
    }

    @Override
    public View getAdMediaView(Object... object) {
        if (expressAd == null) {
            return null;
        }
        View view = expressAd.getNativeExpressView();
        if (view != null && view.getParent() == null) {
            container.addView(view);
        }
        return container;
    }

    @Override
    public void prepare(View view, ATNativePrepareInfo nativePrepareInfo) {
        if (expressAd != null) {
            notifyAdImpression();
        } else if (nativeAd != null && view instanceof ViewGroup) {
            nativeAd.registerViewForInteraction((ViewGroup) view, nativePrepareInfo == null ? null : nativePrepareInfo.getClickViewList(), new UBiXNativeInteractionListener() {
                @Override
                public void onAdExposed() {
                    notifyAdImpression();
                }

                @Override
                public void onAdClicked() {
                    notifyAdClicked();
                }
            });
        }
    }

    @Override
    public void clear(View view) {
        if (container != null) {
            container.removeAllViews();
        }
    }

    @Override
    public void destroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        if (expressAd != null) {
            expressAd.destroy();
            expressAd = null;
        }
    }
}
