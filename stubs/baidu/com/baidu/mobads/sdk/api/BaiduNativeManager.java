/* Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api): only the members the project calls. */
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

/** Feed, express and portrait video loads answer on the main thread: an ad place id gives one ad, an empty one has no ad. */
public class BaiduNativeManager {
    private final Context context;
    private final String adPlaceId;
    public String appSid;

    public interface FeedAdListener {
        void onNativeLoad(List<NativeResponse> ads);

        void onNativeFail(int code, String message, NativeResponse response);

        void onNoAd(int code, String message, NativeResponse response);

        void onNativeFail(int code, String message);

        void onNoAd(int code, String message);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onLpClosed();
    }

    /** A portrait video load's listener; the SDK also tells of a click on the ad. */
    public interface PortraitVideoAdListener extends FeedAdListener {
        void onAdClick();
    }

    public interface ExpressAdListener {
        void onNativeLoad(List<ExpressResponse> ads);

        void onNativeFail(int code, String message);

        void onNativeFail(int code, String message, ExpressResponse response);

        void onNoAd(int code, String message);

        void onNoAd(int code, String message, ExpressResponse response);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onLpClosed();
    }

    public BaiduNativeManager(Context context, String adPlaceId) {
        this.context = context;
        this.adPlaceId = adPlaceId;
    }

    public void setAppSid(String appSid) {
        this.appSid = appSid;
    }

    public void loadFeedAd(RequestParameters parameters, final FeedAdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adPlaceId == null || adPlaceId.isEmpty()) {
                listener.onNoAd(-1, "no ad place id", null);
                return;
            }
            listener.onNativeLoad(Collections.singletonList(new NativeResponse(adPlaceId)));
        });
    }

    public void loadExpressAd(RequestParameters parameters, final ExpressAdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adPlaceId == null || adPlaceId.isEmpty()) {
                listener.onNoAd(-1, "no ad place id", null);
                return;
            }
            listener.onNativeLoad(Collections.singletonList(new ExpressResponse(context)));
        });
    }

    public void loadPortraitVideoAd(RequestParameters parameters, final PortraitVideoAdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adPlaceId == null || adPlaceId.isEmpty()) {
                listener.onNoAd(-1, "no ad place id", null);
                return;
            }
            listener.onNativeLoad(Collections.singletonList(new XAdNativeResponse(adPlaceId)));
        });
    }
}
