/*
 * Loads draw-feed ads through the ad SDK and adapts each one to the app's own ad type. load builds
 * an AdSlot and asks a TTAdNative for draw-feed ads, and the result arrives in
 * DrawFeedLoadListener. That listener wraps every non-null ad in a DrawFeedAdWrapper and passes
 * the list to the AdLoadListener callback. Each wrapper fills an AdViewHolder with the ad's view
 * or first image and its texts. render then attaches the SDK listeners, queues the click
 * registration and reports the result. The wrapper's expressContainer is created by
 * getNativeExpressView and cleared by destroy.
 */
package com.peldedex.adcode;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;

import java.util.ArrayList;
import java.util.List;

/**
 * 自渲染广告：Draw
 *
 */
public class DrawFeedLoader extends BaseAdLoader {

	public DrawFeedLoader(Context context, AdInfo data, AdLoadListener callback) {
		super(context, data, callback);
	}

	/**
	 * Both static accessors return the same appContext, so the holder and its FrameLayout built in
	 * the wrapper's constructor share one context.
	 */
	public static Context getOuterContext(DrawFeedLoader loader) {
		return loader.appContext;
	}

	public static Context getOwnerContext(DrawFeedLoader loader) {
		return loader.appContext;
	}

	@Override
	public int getAdType() {
		return 3;
	}

	@Override
	public void load() {
		// Type 3 here matches getAdType and the type that onError reports, so callers can tell
		// which loader an event came from.
		ViewUtils.initAdn(3, appContext, adInfo.title, adInfo.subTitle);

		// The number of requested ads comes from adInfo.channel, and the accepted image size from
		// the slot width and height.
		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId(adInfo.codeId)
				.setImageAcceptedSize(adInfo.slotWidth, adInfo.slotHeight)
				.setAdCount(adInfo.channel)
				.setSupportDeepLink(true)
				.build();

		// get ad instance, falling back to the plain context when no activity context is available
		Context ctx = getActivity();
		if (ctx == null) ctx = getContext();
		TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(ctx);
		adNative.loadDrawFeedAd(adSlot, new DrawFeedLoadListener());
	}

	public class DrawFeedLoadListener implements TTAdNative.DrawFeedAdListener {

		@Override
		public void onError(int errCode, String msg) {
			if (callback != null) {
				((AdLoadListener) callback).onError(3, errCode, msg);
			}
		}

		@Override
		public void onDrawFeedAdLoad(List<TTDrawFeedAd> ads) {
			// A null or empty response is reported as an error of type 2 instead of an empty
			// success. A response whose entries are all null still reaches onAdsLoad, as an empty
			// list.
			if (ads == null || ads.isEmpty()) {
				if (callback != null) {
					((AdLoadListener) callback).onError(2, -1007001001, "ads is empty");
				}
				return;
			}
			ArrayList<NativeExpressAd2> list = new ArrayList<>();
			for (TTDrawFeedAd ad : ads) {
				// Null entries are dropped, so the delivered list can be shorter than the SDK's
				// list.
				if (ad == null) continue;
				list.add(new DrawFeedAdWrapper(ad));
			}
			if (callback != null) {
				((AdLoadListener) callback).onAdsLoad(DrawFeedLoader.this, list);
			}
		}
	}

	public class DrawFeedAdWrapper extends AdBase {

		public final TTDrawFeedAd drawFeedAd;
		public final AdViewHolder adHolder;
		/**
		 * Gives code outside the wrapper a path back to the loader that produced this ad.
		 */
		public final DrawFeedLoader owner = DrawFeedLoader.this;

		public DrawFeedAdWrapper(TTDrawFeedAd ad) {
			drawFeedAd = ad;
			View adView = ad.getAdView();
			String image = null;
			// The image URL is read only when the ad has no ready-made view. Any failure, such as
			// an empty image list, leaves image null, and the holder is then built without an
			// image.
			if (adView == null) {
				try {
					image = ad.getImageList().get(0).getImageUrl();
				} catch (Throwable ignore) {}
			}
			adHolder = new AdViewHolder(getOuterContext(DrawFeedLoader.this), 3, new FrameLayout(getOwnerContext(DrawFeedLoader.this)), image);
			if (adView != null) {
				adHolder.bindView(adView);
			}
			// Title and description come from drawFeedAd, and the button text from ad, which is
			// the same object.
			adHolder.bindText(drawFeedAd.getTitle(), drawFeedAd.getDescription(), ad.getButtonText());
		}

		public int getPriority() {
			return DrawFeedLoader.this.adInfo.priority;
		}

