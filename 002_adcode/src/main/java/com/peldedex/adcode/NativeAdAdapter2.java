/*
 * Loads one native ad through KsAdSDK and presents it as a banner. load waits for
 * FullScreenSdkHelper.init and posts the request. NativeLoadListener keeps the first ad and
 * renders it at once through doRenderFrom. render passes this adapter to AdUtils.bindClickHandler;
 * its callback returns the built view and the clickable views, which are registered with the SDK
 * before notifyExposed runs. SDK click and show events reach AdEventListener through
 * NativeInteractionListener. Render failures report codes 4100101 to 4100103 with ad type 10, and
 * createView returns the view stored during rendering.
 */
package com.peldedex.adcode;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 快手原生广告适配器。
 *
 * 加载快手原生广告列表后取第一条进行渲染。
 */
public class NativeAdAdapter2 extends BaseBannerAd implements NativeAdData2 {

    /**
     * Null until a load succeeds. getTitle, getDesc, getButtonText and the video size getters
     * dereference it without a check.
     */
    public KsNativeAd nativeAd;
    /**
     * Set in onRendered, so createView returns null before rendering.
     */
    public View adView;

    public NativeAdAdapter2(Context context, AdInfo adData, AdEventListener listener) {
        super(context, adData, listener);
    }

    @Override
    public Object getAdData() {
        return nativeAd;
    }

