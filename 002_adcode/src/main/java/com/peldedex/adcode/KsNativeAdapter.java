/*
 * Loads Kuaishou native feed ads and wraps each one as an AdDataBase for the app's feed listener.
 * load waits for FullScreenSdkHelper.init to succeed, then posts a request that builds a KsScene
 * from the code id and ad count. The result goes to KsNativeAdLoadListener, which wraps each
 * non-null ad in a KsNativeAdData and reports the list, or an error, to the FeedAdListener
 * callback. KsNativeAdData reads the ad's text, images, app details, price and video settings, and
 * registers click views with the SDK. It also turns SDK download callbacks into download status
 * and progress through a reflective proxy. Errors are reported with platform code 10, the same
 * value getAdType returns.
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
import android.widget.FrameLayout;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsApkDownloadListener;
import com.kwad.sdk.api.KsAppDownloadListener;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KsNativeAdapter extends AbstractFeedAd {
  public KsNativeAdapter(Context context, AdInfo adInfo, AdLoadParams adLoadParams, FeedAdListener l) {
    super(context, adInfo, adLoadParams, l);
  }

  public AdDownloadListener downloadListener;

  public void setDownloadListener(AdDownloadListener l) {
    downloadListener = l;
  }

  /**
   * Created on the first registerViewForInteraction by any ad from this adapter, and then shared
   * by all of them.
   */
  public AdCallbackHolder adTemplate;

  @Override
  public int getAdType() {
    return 10;
  }

  @Override
  public void load() {
    final String codeId = adInfo.codeId;
    final int channel = adInfo.channel;

    FullScreenSdkHelper.init(appContext, adInfo.title, adInfo.subTitle, new OnSuccessListener() {
      @Override
      public void onSuccess() {
        // The SDK load is posted to handler rather than run directly inside the init callback.
        handler.post(new Runnable() {
          @Override
          public void run() {
            long position = 0;
            // A code id that is not a number leaves the placement position at 0.
            try {
              position = Long.parseLong(codeId);
            } catch (Exception ignored) {
            }
            // The channel value is used as the number of ads to request, capped at 5 and raised
            // from 0 to 1; for example, 8 becomes 5, while negative values pass through unchanged.
            int count = channel;
            if (count > 5) {
              count = 5;
            }
            if (count == 0) {
              count = 1;
            }
            KsScene sc = new KsScene.Builder(position).adNum(count).build();
            KsAdSDK.getLoadManager().loadNativeAd(sc, new KsNativeAdLoadListener());
          }
        });
      }
    });
  }

  /**
   * Relays start, completion and error to the app's VideoStateListener; pause, ready and resume
   * are dropped.
   */
  public class KsVideoPlayCallbackAdapter implements KsNativeAd.VideoPlayListener {
    public final NativeAdData3.VideoStateListener callback;

    public KsVideoPlayCallbackAdapter(NativeAdData3.VideoStateListener callback) {
      this.callback = callback;
    }

    @Override
    public void onVideoPlayComplete() {
      if (callback != null) {
        callback.onVideoComplete();
      }
    }

    @Override
    public void onVideoPlayError(int i, int i1) {
      if (callback != null) {
        // Errors carry platform code 10, the SDK's first int as the code, and the second int as
        // the message text.
        callback.onVideoError(10, i, String.valueOf(i1));
      }
    }

    @Override
    public void onVideoPlayStart() {
      if (callback != null) {
        callback.onVideoStart();
      }
    }

    @Override
    public void onVideoPlayPause() {
    }

    @Override
    public void onVideoPlayReady() {
    }

    @Override
    public void onVideoPlayResume() {
    }
  }

  public class KsNativeAdLoadListener implements KsLoadManager.NativeAdListener {
    @Override
    public void onError(int code, String msg) {
      if (callback != null) {
        ((FeedAdListener) callback).onError(10, code, msg);
      }
    }

    @Override
    public void onNativeAdLoad(@Nullable List<KsNativeAd> nativeAdList) {
      // Null entries are skipped, so a list holding only nulls is still reported through onLoad,
      // with an empty list.
      if (nativeAdList != null && nativeAdList.size() > 0) {
        ArrayList<NativeAdData3> kuaiShouAdList = new ArrayList<>();
        for (int i = 0; i < nativeAdList.size(); i++) {
          KsNativeAd nativeAd = nativeAdList.get(i);
          if (nativeAd != null) {
            KsNativeAdData kuaiShouAd = new KsNativeAdData(nativeAd);
            kuaiShouAdList.add(kuaiShouAd);
          }
        }
        if (callback != null) {
          ((FeedAdListener) callback).onLoad(KsNativeAdapter.this, kuaiShouAdList);
        }
      } else {
        // A null or empty result becomes an SDK_NO_AD_MATCH error rather than an empty load.
        if (callback != null) {
          AdErrorCode e = AdErrorCode.SDK_NO_AD_MATCH;
          ((FeedAdListener) callback).onError(10, e.errorCode, e.message);
        }
      }
    }
  }

  /**
   * Also serves as the SDK's interaction listener, passed as this in registerViewForInteraction.
   */
  public class KsNativeAdData extends AdDataBase implements KsNativeAd.AdInteractionListener {
    public final KsNativeAd nativeAd;

    public KsNativeAdData(KsNativeAd nativeAd) {
      this.nativeAd = nativeAd;
    }

    @Override
    public int getUnionType() {
      return AdSdkUtils.toAdTypeCode(KsNativeAdapter.this.adInfo);
    }

    @Override
    public int getAdType() {
      return 10;
    }

    @Override
    public AbstractFeedAd getSettings() {
      return KsNativeAdapter.this;
    }

    @Override
    public String getIconUrl() {
      return nativeAd.getAppIconUrl();
    }

    @Override
    public String getTitle() {
      String adDescription = null;
      adDescription = nativeAd.getProductName();
      String appName = nativeAd.getAppName();
      // The product name is preferred; an empty or null one falls back to the app name.
      return TextUtils.isEmpty(adDescription) ? appName : adDescription;
    }

    @Override
    public String getDesc() {
      return nativeAd.getAdDescription();
    }

    @Override
    public String getImageUrl() {
      List<KsImage> list = getImageList();
      // Takes the first entry of getImageList, which for video ads is the cover image; the result
      // is null when the list is empty.
      KsImage image = list.size() > 0 ? list.get(0) : null;
      String url = null;
      if (image != null) {
        url = image.getImageUrl();
      }
      return url;
    }

    @Override
    public List<String> getImageUrls() {
      ArrayList<String> urlList = new ArrayList<>();
      List<KsImage> list = getImageList();
      if (list.size() > 0) {
        for (KsImage image : list) {
          // Null and invalid images are skipped, so this list can be shorter than the SDK's image
          // list.
          if (image == null) {
            continue;
          }
          if (image.isValid()) {
            urlList.add(image.getImageUrl());
          }
        }
      }
      return urlList;
    }

    @Override
    public int getCreativeType() {
      // The material type is combined with a fixed mask before normalization.
      return AdSdkUtils.normalizeAdType(nativeAd.getMaterialType() | 0xa000000);
    }


    @Override
    public int getWidth() {
      // Size comes from the first image, which is the video cover for video ads, and is 0 when no
      // image is available.
      KsImage image = getFirstImage();
      return image != null ? image.getWidth() : 0;
    }

    @Override
    public int getHeight() {
      KsImage image = getFirstImage();
      return image != null ? image.getHeight() : 0;
    }

    @Override
    public String getDeveloperName() {
      return nativeAd != null ? nativeAd.getCorporationName() : null;
    }

    @Override
    public String getAppVersion() {
      return nativeAd != null ? nativeAd.getAppVersion() : null;
    }

    @Override
    public String getAppName() {
      return nativeAd != null ? nativeAd.getAppName() : null;
    }

    @Override
    public long getAppPackageSize() {
      return nativeAd != null ? nativeAd.getAppPackageSize() : 0;
    }

    @Override
    public String getPrivacyUrl() {
      return nativeAd != null ? nativeAd.getAppPrivacyUrl() : null;
    }

    @Override
    public String getPermissionsUrl() {
      return nativeAd != null ? nativeAd.getPermissionInfoUrl() : null;
    }

    @Override
    public String getPermissionsInfo() {
      return nativeAd != null ? nativeAd.getPermissionInfo() : null;
    }

    @Override
    public int getInteractionType() {
      if (nativeAd != null) {
        // The SDK's interaction types 1 and 2 become 2 and 1 here; every other value, and a
        // missing ad, gives 0.
        int actionType = nativeAd.getInteractionType();
        if (actionType == 1) {
          return 2;
        } else if (actionType == 2) {
          return 1;
        } else {
          return 0;
        }
      } else {
        return 0;
      }
    }

    @Override
    public void reportBiddingWin(Map<String, Object> extras) {
      // Bid results are passed to FullScreenSdkHelper together with this ad and the extras map.
      FullScreenSdkHelper.sendWin(nativeAd, extras);
    }

    @Override
    public void setVideoListener(final NativeAdData3.VideoStateListener callback) {
      nativeAd.setVideoPlayListener(new KsVideoPlayCallbackAdapter(callback));
    }

    @Override
    public void reportBiddingLoss(Map<String, Object> extras) {
      FullScreenSdkHelper.sendLoss(nativeAd, extras);
    }

    public int getAdPosition() {
      // Returns the adapter's shared adIndex, so all ads from one load report the same position.
      return KsNativeAdapter.this.adIndex;
    }

    @Override
    public int getDuration() {
      return nativeAd.getVideoDuration();
    }

    @Override
    public int getVideoWidth() {
      return nativeAd.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
      return nativeAd.getVideoHeight();
    }

    @Override
    public View getVideoView() {
      View view = null;
      // muted is passed to videoSoundEnable and is set to the inverse of autoPlayMuted, so sound
      // is on exactly when autoPlayMuted is false; without settings it stays false.
      boolean muted = false;
      int videoAutoPlayType = 2;
      try {
        if (videoSettings != null) {
          muted = !videoSettings.autoPlayMuted;
          // Policy 0 maps to 2, 1 to 1 and 2 to 3; any other policy, missing settings, or a
          // failure while reading them gives 1.
          switch (videoSettings.autoPlayPolicy) {
            case 0:
              videoAutoPlayType = 2;
              break;
            case 1:
              videoAutoPlayType = 1;
              break;
            case 2:
              videoAutoPlayType = 3;
              break;
            default:
              videoAutoPlayType = 1;
          }
        } else {
          videoAutoPlayType = 1;
        }
      } catch (Throwable ignored) {
        videoAutoPlayType = 1;
      }
      try {
        KsAdVideoPlayConfig config = new KsAdVideoPlayConfig.Builder().videoSoundEnable(muted)
                .videoAutoPlayType(videoAutoPlayType)
                .build();
        // Any failure while building the config or the view yields a null view.
        view = nativeAd.getVideoView(KsNativeAdapter.this.appContext, config);
      } catch (Throwable ignored) {
      }
      return view;
    }

    @Override
    public String getHtmlSnippet() {
      return null;
    }

    @Override
    public String getButtonText() {
      // The SDK's action description is fetched and cached in buttonText only when no text was set
      // before.
      if (TextUtils.isEmpty(super.buttonText)) {
        super.buttonText = nativeAd.getActionDescription();
      }

      return super.getButtonText();
    }

    @Override
    public Map<String, Object> getExtraInfoMap() {
      try {
        // Built lazily once under this object's lock, with a second check inside the lock; it
        // stays null when nativeAd is null or building throws.
        if (extras != null) {
          return extras;
        }
        synchronized (this) {
          if (extras == null) {
            if (nativeAd != null) {
              extras = new AdInfoBuilder(nativeAd, 2).build();
            }
          }
        }
      } catch (Throwable ignored) {
      }
      return extras;
    }

    public HashMap<String, Object> extras = null;

    public VideoConfig videoSettings;

    @Override
    public void setVideoOption(VideoConfig option) {
      videoSettings = option;
    }

    public final List<KsImage> getImageList() {
      List<KsImage> list = new ArrayList<>();
      try {
        // Material type 1 uses the video cover as the single entry, and other types copy the SDK
        // image list; an exception yields an empty list, and a null cover is kept as a null entry.
        if (nativeAd.getMaterialType() == 1) {
          list.add(nativeAd.getVideoCoverImage());
        } else {
          list.addAll(nativeAd.getImageList());
        }
      } catch (Throwable ignored) {
      }
      return list;
    }

    public final KsImage getFirstImage() {
      List<KsImage> list = getImageList();
      return list.size() > 0 ? list.get(0) : null;
    }

    @Override
    public double getPrice() {
      return nativeAd.getECPM();
    }

    @Override
    public String getIcpNumber() {
      return null;
    }

    @Override
    public String getDescriptionUrl() {
      try {
        return nativeAd.getIntroductionInfoUrl();
      } catch (Throwable ignored) {
      }
      return null;
    }

    @Override
    public Bitmap getAdLogo() {
      return AdLogoUtils.getLogo(KsNativeAdapter.this.adInfo);
    }


    @Override
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, FrameLayout.LayoutParams adLogoParams) {
      if (KsNativeAdapter.this.adTemplate == null) {
        // The holder is created once per adapter, with a callback that overrides nothing.
        KsNativeAdapter.this.adTemplate = new AdCallbackHolder(new AdCallbackHolder.Callback2() {

        });
      }
      // Creative views are appended to the caller's own clickViews list, so they also respond to
      // clicks and the passed list grows.
      if (creativeViews != null && !creativeViews.isEmpty()) {
        if (clickViews != null) {
          clickViews.addAll(creativeViews);
        }
      }
      super.registerViewForInteraction(container, clickViews, creativeViews, adLogoParams);
      boolean result = false;
      try {
        // Each click view is mapped to 1 for the SDK's activity-based registration.
        Map<View, Integer> map = new HashMap<>();
        if (clickViews != null) {
          for (View view : clickViews) {
            map.put(view, 1);
          }
        }
        // The activity-based registration is used when an Activity can be found from the
        // container; if none is found or the call throws, the plain overload below is tried.
        Activity activity = KsNativeAdapter.this.findActivityByView(container);
        if (activity != null) {
          nativeAd.registerViewForInteraction(activity, container, map, this);
          result = true;
        }
      } catch (Throwable ignored) {
      }

      if (!result) {
        try {
          nativeAd.registerViewForInteraction(container, clickViews, this);
        } catch (Throwable ignored) {
        }
      }
    }

    public boolean handleDownloadDialog(final DialogInterface.OnClickListener listener) {
      return false;
    }

    @Override
    public void destroy() {
    }

    @Override
    public void setCloseListener(final NativeAdData3.CloseCallback h) {
      // The close callback is stored on the base class, then a download listener proxy is attached
      // to the ad.
      super.interactionListener = h;

      Class[] interfaces = null;
      // If KsApkDownloadListener cannot be resolved, the proxy implements KsAppDownloadListener
      // instead.
      try {
        interfaces = new Class[]{KsApkDownloadListener.class};
      } catch (Throwable ignored) {
      }
      try {

        if (interfaces == null) {
          interfaces = new Class[]{KsAppDownloadListener.class};
        }
        // The proxy routes every download callback to DownloadProxyHandler; any failure leaves the
        // ad without a download listener.
        KsAppDownloadListener listener = (KsAppDownloadListener) Proxy.newProxyInstance(getClass().getClassLoader(), interfaces, new DownloadProxyHandler(new DownloadHost()));
        if (nativeAd != null) {
          nativeAd.setDownloadListener(listener);
        }
      } catch (Throwable ignored) {
      }
    }


    public class DownloadHost {

      public DownloadHost() {
      }
    }

    public class DownloadProxyHandler implements InvocationHandler {
      public final DownloadHost host;

      public DownloadProxyHandler(DownloadHost host) {
        this.host = host;
      }

      /**
       * Maps download callbacks by method name to a status: idle 0, started 4, progress 4,
       * finished 8 with progress 100, installed 1, failed 16 with progress 0, paused 32. Unknown
       * names are ignored, and null is returned for every call.
       */
      @Override
      public Object invoke(Object proxy, Method method, Object[] args) {
        try {
          switch (method.getName()) {
            case "onIdle":
              setDownloadStatus(0);
              break;
            case "onDownloadStarted":
              setDownloadStatus(4);
              break;
            case "onProgressUpdate":
              // A negative progress keeps the last value; for example, onProgressUpdate(45) sets
              // progress 45 and status 4, while -1 only sets status 4.
              int progressValue = (int) args[0];
              if (progressValue >= 0) {
                KsNativeAdData.this.progress = progressValue;
              }
              setDownloadStatus(4);
              break;
            case "onDownloadFinished":
              KsNativeAdData.this.progress = 100;
              setDownloadStatus(8);
              break;
            case "onInstalled":
              setDownloadStatus(1);
              break;
            case "onDownloadFailed":
              KsNativeAdData.this.progress = 0;
              setDownloadStatus(16);
              break;
            case "onPaused":
              int pc = (int) args[0];
              if (pc >= 0) {
                KsNativeAdData.this.progress = pc;
              }
              setDownloadStatus(32);
              break;
            default:
              break;
          }
        } catch (Throwable ignored) {
        }
        return null;
      }
    }

    public void onDownloadTipsDialogDismiss() {
    }

    public void onDownloadTipsDialogShow() {
    }

    /**
     * A click is reported to the feed listener through onAdLoaded with this ad.
     */
    public void onAdClicked(View view, KsNativeAd ksNativeAd) {
      if (callback != null) {
        ((FeedAdListener) callback).onAdLoaded(KsNativeAdData.this);
      }
    }

    public void onAdShow(KsNativeAd ksNativeAd) {
      // A show is reported to the feed listener through onAdClosed with this ad.
      if (callback != null) {
        ((FeedAdListener) callback).onAdClosed(KsNativeAdData.this);
      }
    }

    @Override
    public void resume() {
    }
  }
}
