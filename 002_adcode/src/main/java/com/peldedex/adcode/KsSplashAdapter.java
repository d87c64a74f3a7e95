package com.peldedex.adcode;

import android.content.Context;
import android.view.View;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;

/**
 * Kuaishou splash ad (KsAdapter, key 10): loaded once the SDK is set up, its view made at load and
 * shown in the splash container.
 */
public class KsSplashAdapter extends BaseAdapter2 {

    public KsSplashScreenAd splashAd;

    public KsSplashAdapter(Context context, AdInfo adInfo, AdConfig2 config, SplashAdCallback callback) {
        super(context, adInfo, config, callback);
    }

    @Override
    public int getAdType() {
        return 10;
    }

    @Override
    public Object getAdData() {
        return splashAd;
    }

    @Override
    public void load() {
        final String codeId = adInfo.codeId;
        FullScreenSdkHelper.init(appContext, adInfo.title, adInfo.subTitle, new OnSuccessListener() {
            @Override
            public void onSuccess() {
                long posId = 0;
                try {
                    posId = Long.parseLong(codeId);
                } catch (Exception ignored) {
                }
                KsScene scene = new KsScene.Builder(posId).adNum(1).build();
                KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new SplashLoadListener());
            }
        });
    }

    public class SplashLoadListener implements KsLoadManager.SplashScreenAdListener, KsSplashScreenAd.SplashScreenAdInteractionListener {
        @Override
        public void onError(int code, String msg) {
            if (callback != null) {
                callback.onError(getAdType(), code, msg);
            }
        }

        @Override
        public void onRequestResult(int adNumber) {
        }

        @Override
        public void onSplashScreenAdLoad(KsSplashScreenAd ad) {
            if (ad == null) {
                onError(AdErrorCode.SDK_NO_AD_MATCH.errorCode, AdErrorCode.SDK_NO_AD_MATCH.message);
                return;
            }
            splashAd = ad;
            View view = ad.getView(appContext, this);
            adView = view;
            if (callback != null) {
                callback.onAdLoad(KsSplashAdapter.this);
            }
        }

        @Override
        public void onAdClicked() {
            if (callback != null) {
                callback.onAdClicked();
            }
        }

        @Override
        public void onAdShowError(int code, String msg) {
            onError(code, msg);
        }

        @Override
        public void onAdShowEnd() {
            if (callback != null) {
                callback.onAdDismiss();
            }
        }

        @Override
        public void onAdShowStart() {
            if (callback != null) {
                callback.onAdShow();
                callback.onAdExposure();
            }
        }

        @Override
        public void onSkippedAd() {
            if (callback != null) {
                callback.onAdSkip();
            }
        }

        @Override
        public void onDownloadTipsDialogShow() {
        }

        @Override
        public void onDownloadTipsDialogDismiss() {
        }

        @Override
        public void onDownloadTipsDialogCancel() {
        }
    }
}