    @Override
    public void load() {
        final String codeId = adInfo.codeId;
        FullScreenSdkHelper.init(appContext, adInfo.title, adInfo.subTitle, new OnSuccessListener() {
            @Override
            public void onSuccess() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        long scenId = 0;
                        try {
                            // A non-numeric codeId gives scene id 0.
                            scenId = Long.parseLong(codeId);
                        } catch (Exception e) {
                        }

                        KsScene scene = new KsScene.Builder(scenId).adNum(1).build();
                        KsLoadManager.NativeAdListener listener = new NativeLoadListener();
                        KsAdSDK.getLoadManager().loadNativeAd(scene, listener);
                    }
                });
            }
        });
    }

    /**
     * Three failure codes: 4100101 when the renderer itself fails, 4100102 when no ad is loaded,
     * and 4100103 when an exception escapes while binding.
     */
    private void render() {
        try {
            if (nativeAd != null) {
                AdUtils.bindClickHandler(appContext, this, new AdUtils.BannerRenderCallback() {
                    @Override
                    public void onRendered(ViewGroup adView, List<View> clickableViews) {
                        NativeAdAdapter2.this.adView = adView;
                        KsNativeAd ksAd = nativeAd;
                        KsNativeAd.AdInteractionListener interactionListener = new NativeInteractionListener();
                        boolean registered = false;
                        try {
                            // Every clickable view maps to 1 in the map given to the
                            // Activity-based registration.
                            HashMap<View, Integer> clickViewMap = new HashMap<>();
                            for (View view : clickableViews) {
                                clickViewMap.put(view, 1);
                            }
                            Activity activity = findActivityByView(adView);
                            if (activity != null) {
                                ksAd.registerViewForInteraction(activity, adView, clickViewMap, interactionListener);
                                registered = true;
                            }
                        } catch (Throwable e) {
                        }
                        // 没有Activity或注册失败时，改用可点击View列表注册
                        if (!registered) {
                            try {
                                // The fallback registration swallows its own errors too.
                                // notifyExposed runs whether or not either registration succeeded.
                                ksAd.registerViewForInteraction(adView, clickableViews, interactionListener);
                            } catch (Throwable t) {}
                        }
                        notifyExposed();
                    }
                    @Override
                    public void onRenderFail() {
                        AdCallback _ecl = callback;
                        if (_ecl != null) {
                            _ecl.onError(10, 4100101, "render fail");
                        }
                    }
                    @Override
                    public void onClose() {
                        if (container != null) {
                        }
                        // A close from the renderer is forwarded as onAdClose.
                        AdEventListener _ecl = (AdEventListener) callback;
                        if (_ecl != null) {
                            _ecl.onAdClose();
                        }
                    }
                });
            } else {
                AdCallback _ecl = callback;
                if (_ecl != null) {
                    _ecl.onError(10, 4100102, "render fail");
                }
            }

        } catch (Throwable t) {
            AdCallback _ecl = callback;
            if (_ecl != null) {
                _ecl.onError(10, 4100103, "render fail");
            }
        }
    }

    public class NativeLoadListener implements KsLoadManager.NativeAdListener {
        @Override
        public void onError(int i, String s) {
            AdCallback _ecl = callback;
            if (_ecl != null) {
                _ecl.onError(10, i, s);
            }
        }

        @Override
        public void onNativeAdLoad(@Nullable List<KsNativeAd> list) {
            // A null or empty list reports SDK_NO_AD_MATCH and does not render.
            if (list == null || list.isEmpty()) {
                AdCallback _ecl = callback;
                if (_ecl != null) {
                    AdErrorCode error = AdErrorCode.SDK_NO_AD_MATCH;
                    _ecl.onError(10, error.errorCode, error.message);
                }
                return;
            }
            // Only the first ad is kept, and rendering starts from inside this callback.
            nativeAd = list.get(0);
            NativeAdAdapter2.doRenderFrom(NativeAdAdapter2.this);
        }
    }

    public class NativeInteractionListener implements KsNativeAd.AdInteractionListener {
        @Override
        public void onAdClicked(View view, KsNativeAd ad) {
            AdEventListener _ecl = (AdEventListener) callback;
            if (_ecl != null) {
                // The stored adView is forwarded, not the view the SDK reports as clicked.
                _ecl.onAdClicked(adView);
            }
        }

        @Override
        public void onAdShow(KsNativeAd ad) {
            AdEventListener _ecl = (AdEventListener) callback;
            if (_ecl != null) {
                _ecl.onAdShow();
            }
        }

        @Override
        public void onDownloadTipsDialogShow() {
        }

        @Override
        public void onDownloadTipsDialogDismiss() {

        }

        public boolean handleDownloadDialog(DialogInterface.OnClickListener clickListener) {
            return false;
        }
    }

    public static void doRenderFrom(NativeAdAdapter2 container) {
        container.render();
    }


    /**
     * For material type 1 the video cover is used; otherwise the image list is used. The result is
     * the first entry or null. An exception, including one from a null nativeAd, leaves the list
     * empty and yields null.
     */
    public final KsImage getFirstImage() {
        final List<KsImage> imageList = new ArrayList<>();
        try {
            if (nativeAd.getMaterialType() == 1) {
                imageList.add(nativeAd.getVideoCoverImage());
            } else {
                imageList.addAll(nativeAd.getImageList());
            }
        } catch (Throwable t) {}
        return imageList.size() > 0 ? imageList.get(0) : null;
    }

    // region 广告数据
    public int getImageHeight() {
        KsImage image = getFirstImage();
        // 0 when there is no image.
        return image != null ? image.getHeight() : 0;
    }

    @Override
    public int getAdPattern() {
        // The pattern is the SDK material type, or 0 with no ad.
        return nativeAd != null ? nativeAd.getMaterialType() : 0;
    }

    @Override
    public String getImageUrl() {
        KsImage image = getFirstImage();
        return image != null ? image.getImageUrl() : null;
    }

    @Override
    public String getTitle() {
        String productName = nativeAd.getProductName();
        String appName = nativeAd.getAppName();
        // The product name wins; when it is null or empty, the app name is used, e.g. "" and "X"
        // give "X".
        return (TextUtils.isEmpty(productName)) ? appName : productName;
    }

    @Override
    public String getDesc() {
        return nativeAd.getAdDescription();
    }

    @Override
    public String getButtonText() {
        return nativeAd.getActionDescription();
    }

    @Override
    public Bitmap getAdLogoUrl() {
        return AdLogoUtils.getLogo(adInfo);
    }
    // endregion

    // region 广告View
    @Override
    public View getVideoView() {
        View view = null;
        try {
            // The video view is muted and uses autoplay type 2. Any failure returns null.
            KsAdVideoPlayConfig playConfig = new KsAdVideoPlayConfig.Builder()
                    .videoSoundEnable(false)
                    .videoAutoPlayType(2)
                    .build();
            view = nativeAd.getVideoView(appContext, playConfig);
        } catch (Throwable t) {}
        return view;
    }

    @Override
    public View createView() {
        if (container == null) {
            // container is created on the first call; the view returned is whatever render stored.
            container = new AdCallbackHolder(new AdCallbackHolder.Callback2() {});
        }
        return adView;
    }
    // endregion

    @Override
    public int getVideoHeight() {
        return nativeAd.getVideoHeight();
    }

    @Override
    public int getVideoWidth() {
        return nativeAd.getVideoWidth();
    }

    @Override
    public void reportBiddingWin(Map<String, Object> winInfo) {
        // Win and loss pass nativeAd as it stands, which is null before a successful load.
        FullScreenSdkHelper.sendWin(nativeAd, winInfo);
    }

    @Override
    public void reportBiddingLoss(Map<String, Object> lossInfo) {
        FullScreenSdkHelper.sendLoss(nativeAd, lossInfo);
    }

    @Override
    public int getAdType() {
        return 10;
    }

    @Override
    public void destroy() {
        super.destroy();
        if (container != null) {
        }
    }

    public HashMap<String, Object> extraCache = null;
    @Override
    public Map<String, Object> getExtraInfo() {
        try {
            // Lazy, double-checked cache built once from nativeAd in mode 2. Errors are swallowed,
            // and null is returned until a build succeeds.
            HashMap<String, Object> extras = extraCache;
            if (extras != null) {
                return extras;
            }
            synchronized (this) {
                if (extraCache == null) {
                    if (nativeAd != null) {
                        AdInfoBuilder builder = new AdInfoBuilder(nativeAd, 2);
                        extraCache = builder.build();
                    }
                }
            }
        } catch (Throwable t) {
        }
        return extraCache;
    }
}
