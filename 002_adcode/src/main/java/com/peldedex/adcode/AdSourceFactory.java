/*
 * Builds splash-ad loaders on top of BaseAdManager and wraps each ad it hands out before it
 * reaches the SplashLoadCallback. createLoader gives every ad source a TemplateAdAdapter driven by
 * a WrappedAdListener. That listener feeds loads and errors back into the manager's handleAdLoaded
 * and handleAdError and forwards click, show, exposure and close events to the callback.
 * dispatchAd delivers a chosen ad as a WrappedAd, which delegates to the inner ad, runs view setup
 * and showing once each, and clears the manager's listener on destroy, so later events are
 * dropped.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class AdSourceFactory extends BaseAdManager {
    public AdSourceFactory(Context context, SplashLoadCallback listener) {
        super(context, listener);
    }

    @Override
    public void dispatchAd(Object loadedAd) {
        // The cast happens before the null check, so an object that is not a MediationAd throws
        // ClassCastException, while a null ad casts fine and is then ignored.
        MediationAd ad = (MediationAd) loadedAd;
        if (listener == null || ad == null) {
            return;
        }
        // Only SplashAdData results reach the callback; any other MediationAd is dropped without
        // notice.
        if (ad instanceof SplashAdData) {
            ((SplashLoadCallback) listener).onAdLoaded(new WrappedAd((SplashAdData) ad));
        }
    }

    @Override
    public AdSequenceLoader createLoader(Context context, int adSourceId) {
        // Each loader gets a fresh listener built with its own source id, so callbacks from
        // different sources never share dismiss state.
        return new TemplateAdAdapter(context, new WrappedAdListener(adSourceId), adSourceId);
    }

    @Override
    public int getAdType() {
        return 1;
    }

    /**
     * Wraps one loaded splash ad; the flags make the show setup and the inner showAd call each run
     * at most once per wrapper.
     */
    public class WrappedAd implements SplashAdData, AdInfoProvider {
        public final SplashAdData wrappedAd;
        public boolean fetchStarted = false;
        public boolean showStarted = false;
        public boolean showCompleted = false;

        public WrappedAd(SplashAdData ad) {
            this.wrappedAd = ad;
        }
        @Override
        public AdInfo getAdInfo() {
            // Null unless the inner ad itself provides AdInfo; the instanceof test also covers a
            // null inner ad.
            if (wrappedAd != null && wrappedAd instanceof AdInfoProvider) {
                AdInfoProvider ad = (AdInfoProvider) wrappedAd;
                return ad.getAdInfo();
            }
            return null;
        }
        @Override
        public int getEcpm() {
            // Any Throwable from the inner ad is swallowed and read as 0, the same as in
            // getInteractionType.
            try {
                if (wrappedAd != null) {
                    return wrappedAd.getEcpm();
                }
            } catch (Throwable e) {
            }
            return 0;
        }

        public String getAdSource() {
            if (wrappedAd instanceof BaseBiddingAd) {
                return ((BaseBiddingAd) wrappedAd).getAdSource();
            }
            return null;
        }

        @Override
        public Map<String, Object> getExtraInfo() {
            if (wrappedAd != null) {
                return wrappedAd.getExtraInfo();
            }
            // A fresh empty map is returned only when there is no inner ad; a null from the inner
            // ad is passed through as is.
            return new HashMap<>();
        }

        @Override
        public int getInteractionType() {
            try {
                if (wrappedAd != null) {
                    return wrappedAd.getInteractionType();
                }
            } catch (Throwable e) {
            }
            return 0;
        }

        @Override
        public int getUnionType() {
            if (wrappedAd != null) {
                return wrappedAd.getUnionType();
            }
            return 0;
        }

        @Override
        public boolean isValid() {
            // With no inner ad the wrapper counts as valid here, while isBiddingValid gives false
            // in the same case.
            if (wrappedAd == null) {
                return true;
            }
            return wrappedAd.isValid();
        }

        @Override
        public void reportBiddingFail(Map<String, Object> map) {
            if (wrappedAd != null) {
                wrappedAd.reportBiddingFail(map);
            }
        }

        @Override
        public void reportBiddingSuccess(Map<String, Object> map) {
            if (wrappedAd != null) {
                wrappedAd.reportBiddingSuccess(map);
            }
        }

        @Override
        public boolean isBiddingValid() {
            return wrappedAd != null && wrappedAd.isBiddingValid();
        }

        @Override
        public void reportBiddingWin(Map<String, Object> map) {
            if (wrappedAd != null) {
                wrappedAd.reportBiddingWin(map);
            }
        }

        @Override
        public void reportBiddingLoss(Map<String, Object> map) {
            if (wrappedAd != null) {
                wrappedAd.reportBiddingLoss(map);
            }
        }

        @Override
        public void destroy() {
            if (wrappedAd != null) {
                wrappedAd.destroy();
            }
            // Clearing the manager's listener stops every event the WrappedAdListener would still
            // forward, and dispatchAd then does nothing.
            AdSourceFactory.this.listener = null;
        }

        public void fetchAd() {
            // This only sets the flag; nothing is requested here.
            if (!fetchStarted) {
                fetchStarted = true;
            }
        }

        public void fetchAndShowAd(ViewGroup view) {
            if (!fetchStarted) {
                fetchStarted = true;
            }
            showAd(view);
        }

        @Override
        public void showAd(ViewGroup view) {
            // On the first show with a view, an inner ad that exposes settings has its config used
            // as a TouchTrackAdView, given the container and the view's context before the ad
            // draws itself. showStarted is set even when the config is null, so the setup is not
            // retried, and without a view it is skipped while the show below still runs with null.
            if (!showStarted && view != null) {
                if (wrappedAd != null && wrappedAd instanceof SettingsProvider2) {

                    Context context = view.getContext();
                    SettingsProvider2 provider = (SettingsProvider2) wrappedAd;
                    AdConfig2 config = provider.getSettings();
                    if (config != null) {
                        ((TouchTrackAdView) config).attachDispatchView(view, null);
                        ((TouchTrackAdView) config).attachClickView(context);
                    }
                    showStarted = true;

                }
            }
            // showCompleted turns repeat calls, including those through fetchAndShowAd, into
            // no-ops.
            if (!showCompleted && wrappedAd != null) {
                wrappedAd.showAd(view);
                showCompleted = true;
            }
        }
    }


    /**
     * Per-source listener: load results go through the manager's shared handling, while user
     * events go straight to the current SplashLoadCallback when one is set.
     */
    public class WrappedAdListener extends AdItemBase implements SplashAdCallback {
        public boolean dismissed = false;

        public WrappedAdListener(int adSourceId) {
            super(adSourceId);
        }

        @Override
        public void onAdLoad(MediationAd ad) {
            bindData(ad);
            AdSourceFactory.this.handleAdLoaded(adType, ad);
        }

        @Override
        public void onError(int code, int subCode, String msg) {
            AdSourceFactory.this.handleAdError(adType, code, subCode, msg);
        }

        @Override
        public void onAdClicked() {
            if (AdSourceFactory.this.listener == null) {
                return;
            }
            ((SplashLoadCallback) AdSourceFactory.this.listener).onAdClicked();
        }

        @Override
        public void onAdDismiss() {
            // dismissed is shared with onAdSkip, so a skip followed by a dismiss, or the reverse,
            // yields one onAdClosed; the flag is set even when no listener is attached.
            if (!dismissed) {
                dismissed = true;
                if (AdSourceFactory.this.listener == null) {
                    return;
                }
                ((SplashLoadCallback) AdSourceFactory.this.listener).onAdClosed();
            }
        }


        @Override
        public void onAdExposure() {

            // Exposure is the only event in this listener whose callback errors are caught and
            // ignored.
            SplashLoadCallback listener = (SplashLoadCallback) AdSourceFactory.this.listener;
            if (listener != null) {
                try {
                    listener.onAdExposure();
                } catch (Throwable e) {
                }
            }
        }

        @Override
        public void onAdShow() {
            if (AdSourceFactory.this.listener == null) {
                return;
            }
            ((SplashLoadCallback) AdSourceFactory.this.listener).onAdShow();
        }

        /**
         * Countdown ticks are received and ignored.
         */
        @Override
        public void onADTick(long millis) {
        }

        @Override
        public void onAdSkip() {
            if (!dismissed) {
                dismissed = true;
                if (AdSourceFactory.this.listener == null) {
                    return;
                }
                ((SplashLoadCallback) AdSourceFactory.this.listener).onAdClosed();
            }
        }
    }

}
