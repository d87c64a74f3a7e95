/*
 * Loads unified native ads through the mediation SDK and adapts each one to the feed-ad interface
 * the app renders itself. load builds a GMAdSlotNative and hands it to GMUnifiedNativeAd.
 * NativeLoadCallback pairs each returned ad with an eCPM from EcpmExtractor, wraps it in a
 * NativeAdWrapper and delivers the list to FeedAdListener.onLoad. A wrapper exposes the ad's
 * texts, images and app details, and tracks download progress and status through
 * NativeDownloadListener. It attaches the ad to a view tree by wrapping the caller's container in
 * a TTNativeAdView. NativeVideoListener relays video events to a VideoStateListener. The loader's
 * adTemplate is shared by all of its wrappers.
 */
package com.peldedex.adcode;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.format.TTMediaView;
import com.bytedance.msdk.api.format.TTNativeAdView;
import com.bytedance.msdk.api.v2.ad.GMAdAppDownloadListener;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdAppInfo;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeExpressAdListener;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMVideoListener;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMViewBinder;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 自渲染广告：Native
 *
 */
public class NativeAdLoader2 extends AbstractFeedAd {

	public GMUnifiedNativeAd nativeAd;
	/**
	 * Created lazily by a wrapper's registerViewForInteraction. The loader's destroy clears it,
	 * and so does the destroy of any wrapper.
	 */
	public AdCallbackHolder adTemplate;

	public NativeAdLoader2(Context context, AdInfo data, AdLoadParams params, FeedAdListener listener) {
		super(context, data, params, listener);
	}

	public static Context getContextOf(NativeAdLoader2 loader) {
		return loader.getContext();
	}

	@Override
	public int getAdType() {
		return 18;
	}

	@Override
	public void load() {
		ViewUtils.initAdn(18, appContext, adInfo.title, adInfo.subTitle);
		// nativeAd must be set before loadAd, because destroy later releases this same instance.
		nativeAd = new GMUnifiedNativeAd(getContext(), adInfo.codeId);

		// setMuted takes adInfo.enabled, and the ad count comes from AdSdkUtils.getCountLimit
		// instead of the raw adInfo value.
		GMAdSlotNative.Builder builder = new GMAdSlotNative.Builder()
				.setMuted(adInfo.enabled)
				.setImageAdSize(adInfo.slotWidth, adInfo.slotHeight)
				.setAdCount(AdSdkUtils.getCountLimit(adInfo));
		NativeAdStyleUtil.setAdStyleType(builder, 2);

		nativeAd.loadAd(builder.build(), new NativeLoadCallback());
	}

	@Override
	public void destroy() {
		super.destroy();
		AdCallbackHolder adTemplate = this.adTemplate;
		if (adTemplate != null) adTemplate.clear();
		GMUnifiedNativeAd nativeAd = this.nativeAd;
		if (nativeAd != null) nativeAd.destroy();
	}

	public class NativeLoadCallback implements GMNativeAdLoadCallback {

		@Override
		public void onAdLoaded(@NonNull List<GMNativeAd> ads) {
			if (callback != null) {
				// Prices for the whole batch are read through the first ad. Prices are matched to
				// ads by position in the SDK list.
				List<Double> ecpmList = new EcpmExtractor(ads.get(0)).getEcpmList();
				ArrayList<NativeAdData3> adList = new ArrayList<>();
				for (int i = 0; i < ads.size(); i++) {
					GMNativeAd ad = ads.get(i);
					if (ad == null) continue;
					// Ads past the end of the price list get 0. For example, three ads with two
					// prices give the third ad a price of 0. A null ad skips its index, so the
					// remaining prices stay aligned with the SDK's positions.
					if (i < ecpmList.size()) {
						double ecpm = ecpmList.get(i);
						adList.add(new NativeAdWrapper(ad, ecpm));
					} else {
						adList.add(new NativeAdWrapper(ad, 0));
					}
				}
				((FeedAdListener) callback).onLoad(NativeAdLoader2.this, adList);
			}
		}

		@Override
		public void onAdLoadedFail(@NonNull AdError adError) {
			if (callback != null) {
				((FeedAdListener) callback).onError(18, adError.code, adError.message);
			}
		}
	}

	public class NativeAdWrapper extends AdDataBase implements GMNativeExpressAdListener {

		public final GMNativeAd gmNativeAd;
		public final double ecpm;
		public GMNativeAdAppInfo appInfo;
		/**
		 * Stays View.NO_ID unless the constructor prepares a media view.
		 * registerViewForInteraction uses it to decide whether to pass a view binder.
		 */
		public int videoViewId = View.NO_ID;
		public View videoView;

