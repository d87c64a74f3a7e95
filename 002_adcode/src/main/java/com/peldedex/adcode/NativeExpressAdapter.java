/*
 * Loads native express ads through NativeExpressAD as ad type 2 and wraps each returned
 * NativeExpressADView in a NativeExpressViewAdapter. nativeViewMap links each SDK view to its
 * wrapper, so the per-view callbacks in NativeExpressListener reach AdInteractionListener2 with
 * the matching wrapper; a view not in the map gives null. The map is cleared and refilled on each
 * non-empty load and shrinks as wrappers are destroyed. adToken comes from the first view of the
 * latest load.
 */
package com.peldedex.adcode;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeExpressAdapter extends AdContextHolder
{
    public String adToken;
    /**
     * Stays null until the first non-empty load. Callbacks index it without a null check, so they
     * depend on a load having filled it.
     */
    public Map<NativeExpressADView, NativeExpressAd3> nativeViewMap;
    public NativeExpressAD nativeExpressAd;
    /**
     * Created by the first wrapper whose view is requested and shared by every wrapper of this
     * adapter.
     */
    public AdCallbackHolder holder;

    public NativeExpressAdapter(Context context, AdInfo adData, AdLoadParams params, AdInteractionListener2 listener) {
        super(context, adData, params, listener);
    }

    @Override
    public void load() {
        ViewUtils.initAdn(2, appContext, adInfo.title, adInfo.subTitle);
        if (!TextUtils.isEmpty(adInfo.unitId)) {
            // The five-argument constructor is used only when unitId is non-empty; both branches
            // pass the same size and codeId.
            nativeExpressAd = new NativeExpressAD(appContext, new ADSize(-1, -2), adInfo.codeId, new NativeExpressListener(), adInfo.unitId);
        } else {
            nativeExpressAd = new NativeExpressAD(appContext, new ADSize(-1, -2), adInfo.codeId, new NativeExpressListener());
        }
        nativeExpressAd.loadAD(adInfo.channel);
    }

    public class NativeExpressListener implements NativeExpressAD.NativeExpressADListener {
        @Override
        public void onNoAD(AdError error) {
            // The listener is checked here but read again inside the posted Runnable. If it is
            // null by then, or onError throws, the exception is swallowed.
            if (NativeExpressAdapter.this.callback != null) {
                ViewUtils.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            AdCallback listener = NativeExpressAdapter.this.callback;
                            ((AdInteractionListener2) listener).onError(2, error.getErrorCode(), error.getErrorMsg());
                        } catch (Exception e) {
                        }
                    }
                });
            }
        }

        @Override
        public void onADLoaded(List<NativeExpressADView> list) {
            if (list != null && !list.isEmpty()) {
                Map<NativeExpressADView, NativeExpressAd3> map = NativeExpressAdapter.this.nativeViewMap;
                // The existing map is cleared rather than replaced, so views from an earlier load
                // no longer resolve to wrappers.
                if (map == null) {
                    NativeExpressAdapter.this.nativeViewMap = new HashMap<NativeExpressADView, NativeExpressAd3>();
                } else {
                    map.clear();
                }
                ArrayList<NativeExpressAd3> arrayList = new ArrayList<NativeExpressAd3>();
                NativeExpressAdapter adapter = NativeExpressAdapter.this;
                AdInfo data = adapter.adInfo;
                // The token comes only from the first view, even when several views are loaded.
                adapter.adToken = ViewUtils.attachAd(data, list.get(0));
                for (int i = 0; i < list.size(); i = i + 1) {
                    NativeExpressADView view = list.get(i);
                    NativeExpressViewAdapter viewAdapter = new NativeExpressViewAdapter(view);
                    arrayList.add(viewAdapter);
                    NativeExpressAdapter.this.nativeViewMap.put(view, viewAdapter);
                    // Verbose logging covers only the first view, and only when both an activity
                    // and a logger are available.
                    if (i == 0) {
                        Activity activity = NativeExpressAdapter.this.getActivity();
                        if (activity != null) {
                            AdLogger logger = AdapterRegistry.getInstance().getProvider();
                            if (logger != null) {
                                logger.logVerbose(activity, NativeExpressAdapter.this.adInfo, view);
                            }
                        }
                    }
                }
                NativeExpressAdapter loadedAdapter = NativeExpressAdapter.this;
                AdCallback listener = loadedAdapter.callback;
                if (listener != null) {
                    ((AdInteractionListener2) listener).onAdsLoaded(loadedAdapter, arrayList);
                }
            } else if (NativeExpressAdapter.this.callback != null) {
                AdCallback listener = NativeExpressAdapter.this.callback;
                ((AdInteractionListener2) listener).onError(2, -1003006001, "ads is empty");
            }
        }

        @Override
        public void onADClosed(NativeExpressADView nativeExpressADView) {
            NativeExpressAdapter adapter = NativeExpressAdapter.this;
            AdCallback listener = adapter.callback;
            // A close goes on as onAdClicked, as every express adapter sends it (onAdClosed is a failed render).
            if (listener != null) {
                ((AdInteractionListener2) listener).onAdClicked(adapter.nativeViewMap.get(nativeExpressADView));
            }
            AdLoadParams loadParams = NativeExpressAdapter.this.loadParams;
            // Removal happens only when loadParams is set. Any exception, such as a parent that is
            // not a ViewGroup failing the cast, is swallowed.
            if (loadParams != null) {
                if (nativeExpressADView != null) {
                    try {
                        // Remove the wrapping container if present, otherwise the ad view itself
                        ViewGroup parent = (ViewGroup) nativeExpressADView.getParent();
                        if (parent != null && parent instanceof TouchInterceptLayout) {
                            ViewUtils.removeFromParent(parent);
                        } else {
                            ViewUtils.removeFromParent(nativeExpressADView);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }

        @Override
        public void onADExposure(NativeExpressADView nativeExpressADView) {
            AdCallback listener;
            NativeExpressAdapter adapter = NativeExpressAdapter.this;
            listener = adapter.callback;
            boolean hasListener = listener != null;
            // An exposure is forwarded as onAdShow with the view's wrapper.
            if (hasListener) {
                ((AdInteractionListener2) listener).onAdShow(adapter.nativeViewMap.get(nativeExpressADView));
            }
        }

        @Override
        public void onADClicked(NativeExpressADView nativeExpressADView) {
            AdCallback listener;
            NativeExpressAdapter adapter = NativeExpressAdapter.this;
            listener = adapter.callback;
            boolean hasListener = listener != null;
            // An SDK click is forwarded as onViewReady, with both the wrapper and the raw SDK
            // view.
            if (hasListener) {
                ((AdInteractionListener2) listener).onViewReady(adapter.nativeViewMap.get(nativeExpressADView), nativeExpressADView);
            }
        }

        @Override
        public void onRenderFail(NativeExpressADView nativeExpressADView) {
            AdCallback listener;
            NativeExpressAdapter adapter = NativeExpressAdapter.this;
            listener = adapter.callback;
            boolean hasListener = listener != null;
            // A render failure is reported per view with code -1, leaving other views of the same
            // load unaffected.
            if (hasListener) {
                ((AdInteractionListener2) listener).onAdError(adapter.nativeViewMap.get(nativeExpressADView), -1, "render fail");
            }
        }

        @Override
        public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
            AdCallback listener;
            NativeExpressAdapter adapter = NativeExpressAdapter.this;
            listener = adapter.callback;
            boolean hasListener = listener != null;
            // A render success is forwarded as onVideoComplete with the view's wrapper.
            if (hasListener) {
                ((AdInteractionListener2) listener).onVideoComplete(adapter.nativeViewMap.get(nativeExpressADView));
            }
        }

        @Override
        public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

        }
    }



    /**
     * One wrapper per loaded view; destroying it removes the view from the outer map.
     */
    public class NativeExpressViewAdapter extends BaseAdData2 {
        public final NativeExpressADView adView;
        public HashMap<String, Object> extraCache = null;
        public NativeExpressViewAdapter(NativeExpressADView nativeExpressADView2) {
            this.adView = nativeExpressADView2;
        }

        public int getAdType() {
            return NativeExpressAdapter.this.getAdType();
        }

        @Override
        public void destroy() {
            // The base class is destroyed first, then the SDK view, and then the map entry is
            // dropped. Callbacks for this view afterwards get a null wrapper.
            super.destroy();
            this.adView.destroy();
            NativeExpressAdapter.this.nativeViewMap.remove(this.adView);
        }

        @Override
        public int getInteractionType() {
            return SplashBridge.checkAppInstalled(this.adView);
        }

        @Override
        public Map<String, Object> getExtraInfo(){
            try {
                // Same lazy, locked cache as the interstitial adapter, here built from this
                // wrapper's own adView. A null view leaves it unbuilt.
                HashMap<String, Object> cache = this.extraCache;
                if (cache != null) {
                    return cache;
                }
                synchronized (this) {
                    if (this.extraCache == null && adView != null) {
                        AdInfoBuilder builder = new AdInfoBuilder(adView, 1);
                        this.extraCache = builder.build();
                    }
                }
            } catch (Throwable e) {
                // ignore
            }
            return extraCache;
        }

        @Override
        public void reportBiddingLoss(Map<String, Object> map) {
            SplashBridge.sendLoss(this.adView, map);
        }

        @Override
        public void reportBiddingWin(Map<String, Object> map) {
            SplashBridge.sendWin(this.adView, map);
        }

        @Override
        public View getNativeExpressView() {
            AdLoadParams loadParams = NativeExpressAdapter.this.loadParams;
            NativeExpressADView view = this.adView;
            // Returns the raw SDK view. The holder sits on the outer adapter, so the first wrapper
            // asked for its view creates it for all wrappers.
            if (NativeExpressAdapter.this.holder == null) {
                NativeExpressAdapter.this.holder = new AdCallbackHolder(new AdCallbackHolder.Callback2() {});
            }
            return view;
        }

        @Override
        public void render() {
            // The result arrives asynchronously at onRenderSuccess or onRenderFail for this view.
            this.adView.render();
        }

        public String getToken() {
            // This token is asked from the SDK per view, whereas the outer adapter's getToken
            // returns the one stored from the first view.
            return ViewUtils.getToken(adView);
        }

        @Override
        public int getEcpm() {
            // The SDK's eCPM value is passed through unchanged.
            return adView.getECPM();
        }

        public boolean hasSdkPrice() {
            // Reports on the outer adapter's unitId, so all wrappers of one adapter give the
            // same answer.
            return !TextUtils.isEmpty(NativeExpressAdapter.this.adInfo.unitId);
        }

        @Override
        public boolean isValid() {
            try {
                // A null view and an exception thrown by isValid both count as valid.
                return adView != null ? adView.isValid() : true;
            } catch (Throwable e) {
                return true;
            }
        }
    }

    @Override
    public String getToken() {
        return this.adToken;
    }
    @Override
    public int getAdType() {
        return 2;
    }
}
