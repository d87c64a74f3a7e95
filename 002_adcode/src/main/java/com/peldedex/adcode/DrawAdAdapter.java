/*
 * Loads draw video ads through KsAdSDK. load waits for FullScreenSdkHelper.init to report success,
 * then posts the request to handler with a scene built from codeId and a count taken from channel.
 * DrawAdLoadListener wraps each returned KsDrawAd in a DrawAdItem and hands the list to callback.
 * Each item registers itself as its ad's interaction listener and turns SDK click, show and
 * playback events into AdLoadListener calls, using ad type 10. Bidding win and loss go through
 * FullScreenSdkHelper.
 */
package com.peldedex.adcode;

import android.content.Context;
import androidx.annotation.Nullable;
import android.view.View;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 快手Draw广告适配器。
 */
public class DrawAdAdapter extends BaseAdLoader {

    public DrawAdAdapter(Context context, AdInfo adData, AdLoadListener listener) {
        super(context, adData, listener);
    }

    /**
     * 加载快手Draw广告，单次请求数量限制在1到5条之间。
     */
    @Override
    public void load() {
        final String codeId = adInfo.codeId;
        final int channel = adInfo.channel;
        FullScreenSdkHelper.init(appContext, adInfo.title, adInfo.subTitle, new OnSuccessListener() {
            @Override
            public void onSuccess() {
                // The request is only built inside onSuccess, so a failed init produces no load
                // and no callback from this method.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        long scenId = 0;
                        try {
                            // A codeId that is not a number leaves the scene id at 0, and the
                            // request still goes out.
                            scenId = Long.parseLong(codeId);
                        } catch (Exception ignored) {}

                        // channel is clamped to the range 1 to 5 to give the ad count: 0 becomes
                        // 1, 3 stays 3, and 8 becomes 5.
                        int adNum = channel < 1 ? 1 : channel;
                        int maxAdNum = 5;
                        adNum = adNum > maxAdNum ? maxAdNum : adNum;
                        KsScene scene = new KsScene.Builder(scenId).adNum(adNum).build();
                        KsLoadManager.DrawAdListener listener = new DrawAdLoadListener();
                        KsAdSDK.getLoadManager().loadDrawAd(scene, listener);
                    }
                });
            }
        });
    }

    @Override
    public int getAdType() {
        return 10;
    }

    public class DrawAdLoadListener implements KsLoadManager.DrawAdListener {
        @Override
        public void onError(int i, String s) {
            AdLoadListener _ecl = (AdLoadListener) callback;
            if (_ecl != null) {
                _ecl.onError(10, i, s);
            }
        }

        @Override
        public void onDrawAdLoad(@Nullable List<KsDrawAd> list) {
            // A null or empty list reports error -1007001001, and onAdsLoad is never called.
            if (list == null || list.isEmpty()) {
                AdLoadListener _ecl = (AdLoadListener) callback;
                if (_ecl != null) {
                    _ecl.onError(10, -1007001001, "ads is empty");
                }
                return;
            }
            ArrayList<NativeExpressAd2> ads = new ArrayList<>();
            // Null entries are skipped, so the list passed on can be shorter than the SDK's list,
            // or even empty.
            for (KsDrawAd ad : list) {
                if (ad == null) {
                    continue;
                }
                DrawAdItem item = new DrawAdItem(ad);
                ads.add(item);
            }
            AdLoadListener _ecl = (AdLoadListener) callback;
            if (_ecl != null) {
                _ecl.onAdsLoad(DrawAdAdapter.this, ads);
            }
        }
    }

    /**
     * Wraps one KsDrawAd. The constructor registers the item as the ad's interaction listener, so
     * that ad's SDK events land in the methods below.
     */
    public class DrawAdItem extends AdBase implements KsDrawAd.AdInteractionListener {

        public final KsDrawAd drawAd;

        /**
         * Holds weakly the last view from getNativeExpressView; onAdClicked reads it.
         */
        public WeakReference<View> viewRef;
        public DrawAdItem(KsDrawAd ad) {
            drawAd = ad;
            drawAd.setAdInteractionListener(this);
        }

        @Override
        public void reportBiddingWin(Map<String, Object> params) {
            FullScreenSdkHelper.sendWin(drawAd, params);
        }

        @Override
        public void reportBiddingLoss(Map<String, Object> params) {
            FullScreenSdkHelper.sendLoss(drawAd, params);
        }

        @Override
        public boolean isValid() {
            // Reports valid without asking the SDK about the ad's state.
            return true;
        }

        @Override
        public void render() {
            // Nothing is drawn here; the item reports itself rendered at once, with a null second
            // argument.
            AdLoadListener _ecl = (AdLoadListener) DrawAdAdapter.this.callback;
            if (_ecl != null) {
                _ecl.onAdRendered(this, null);
            }
        }

        @Override
        public void destroy() {
            super.destroy();
            if (DrawAdAdapter.this.expressContainer != null) {
            }
        }

        public double getBidEcpm() {
            return drawAd.getECPM();
        }

        @Override
        public int getInteractionType() {
            return FullScreenSdkHelper.getInteractionType(drawAd);
        }

        @Override
        public View getNativeExpressView() {
            // Each call fetches a new view from the SDK and replaces viewRef. The adapter's shared
            // expressContainer is created on first use.
            View view = drawAd.getDrawView(DrawAdAdapter.this.appContext);
            viewRef = new WeakReference<>(view);
            if (DrawAdAdapter.this.expressContainer == null) {
                DrawAdAdapter.this.expressContainer = new AdCallbackHolder(new AdCallbackHolder.Callback2() {});
            }
            return view;
        }

        /**
         * Built lazily from drawAd in mode 2. It is read without a lock first, then checked again
         * under the item's lock, so it is built at most once. Errors are swallowed, and null is
         * returned until a build succeeds.
         */
        public HashMap<String, Object> extraCache = null;

        @Override
        public Map<String, Object> getExtraInfo() {
            try {
                HashMap<String, Object> extras = extraCache;
                if (extras != null) {
                    return extras;
                }
                synchronized (this) {
                    if (extraCache == null) {
                        if (drawAd != null) {
                            AdInfoBuilder builder = new AdInfoBuilder(drawAd, 2);
                            extraCache = builder.build();
                        }
                    }
                }
            } catch (Throwable t) {
            }
            return extraCache;
        }

        public int getSlotIndex() {
            return DrawAdAdapter.this.adIndex;
        }

        @Override
        public void onAdClicked() {
            // The click reaches the listener as onAdClick with this item, not with the view.
            if (DrawAdAdapter.this.callback != null) {
                View view = viewRef.get();
                AdLoadListener _ccl = (AdLoadListener) DrawAdAdapter.this.callback;
                _ccl.onAdClick(DrawAdItem.this);
            }
        }

        @Override
        public void onAdShow() {
            // The SDK show event is passed on as an expose event.
            AdLoadListener _ecl = (AdLoadListener) DrawAdAdapter.this.callback;
            if (_ecl != null) {
                _ecl.onAdExpose(this);
            }
        }

        /**
         * 视频播放结束
         */
        @Override
        public void onVideoPlayEnd() {
            AdLoadListener _ecl = (AdLoadListener) DrawAdAdapter.this.callback;
            if (_ecl != null) {
                _ecl.onAdComplete(this);
            }
        }

        /**
         * 视频播放失败
         */
        @Override
        public void onVideoPlayError() {
            AdLoadListener _ecl = (AdLoadListener) DrawAdAdapter.this.callback;
            if (_ecl != null) {
                _ecl.onAdError(this, 10, "ks video error");
            }
        }

        /**
         * ks 视频暂停
         */
        @Override
        public void onVideoPlayPause() {
            // Playback pause, resume and start reach the listener as onAdDismiss, onAdClose and
            // onAdSkip. Changing this mapping changes what those listener methods mean for draw
            // ads.
            AdLoadListener _ecl = (AdLoadListener) DrawAdAdapter.this.callback;
            if (_ecl != null) {
                _ecl.onAdDismiss(this);
            }
        }

        /**
         * ks视频播放继续
         */
        @Override
        public void onVideoPlayResume() {
            AdLoadListener _ecl = (AdLoadListener) DrawAdAdapter.this.callback;
            if (_ecl != null) {
                _ecl.onAdClose(this);
            }
        }

        /**
         * ks视频开始播放
         */
        @Override
        public void onVideoPlayStart() {
            AdLoadListener _ecl = (AdLoadListener) DrawAdAdapter.this.callback;
            if (_ecl != null) {
                _ecl.onAdSkip(this);
            }
        }
    }
}