		public NativeAdWrapper(GMNativeAd ad, double ecpm) {
			this.gmNativeAd = ad;
			this.ecpm = ecpm;
			// Registering this wrapper as the native listener routes the SDK's render, show and
			// click events to the methods below.
			ad.setNativeAdListener(this);
			this.appInfo = ad.getNativeAdAppInfo();
			Context context = getContextOf(NativeAdLoader2.this);
			if (context != null) {
				// image modes 5 and 15 carry a video, so a media view is prepared for them
				if (gmNativeAd.getAdImageMode() == 5 || gmNativeAd.getAdImageMode() == 15) {
					videoViewId = View.generateViewId();
					videoView = new TTMediaView(context);
					videoView.setId(videoViewId);
				}
			}
		}

		@Override
		public AbstractFeedAd getSettings() {
			return NativeAdLoader2.this;
		}

		@Override
		public void destroy() {
			// The shared adTemplate is cleared here, so destroying one wrapper also clears it for
			// every other wrapper from this loader.
			AdCallbackHolder adTemplate = NativeAdLoader2.this.adTemplate;
			if (adTemplate != null) adTemplate.clear();
			if (gmNativeAd != null) gmNativeAd.destroy();
		}

		@Override
		public int getUnionType() {
			return AdSdkUtils.toAdTypeCode(adInfo);
		}

		public int getPriority() {
			return adInfo.priority;
		}

		@Override
		public double getPrice() {
			return ecpm;
		}

		public double getRealEcpm() {
			// The SDK's pre-eCPM string is used only in bidding mode 1 and only when it is not
			// blank; for example, " 12.5 " gives 12.5. Every other case falls back to the loader's
			// getValue, not to the stored ecpm.
			if (NativeAdLoader2.this.biddingMode == 1 && gmNativeAd != null && gmNativeAd.getShowEcpm() != null) {
				String sdkEcpm = gmNativeAd.getShowEcpm().getPreEcpm();
				if (sdkEcpm != null && !TextUtils.isEmpty(sdkEcpm.trim())) {
					return Double.parseDouble(sdkEcpm.trim());
				}
			}
			return NativeAdLoader2.this.getValue();
		}

		@Override
		public void setVideoListener(NativeAdData3.VideoStateListener listener) {
			if (gmNativeAd != null) gmNativeAd.setVideoListener(new NativeVideoListener(listener));
		}

		@Override
		public void resume() {
			if (gmNativeAd != null) gmNativeAd.resume();
		}

		@Override
		public void pauseVideo() {
		}

		@Override
		public int getAdType() {
			return 18;
		}

		@Override
		public void setCloseListener(NativeAdData3.CloseCallback listener) {
			// The listener is stored on the base class first, so it is kept even if setting up the
			// download listener fails below.
			super.interactionListener = listener;

			try {
				// the download listener class may be missing from the SDK in use
				boolean isClassLoader = false;
				// The probe for GMAdAppDownloadListener lets the wrapper skip the download
				// listener when the class cannot be loaded. The outer catch covers linkage errors
				// that Exception would not catch.
				try {
					Class.forName("com.bytedance.msdk.api.v2.ad.GMAdAppDownloadListener");
					isClassLoader = true;
				} catch (Exception ignored) {
				}

				if (isClassLoader && gmNativeAd != null) {
					gmNativeAd.setAppDownloadListener(new NativeDownloadListener());
				}
			} catch (Throwable ignored) {}
		}

		public class NativeDownloadListener implements GMAdAppDownloadListener {

			@Override
			public void onDownloadStarted() {
			}

			@Override
			public void onDownloadProgress(long total, long current, int startTime, int endTime) {
				int progress = 0;
				// Progress is a whole percentage. For example, 50 of 200 bytes gives 25, and a
				// total of 0 leaves the value at 0. A negative result is not stored, but the
				// status is still set to 4.
				if (total > 0) progress = (int) (current * 100 / total);
				if (progress >= 0) NativeAdWrapper.this.progress = progress;
				NativeAdWrapper.this.setDownloadStatus(4);
			}

			@Override
			public void onDownloadFailed(long total, long current, String appName, String fileName) {
				// A failure resets progress to 0 before setting status 16. A finished download
				// sets it to 100 before status 8.
				NativeAdWrapper.this.progress = 0;
				NativeAdWrapper.this.setDownloadStatus(16);
			}

