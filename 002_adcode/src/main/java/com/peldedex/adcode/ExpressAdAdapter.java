package com.peldedex.adcode;

import android.app.Activity;
import android.view.View;

import java.util.List;

/**
 * Every callback is forwarded only while canReport() is true. The same object acts as the
 * interaction listener it forwards to.
 */
public class ExpressAdAdapter extends BaseAdPresenter<SdkAdLoader, AdContextHolder, AdInteractionListener2, NativeExpressAd3> implements AdInteractionListener2 {
    public final BitmaskSource filter = new FlagCounter();

    public ExpressAdAdapter(boolean isAd) {
        super(isAd);
    }

    @Override
    public void onAdsLoaded(AdContextHolder adContext, List<NativeExpressAd3> dps) {
        handleLoadResult(dps);
    }

    @Override
    public void onAdError(NativeExpressAd3 expressAd, int errCode, String msg) {
        if (canReport() && listener != null) {
            listener.onAdError(expressAd, errCode, msg);
        }
    }

    @Override
    public void onAdClosed(NativeExpressAd3 expressAd) {
        if (canReport() && listener != null) {
            listener.onAdClosed(expressAd);
        }
    }

    @Override
    public void onError(int errCode, int i, String msg) {
        reportError(errCode, i, msg);
    }

    @Override
    public void onAdShow(NativeExpressAd3 expressAd) {
        if (canReport()) {
            // Flag bit 1 is tested through the filter. When it is set, only the local show
            // handling runs. When it is not set, the show is reported and the listener notified
            // first.
            if (AdSdkUtils.isFlagSet(filter, expressAd, 1)) {
                handleAdShow(expressAd);
            } else {
                AdUtils.reportShow(AdSdkState.appContext, adConfig, AdSdkUtils.getIntValue(expressAd), filter, expressAd);
                if (listener != null) {
                    listener.onAdShow(expressAd);
                }
                handleAdShow(expressAd);
            }
        }
    }

    @Override
    public void onAdClicked(NativeExpressAd3 expressAd) {
        if (canReport()) {
            if (listener != null) {
                listener.onAdClicked(expressAd);
            }
        }
    }

    /**
     * The activity comes from the ad view, falling back to adHolder. The ecpm is replaced only by
     * a positive Double "ocr" value, and only for client bidding. All errors are swallowed.
     */
    public final void handleAdShow(NativeExpressAd3 expressAd) {
        try {
            View view = expressAd.getNativeExpressView();
            Activity act = ViewUtils.findActivity(view);
            if (act == null) {
                if (adHolder != null) {
                    act = adHolder.getActivity();
                }
            }
            if (expressAd instanceof ValueProvider) {
                Object ocr = ((ValueProvider) expressAd).getValue("ocr");
                if (ocr != null && ocr instanceof Double) {
                    double ecpm = (double) ocr;
                    if (ecpm > 0 && adConfig.isClientBid()) {
                        adConfig.setEcpm(ecpm);
                    }
                }
            }
            AdLogger logger = AdapterRegistry.getInstance().getProvider();
            if (act != null && logger != null) {
                logger.logDebug(act, adConfig, expressAd.getNativeExpressView(), 4);
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public void onTouch(NativeExpressAd3 expressAd, float x, float y) {
        if (canReport()) {
            if (listener != null) {
                listener.onTouch(expressAd, x, y);
            }
        }
    }

    @Override
    public void onVideoComplete(NativeExpressAd3 expressAd) {
        if (canReport()) {
            if (listener != null) {
                listener.onVideoComplete(expressAd);
            }
        }
    }

    @Override
    public void onViewReady(NativeExpressAd3 expressAd, View view) {
        if (canReport()) {
            // The view is always reported. The allow check only decides whether the listener hears
            // about it.
            boolean allow = AdSdkUtils.isAdAllowed(adConfig);
            AdUtils.reportView(AdSdkState.appContext, adConfig, AdSdkUtils.getIntValue(expressAd), filter, expressAd);
            if (allow) {
                if (listener != null) {
                    listener.onViewReady(expressAd, view);
                }
            }
        }
    }
}