		@Override
		public void destroy() {
			// Clears the callback holder made by getNativeExpressView, then destroys the SDK ad.
			// Errors thrown by the SDK destroy are swallowed, so destroy returns normally.
			super.destroy();
			AdCallbackHolder holder = expressContainer;
			if (holder != null) holder.clear();
			try {
				if (drawFeedAd != null) drawFeedAd.destroy();
			} catch (Throwable ignore) {}
		}

		@Override
		public boolean isValid() {
			// Reports every wrapper as valid, whatever state the SDK ad is in.
			return true;
		}

		@Override
		public View getNativeExpressView() {
			FrameLayout layout = adHolder.container;
			// The holder is made on the first call and reused afterwards, so destroy has something
			// to clear only once this method has run.
			if (expressContainer == null) {
				expressContainer = new AdCallbackHolder(new AdCallbackHolder.Callback2() {
				});
			}
			return layout;
		}

		@Override
		public void render() {
			// Of all the download events, only finish and install are forwarded to
			// adListener.
			drawFeedAd.setDownloadListener(new TTAppDownloadListener() {
				@Override
				public void onIdle() { }

				@Override
				public void onDownloadActive(long l, long l1, String s, String s1) { }

				@Override
				public void onDownloadPaused(long l, long l1, String s, String s1) { }

				@Override
				public void onDownloadFailed(long l, long l1, String s, String s1) { }

				@Override
				public void onDownloadFinished(long total, String appName, String finishName) {
					if (adListener != null) {
						adListener.onDownloadFinished(total, appName, finishName);
					}
				}

				@Override
				public void onInstalled(String s, String s1) {
					if (adListener != null) {
						adListener.onInstalled(s, s1);
					}
				}
			});

			drawFeedAd.setDrawVideoListener(new TTDrawFeedAd.DrawVideoListener() {
				@Override
				public void onClickRetry() {// 重试
					if (callback != null) {
						((AdLoadListener) callback).onAdClick(DrawFeedAdWrapper.this);
					}
				}

				@Override
				public void onClick() {
				}
			});

			drawFeedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {

				@Override
				public void onVideoAdStartPlay(TTFeedAd ad) {
					if (callback != null) {
						((AdLoadListener) callback).onAdSkip(DrawFeedAdWrapper.this);
					}
				}

				@Override
				public void onVideoAdPaused(TTFeedAd ad) {
					if (callback != null) {
						((AdLoadListener) callback).onAdDismiss(DrawFeedAdWrapper.this);
					}
				}

				@Override
				public void onVideoAdContinuePlay(TTFeedAd ad) {
					if (callback != null) {
						((AdLoadListener) callback).onAdClose(DrawFeedAdWrapper.this);
					}
				}

				@Override
				public void onProgressUpdate(long current, long duration) {
					if (callback != null) {
						((AdLoadListener) callback).onDurationUpdate(DrawFeedAdWrapper.this, current, duration);
					}
				}

				@Override
				public void onVideoLoad(TTFeedAd ad) {
					if (callback != null) {
						((AdLoadListener) callback).onAdLoad(DrawFeedAdWrapper.this);
					}
				}

				@Override
				public void onVideoError(int errCode, int extra) {
					if (callback != null) {
						((AdLoadListener) callback).onAdError(DrawFeedAdWrapper.this, errCode, String.valueOf(extra));
					}
				}

				@Override
				public void onVideoAdComplete(TTFeedAd ad) {
					if (callback != null) {
						((AdLoadListener) callback).onAdComplete(DrawFeedAdWrapper.this);
					}
				}
			});

			View container = adHolder.container;
			if (container != null) {
				// register for interaction once the container is attached to its parent
				container.post(new Runnable() {
					@Override
					public void run() {
						try {
							ViewParent parent = container.getParent();
							if (parent != null) {
								ViewGroup viewGroup = (ViewGroup) parent;
								Activity activity = ViewUtils.getActivity(viewGroup);
								if (activity != null) {
									drawFeedAd.setActivityForDownloadApp(activity);
								}
								// Clicks are registered on the container's parent with the
								// holder's click and creative views. NativeAdClickListener
								// receives this wrapper.
								drawFeedAd.registerViewForInteraction(viewGroup, adHolder.clickViews, adHolder.creativeViews, new NativeAdClickListener(DrawFeedAdWrapper.this));
							}
						} catch (Throwable ignored) {}
					}
				});
				// onAdRendered fires at once, before the posted registration has run.
				if (callback != null) {
					((AdLoadListener) callback).onAdRendered(this, container);
				}
			} else {
				// A missing container is reported as a render failure with code -1.
				if (callback != null) {
					((AdLoadListener) callback).onAdFailed(this, -1, "render fail");
				}
			}
		}
	}
}