			@Override
			public void onDownloadPaused(long currBytes, long totalBytes, String appName, String fileName) {
				NativeAdWrapper.this.setDownloadStatus(32);
			}

			@Override
			public void onDownloadFinished(long totalBytes, String fileName, String appName) {
				// Only the finished and installed events are passed on to downloadListener. The
				// other events only update progress and status.
				if (downloadListener != null) {
					downloadListener.onDownloadFinished(totalBytes, fileName, appName);
				}
				NativeAdWrapper.this.progress = 100;
				NativeAdWrapper.this.setDownloadStatus(8);
			}

			@Override
			public void onIdle() {
				NativeAdWrapper.this.setDownloadStatus(0);
			}

			@Override
			public void onInstalled(String fileName, String appName) {
				if (downloadListener != null) {
					downloadListener.onInstalled(fileName, appName);
				}
				NativeAdWrapper.this.setDownloadStatus(1);
			}
		}

		@Override
		public String getTitle() {
			return gmNativeAd.getTitle();
		}

		@Override
		public String getDesc() {
			return gmNativeAd.getDescription();
		}

		@Override
		public String getIcpNumber() {
			return null;
		}

		@Override
		public String getHtmlSnippet() {
			return null;
		}

		@Override
		public String getAppName() {
			GMNativeAdAppInfo appInfo = this.appInfo;
			return appInfo != null ? appInfo.getAppName() : null;
		}

		@Override
		public long getAppPackageSize() {
			GMNativeAdAppInfo appInfo = this.appInfo;
			return appInfo != null ? appInfo.getPackageSizeBytes() : 0L;
		}

		@Override
		public String getAppVersion() {
			GMNativeAdAppInfo appInfo = this.appInfo;
			return appInfo != null ? appInfo.getVersionName() : null;
		}

		@Override
		public String getDeveloperName() {
			GMNativeAdAppInfo appInfo = this.appInfo;
			return appInfo != null ? appInfo.getAuthorName() : null;
		}

		@Override
		public String getPermissionsUrl() {
			GMNativeAdAppInfo appInfo = this.appInfo;
			return appInfo != null ? appInfo.getPermissionsUrl() : null;
		}

		@Override
		public Map<String, String> getPermissionsMap() {
			GMNativeAdAppInfo appInfo = this.appInfo;
			return appInfo != null ? appInfo.getPermissionsMap() : null;
		}

		@Override
		public String getPrivacyUrl() {
			GMNativeAdAppInfo appInfo = this.appInfo;
			return appInfo != null ? appInfo.getPrivacyAgreement() : null;
		}

		@Override
		public String getDescriptionUrl() {
			try {
				GMNativeAdAppInfo appInfo = this.appInfo;
				return appInfo != null ? appInfo.getFunctionDescUrl() : null;
			} catch (Throwable ignored) {
				return null;
			}
		}

		@Override
		public int getCreativeType() {
			// The image mode is ORed with 0x12000000, so modes 5 and 15 (the video modes) become
			// 301989893 and 301989903 and map to 4. Every other mode keeps the high bits; for
			// example, mode 3 returns 0x12000003.
			int mode = gmNativeAd.getAdImageMode();
			mode = 0x12000000 | mode;
			if (mode == 50331653 || mode == 301989893 || mode == 301989903) {
				mode = 4;
			}
			return mode;
		}

		@Override
		public int getInteractionType() {
			GMNativeAd gmNativeAd = this.gmNativeAd;
			if (gmNativeAd != null) {
				// SDK interaction type 4 maps to 2, any other type to 1, and a missing ad to 0.
				int interactionType = gmNativeAd.getInteractionType();
				return interactionType == 4 ? 2 : 1;
			}
			return 0;
		}

		@Override
		public String getButtonText() {
			// The SDK's action text fills the button text only when none is set yet. It is then
			// cached in the base class.
			if (TextUtils.isEmpty(super.buttonText)) super.buttonText = gmNativeAd.getActionText();
			return super.getButtonText();
		}

		@Override
		public int getWidth() {
			return gmNativeAd.getImageWidth();
		}

		@Override
		public int getHeight() {
			return gmNativeAd.getImageHeight();
		}

		@Override
		public String getImageUrl() {
			return gmNativeAd.getImageUrl();
		}

		@Override
		public String getIconUrl() {
			return gmNativeAd.getIconUrl();
		}

		@Override
		public List<String> getImageUrls() {
			return gmNativeAd.getImageList();
		}

		@Override
		public View getVideoView() {
			return videoView;
		}

