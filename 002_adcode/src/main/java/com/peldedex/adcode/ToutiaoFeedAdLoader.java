/*
 * Loads feed ads through the TTAdSdk feed API and adapts each returned TTFeedAd into a FeedAdItem
 * for the package's FeedAdListener. load() builds an AdSlot from adInfo and starts an asynchronous
 * request whose results reach FeedLoadListener. FeedLoadListener attaches per-item prices from
 * EcpmExtractor when getAdType() is 18, then reports the whole list through the shared callback.
 * Each FeedAdItem supplies material, compliance data and sizes, and registers views with the SDK
 * for clicks. It also turns SDK download events into status codes and progress. In template mode,
 * getVideoView must create the video container before registerViewForInteraction can bind its id.
 */
package com.peldedex.adcode;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.ComplianceInfo;
import com.bytedance.sdk.openadsdk.DownloadStatusController;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationViewBinder;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ToutiaoFeedAdLoader extends AbstractFeedAd {

	public ToutiaoFeedAdLoader(Context appContext, AdInfo adInfo,
							   AdLoadParams adParamsNormalized, com.peldedex.adcode.FeedAdListener adListener) {
		super(appContext, adInfo, adParamsNormalized, adListener);
	}

	@Override
	public void load() {
		// Prefers the current activity for creating the TTAdNative and falls back to the
		// application context.
		Context context = getActivity();
		if (context == null) {
			context = appContext;
		}

		ViewUtils.initAdn(3, appContext, adInfo.title, adInfo.subTitle);

		TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(context);
		// The ad count comes from AdSdkUtils.getCountLimit and the accepted image size from the
		// slot's width and height; deep links are enabled.
		AdSlot.Builder builder = new AdSlot.Builder()
				.setCodeId(adInfo.codeId)
				.setSupportDeepLink(true)
				.setAdCount(AdSdkUtils.getCountLimit(adInfo))
				.setImageAcceptedSize(adInfo.slotWidth, adInfo.slotHeight);

		loadFeed(adNative,builder);
	}

	/**
	 * Template mode switches on per-item prices at load, the lazily created video container, and
	 * the MediationViewBinder registration path.
	 */
	public boolean isTemplateAd() {
		return getAdType() == 18;
	}

	public void loadFeed(TTAdNative adNative, AdSlot.Builder builder) {
		// A new FeedLoadListener is made for each request.
		adNative.loadFeedAd(builder.build(), new FeedLoadListener());
	}

	@Override
	public int getAdType() {
		return 3;
	}

	/**
	 * Shared by every item of this loader, and created on the first registerViewForInteraction
	 * call.
	 */
	public AdCallbackHolder adTemplate;

	public class FeedLoadListener implements TTAdNative.FeedAdListener {
		@Override
		public void onError(int code, String msg) {
			// The SDK's error code and message are passed through together with this loader's ad
			// type.
			if (callback != null) {
				((FeedAdListener) callback).onError(getAdType(), code, msg);
			}
		}

		@Override
		public void onFeedAdLoad(List<TTFeedAd> ads) {
			// A null or empty list is reported as error -1003002001 rather than as an empty load.
			if (ads == null || ads.isEmpty()) {
				if (callback != null) {
					((FeedAdListener) callback).onError(getAdType(), -1003002001, "ads is empty");
				}
			} else {
				List<Double> priceList = null;
				// Prices come only from the first ad's eCPM list and are matched to items by
				// index.
				if (isTemplateAd()) {
					priceList =  new EcpmExtractor(ads.get(0)).getEcpmList();
				}
				// 广告对象序列
				ArrayList<NativeAdData3> adObjectList = new ArrayList<>();
				for(int i=0,size=ads.size(); i<size; i++) {
					TTFeedAd ttFeedAd = ads.get(i);
					// Items beyond the price list, and all items outside template mode, get price
					// 0. For example, three ads with two prices give 0 for the third.
					if (isTemplateAd() && (i < priceList.size())) {
						double price = priceList.get(i);
						adObjectList.add(new FeedAdItem(ttFeedAd,price));
					} else {
						adObjectList.add(new FeedAdItem(ttFeedAd,0));
					}
				}
				// The whole list is sent in one onLoad call together with the loader.
				if (callback != null) {
					((FeedAdListener) callback).onLoad(ToutiaoFeedAdLoader.this, adObjectList);
				}
			}
		}
	}


	/**
	 * Wraps one TTFeedAd. It is also registered with the SDK as the interaction and download
	 * listener, so SDK events update this item and reach the loader's callback.
	 */
	public class FeedAdItem extends AdDataBase implements NativeAdData3, TTNativeAd.AdInteractionListener, TTAppDownloadListener {
		public final TTFeedAd feedAd;
		public final DownloadStatusController downloadController;//下载控制器
		public boolean isVideo;// 是否视频广告或素材
		public final double price;//出价
		public ComplianceInfo complianceInfo;//合规信息
		/**
		 * Id given to videoContainer. It stays NO_ID until getVideoView creates the container, and
		 * only then is it bound as the media view.
		 */
		public int mediaViewId = View.NO_ID;
		// 模板渲染容器
		public FrameLayout videoContainer;

		/**
		 * isVideo is computed once here from getCreativeType. Compliance info is optional and
		 * stays null if the SDK throws.
		 */
		public FeedAdItem(final TTFeedAd feedAd, double price) {
			this.feedAd = feedAd;
			this.price = price;
			downloadController = feedAd.getDownloadStatusController();
			isVideo = (getCreativeType() == 4);
			try {
				complianceInfo = feedAd.getComplianceInfo();
			} catch (Throwable ignore) {
			}
		}



		@Override
		public Map<String, Object> getExtraInfoMap() {
			// Returns null when the SDK throws.
			Map<String,Object> map = null;
			try {
				map = feedAd.getMediaExtraInfo();
			} catch (Throwable ignore) {
			}
			return map;
		}

		public final TTImage getCoverImage() {
			// First entry of the image list, or null when the list is null or empty.
			TTImage result = null;
			List<TTImage> coverImages = feedAd.getImageList();
			if (coverImages != null && coverImages.size() > 0) {
				result = coverImages.get(0);
			}
			return result;
		}

		@Override
		public void setCloseListener(NativeAdData3.CloseCallback closeCallback) {
			// Besides storing the close callback, this is where the item subscribes to the SDK's
			// download events.
			super.interactionListener = closeCallback;
			if (feedAd != null) {
				feedAd.setDownloadListener(this);
			}
		}

		/**
		 * 所属广告对象
		 */
		@Override
		public AbstractFeedAd getSettings() {
			// The enclosing loader holds the adInfo, callback and template flag this item uses.
			return ToutiaoFeedAdLoader.this;
		}

		/**
		 * 获取广告类型
		 */
		@Override
		public int getAdType() {
			return ToutiaoFeedAdLoader.this.getAdType();
		}

		/**
		 * 获取广告来源id
		 */
		public int getAdSourceId() {
			return adInfo.clientMode;
		}

		@Override
		public String getButtonText() {
			// Fills buttonText from the SDK only while it is empty, then lets the base class
			// return it.
			if (TextUtils.isEmpty(buttonText)) {
				buttonText = feedAd.getButtonText();
			}
			return super.getButtonText();
		}

		/**
		 * 销毁广告对象
		 */
		@Override
		public void destroy() {
			if (feedAd != null) {
				feedAd.destroy();
			}
		}

		/**
		 * 获取原生素材类型
		 *
		 * @return 素材类型
		 */
		@Override
		public int getCreativeType() {
			int adTypeId = getAdType();
			// Packs the ad type into the top byte and the SDK image mode into the low bits before
			// normalizing. For example, type 3 and image mode 5 give 0x03000005.
			return AdSdkUtils.normalizeAdType((adTypeId << 24) | feedAd.getImageMode());
		}

		/**
		 * 获取广告联盟类型
		 */
		@Override
		public int getUnionType() {
			return AdSdkUtils.toAdTypeCode(adInfo);
		}

		@Override
		public int getInteractionType() {
			// SDK interaction type 4 maps to 2, any other to 1, and a missing ad to 0.
			return feedAd != null ?
					(feedAd.getInteractionType() == 4 ?
							2 :
							1)
					: 0;
		}

		/**
		 * 获取应用名称
		 */
		@Override
		public String getAppName() {
			// The compliance getters all return null when the SDK supplied no compliance info.
			return complianceInfo != null ? complianceInfo.getAppName() : null;
		}

		/**
		 * 获取原生推广标题
		 */
		@Override
		public String getTitle() {
			return feedAd.getTitle();
		}

		/**
		 * 获取原生推广简述
		 */
		@Override
		public String getDesc() {
			return feedAd.getDescription();
		}

		/**
		 * 获取推广图标图片
		 */
		@Override
		public String getIconUrl() {
			TTImage icon = feedAd.getIcon();
			return icon != null ? icon.getImageUrl() : null;
		}

		/**
		 * 获取单张推广图片地址
		 */
		@Override
		public String getImageUrl() {
			TTImage image = getCoverImage();

			return image != null ? image.getImageUrl() : null;
		}

		@Override
		public List<String> getImageUrls() {
			ArrayList<String> list = new ArrayList<>();
			// 封装为方便外部使用的格式
			List<TTImage> coverImages = feedAd.getImageList();
			if (coverImages != null) {
				for (TTImage ttImage : coverImages) {
					String url = ttImage.getImageUrl();
					list.add(url);
				}
			}
			return list;
		}

		/**
		 * 获取隐私协议链接(网页静态地址)
		 */
		@Override
		public String getPrivacyUrl() {
			return complianceInfo != null ? complianceInfo.getPrivacyUrl() : null;
		}

		/**
		 * 获取权限信息页面链接(网页静态地址)
		 */
		@Override
		public String getPermissionsUrl() {
			String result = null;
			try {
				// The permission and function-description lookups also swallow exceptions and
				// return null.
				result = complianceInfo != null ? complianceInfo.getPermissionUrl() : null;
			} catch (Throwable ignore) {
			}
			return result;
		}

		/**
		 * 获取APP功能介绍页面链接(网页静态地址)
		 */
		@Override
		public String getDescriptionUrl() {
			String result = null;
			try {
				result = complianceInfo != null ? complianceInfo.getFunctionDescUrl() : null;
			} catch (Throwable ignore) {
			}
			return result;
		}

		/**
		 * 获取广告app_icp_num备案号
		 */
		@Override
		public String getIcpNumber() {
			return null;
		}

		/**
		 * 获取开发者名字
		 */
		@Override
		public String getDeveloperName() {
			return complianceInfo != null ? complianceInfo.getDeveloperName() : null;
		}

		/**
		 * 获取应用版本
		 */
		@Override
		public String getAppVersion() {
			return complianceInfo != null ? complianceInfo.getAppVersion() : null;
		}

		/**
		 * 获取权限列表
		 */
		@Override
		public Map<String, String> getPermissionsMap() {
			return complianceInfo != null ? complianceInfo.getPermissionsMap() : null;
		}

		@Override
		public String getHtmlSnippet() {
			return null;
		}

		/**
		 * 获取视频时长
		 */
		@Override
		public int getDuration() {
			// Truncates the SDK's duration to an int.
			return (int) feedAd.getVideoDuration();
		}

		@Override
		public int getVideoWidth() {
			// Falls back from the SDK view width to the video cover width, then to the slot width,
			// taking each only when positive. getVideoHeight follows the same order.
			int videoWidth = feedAd.getAdViewWidth();
			if (videoWidth <= 0) {
				TTImage coverImage = feedAd.getVideoCoverImage();
				if (coverImage != null) {
					if (coverImage.getWidth() > 0) {
						videoWidth = coverImage.getWidth();
					}
				}
			}
			if (videoWidth <= 0) {
				videoWidth = adInfo.slotWidth;
			}
			return videoWidth;
		}

		@Override
		public int getVideoHeight() {
			int videoHeight = feedAd.getAdViewHeight();
			if (videoHeight <= 0) {
				TTImage coverImage = feedAd.getVideoCoverImage();
				if (coverImage != null) {
					if (coverImage.getHeight() > 0) {
						videoHeight = coverImage.getHeight();
					}
				}
			}
			if (videoHeight <= 0) {
				videoHeight = adInfo.slotHeight;
			}
			return videoHeight;
		}

		@Override
		public int getWidth() {
			// The cover image size wins when positive; otherwise the slot size is used.
			int width = adInfo.slotWidth;
			TTImage coverImage = getCoverImage();
			if (coverImage != null && coverImage.getWidth() > 0) {
				width = coverImage.getWidth();
			}
			return width;
		}

		@Override
		public int getHeight() {
			int height = adInfo.slotHeight;
			TTImage coverImage = getCoverImage();
			if (coverImage != null && coverImage.getHeight() > 0) {
				height = coverImage.getHeight();
			}
			return height;
		}

		/**
		 * 获取广告标识图片
		 */
		@Override
		public Bitmap getAdLogo() {
			feedAd.getAdLogo();
			// The returned bitmap comes from AdLogoUtils for adInfo, not from the SDK's getAdLogo
			// result.
			return AdLogoUtils.getLogo(adInfo);
		}

		/**
		 * 恢复播放
		 */
		@Override
		public void resume() {

		}

		/**
		 * 获取视频容器View，SDK内部渲染
		 */
		@Override
		public View getVideoView() {
			View videoView = null;
			try {
				// Template video ads get a FrameLayout built once on the app context with a
				// generated id. Template non-video ads return null, and other ads return the SDK's
				// own view. Any exception yields null.
				if (isTemplateAd()) {
					if (isVideo) {
						if (videoContainer == null) {
							try {
								Context context = ToutiaoFeedAdLoader.this.appContext;
								if (context != null) {
									videoContainer = new FrameLayout(context);
									mediaViewId = View.generateViewId();
									videoContainer.setId(mediaViewId);
								}
							} catch (Exception ignore) {
							}
						}
						videoView = videoContainer;
					}
				} else {
					videoView = feedAd != null ? feedAd.getAdView() : null;
				}
			} catch (Throwable ignore) {
			}
			return videoView;
		}

		/**
		 * 暂停应用下载
		 */
		@Override
		public void pauseAppDownload() {
			// Pause and resume both issue the same changeDownloadStatus call.
			if (downloadController != null) {
				downloadController.changeDownloadStatus();
			}
		}

		/**
		 * 恢复应用下载
		 */
		@Override
		public void resumeAppDownload() {
			if (downloadController != null) {
				downloadController.changeDownloadStatus();
			}
		}

		/**
		 * 获取出价
		 */
		@Override
		public double getPrice() {
			return price;
		}

		@Override
		public void registerViewForInteraction(ViewGroup rootView, List<View> clickViews, List<View> creativeViews, FrameLayout.LayoutParams videoParams) {
			super.registerViewForInteraction(rootView, clickViews, creativeViews, videoParams);
			// Created once per loader and kept in the outer field.
			if (adTemplate == null) {
				adTemplate = new AdCallbackHolder(new AdCallbackHolder.Callback2() {
				});
			}
			if (isTemplateAd()) {
				try {
					// Wraps rootView in a dispatch layout and gives it an id if it has none,
					// because the binder is keyed by that id. For video it adds the media view id.
					// Nothing is registered when no activity is found, and errors are swallowed.
					ViewGroup containerView = AdSdkUtils.wrapWithDispatchLayout(loadParams, rootView);
					if (containerView.getId() == View.NO_ID) {
						containerView.setId(View.generateViewId());
					}
					MediationViewBinder.Builder builder = new MediationViewBinder.Builder(containerView.getId());
					if (isVideo) {
						if (mediaViewId != View.NO_ID) {
							builder.mediaViewIdId(mediaViewId);
						}
					}
					Activity activity = findActivityByView(rootView);
					if (activity != null) {
						feedAd.registerViewForInteraction(activity,containerView,clickViews,null, creativeViews,this,builder.build());
					}
				} catch (Throwable ignore) {
				}
			} else {
				// The non-template path registers rootView directly, with this item as the
				// interaction listener.
				feedAd.registerViewForInteraction(rootView, null,clickViews,null, creativeViews,null,this);
			}
		}

		/**
		 * 获取Ecpm
		 * @return
		 */
		public double getEcpm3() {
			// Reads the SDK's show eCPM only in template mode with biddingMode 1. Otherwise, or
			// when any step is null or blank, it returns getValue(). A non-numeric string throws
			// NumberFormatException out of this method.
			if(isTemplateAd()) {
				if(ToutiaoFeedAdLoader.this.biddingMode != 1) {
					return getValue();
				}
				MediationBaseManager mediationManager = feedAd.getMediationManager();
				if (mediationManager != null) {
					MediationAdEcpmInfo ecpmInfo = mediationManager.getShowEcpm();
					if(ecpmInfo != null) {
						String ecpm = ecpmInfo.getEcpm();
						if (ecpm != null && !TextUtils.isEmpty(ecpm.trim())) {
							return Double.parseDouble(ecpm.trim());
						}
					}
				}
			}
			return getValue();
		}

		@Override
		public void onAdShow(TTNativeAd ad) {
			if (callback != null) {
				((FeedAdListener) callback).onAdClosed(this);
			}
		}

		@Override
		public void onAdCreativeClick(View view, TTNativeAd ad) {
			if (callback != null) {
				((FeedAdListener) callback).onAdLoaded(this);
			}
		}

		@Override
		public void onAdClicked(View view, TTNativeAd ad) {
			if (callback != null) {
				((FeedAdListener) callback).onAdLoaded(this);
			}
		}

		@Override
		public void onIdle() {
			// Status codes used here: 0 idle, 4 active, 32 paused, 16 failed, 8 finished, 1
			// installed.
			setDownloadStatus(0);
		}

		@Override
		public void onDownloadActive(long total, long current, String fileName, String packageName) {
			// Percent computed in long arithmetic; for example, 30 of 120 bytes gives 25. A total
			// of 0 or less gives 0.
			int progress = total <= 0 ? 0 : (int) ((current * 100) / total);
			// A negative result, which a negative current can produce, leaves the last progress
			// unchanged.
			if (progress >= 0) {
				this.progress = progress;
			}
			setDownloadStatus(4);
		}

		@Override
		public void onDownloadPaused(long total, long current, String fileName, String packageName) {
			setDownloadStatus(32);
		}

		@Override
		public void onDownloadFailed(long total, long current, String fileName, String packageName) {
			// Failure resets progress to 0, while finishing sets it to 100.
			progress = 0;
			setDownloadStatus(16);
		}

		@Override
		public void onDownloadFinished(long total, String fileName, String packageName) {
			// Finished and installed events reach downloadListener before the status changes.
			if (downloadListener != null) {
				downloadListener.onDownloadFinished(total, fileName, packageName);
			}
			progress = 100;
			setDownloadStatus(8);
		}

		@Override
		public void onInstalled(String fileName, String packageName) {
			if (downloadListener != null) {
				downloadListener.onInstalled(fileName, packageName);
			}
			setDownloadStatus(1);
		}
	}
}