		@Override
		public Bitmap getAdLogo() {
			return AdLogoUtils.getLogo(adInfo);
		}

		@Override
		public void registerViewForInteraction(ViewGroup mDrawContainer, List<View> clickViews, List<View> creativeViews, FrameLayout.LayoutParams layoutParams) {
			try {
				AdLoadParams adListener = NativeAdLoader2.this.loadParams;
				// The shared template is made on the first registration by any wrapper and is then
				// reused.
				if (NativeAdLoader2.this.adTemplate == null) {
					NativeAdLoader2.this.adTemplate = new AdCallbackHolder(new AdCallbackHolder.Callback2() {});
				}

				// Creative views are appended to the click list, so they respond to clicks as
				// well. This changes the caller's list in place.
				if (creativeViews != null && !creativeViews.isEmpty() && clickViews != null) {
					clickViews.addAll(creativeViews);
				}
				super.registerViewForInteraction(mDrawContainer, clickViews, creativeViews, layoutParams);

				// A container without a parent throws, and the outer catch swallows the error, so
				// nothing is registered and the caller gets no signal.
				ViewGroup parent = (ViewGroup) mDrawContainer.getParent();
				if (parent == null)
					throw new InvalidParameterException("container has no parent");
				// the SDK needs a TTNativeAdView around the container, so wrap it in place if needed
				TTNativeAdView videoAdView = null;
				if (parent instanceof TTNativeAdView) {
					videoAdView = (TTNativeAdView) parent;
				} else {
					// The container's index and layout params are saved so the new TTNativeAdView
					// takes its exact place. For example, a container at index 2 is replaced by
					// the wrapper at index 2 with the same params, while the container fills the
					// wrapper. When the parent is already a TTNativeAdView, it is reused and the
					// tree is left unchanged.
					int indexOfChild = 0;
					int childCount = parent.getChildCount();
					for (int index = 0; index < childCount; index++) {
						if (parent.getChildAt(index) == mDrawContainer) {
							indexOfChild = index;
							break;
						}
					}
					ViewGroup.LayoutParams params = mDrawContainer.getLayoutParams();
					parent.removeView(mDrawContainer);
					videoAdView = new TTNativeAdView(mDrawContainer.getContext());
					videoAdView.addView(mDrawContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					parent.addView(videoAdView, indexOfChild, params);
				}
				if (gmNativeAd != null) {
					Activity activity = NativeAdLoader2.this.findActivityByView(mDrawContainer);
					if (activity != null) {
						GMViewBinder build = null;
						// A media-view binder is built only when the constructor generated a
						// positive view id for a video ad. Otherwise registerView gets a null
						// binder.
						if (videoViewId > 0) {
							build = new GMViewBinder.Builder(0).mediaViewIdId(videoViewId).build();
						}
						// Registration needs an Activity found from the container. Without one,
						// the view tree is still rewrapped, but the ad is not registered.
						gmNativeAd.registerView(activity, videoAdView, clickViews, null, build);
					}
				}
			} catch (Throwable ignored) {
			}
		}

		@Override
		public void onRenderSuccess(float width, float height) {
		}

		@Override
		public void onRenderFail(View view, String msg, int code) {
		}

		@Override
		public void onAdShow() {
			if (callback != null) {
				((FeedAdListener)callback).onAdClosed(this);
			}
		}

		@Override
		public void onAdClick() {
			if (callback != null) {
				((FeedAdListener)callback).onAdLoaded(this);
			}
		}
	}

	public class NativeVideoListener implements GMVideoListener {

		public final NativeAdData3.VideoStateListener callback;

		public NativeVideoListener(NativeAdData3.VideoStateListener listener) {
			this.callback = listener;
		}

		@Override
		public void onVideoStart() {
			if (callback != null) {
				callback.onVideoStart();
			}
		}

		@Override
		public void onVideoPause() {
			if (callback != null) {
				callback.onVideoPause();
			}
		}

		@Override
		public void onVideoResume() {
			if (callback != null) {
				callback.onVideoResume();
			}
		}

		/**
		 * Progress updates are not passed on to the VideoStateListener.
		 */
		@Override
		public void onProgressUpdate(long total, long current) {

		}

		@Override
		public void onVideoCompleted() {
			if (callback != null) {
				callback.onVideoComplete();
			}
		}

		@Override
		public void onVideoError(@NonNull AdError adError) {
			if (callback != null) {
				// Video errors are reported with type 18, matching the loader's getAdType.
				callback.onVideoError(18, adError.code, adError.message);
			}
		}
	}
}
