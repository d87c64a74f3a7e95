/*
 * Requests feed ads once the SDK helper finishes initialising, wraps each returned ad in a
 * FeedAdItem and hands the list to the callback, reporting errors with ad type 10. The scene
 * request is posted to handler from the init success callback. Each item reads soundEnabled,
 * callback, loadParams and adIndex from its outer FeedAd2 and shares that instance's
 * expressCallbackHolder with the other items. Items keep their feed view through a weak reference
 * and their bid extras in a strong cache.
 */
package com.peldedex.adcode;

import android.content.Context;
import androidx.annotation.Nullable;
import android.view.View;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedAd2 extends AdContextHolder {

	public boolean soundEnabled = true;

	public AdCallbackHolder expressCallbackHolder;

	public FeedAd2(Context ctx, AdInfo adData, AdLoadParams loadParams, AdInteractionListener2 listener) {
		super(ctx, adData, loadParams, listener);
	}

	@Override
	public void load() {
		// soundEnabled is captured here, before the items that read it are constructed in the load
		// callback.
		this.soundEnabled = adInfo.enabled;
		final String codeId = adInfo.codeId;
		final int channel = adInfo.channel;
		FullScreenSdkHelper.init(appContext, adInfo.title, adInfo.subTitle, new OnSuccessListener() {
			@Override
			public void onSuccess() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A codeId that is not a number leaves the scene id at 0 rather than
						// failing the load.
						long tmp = 0;
						try {
							tmp = Long.parseLong(codeId);
						} catch (Exception e) {
						}
						// channel sets the ad count, capped at 5, with 0 raised to 1: 8 gives 5, 0
						// gives 1, 3 gives 3; a negative value passes through unchanged.
						int adNum = channel;
						adNum = adNum > 5 ? 5 : adNum;
						if (adNum == 0) {
							adNum = 1;
						}
						KsScene scene = new KsScene.Builder(tmp).adNum(adNum).build();
						KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new FeedLoadListener());
					}
				});
			}
		});
	}

	@Override
	public int getAdType() {
		return 10;
	}

	public class FeedLoadListener implements KsLoadManager.FeedAdListener {
		@Override
		public void onError(int errCode, String errMsg) {
			if (callback != null) {
				callback.onError(10, errCode, errMsg);
			}
		}

		@Override
		public void onFeedAdLoad(@Nullable List<KsFeedAd> list) {
			if (list != null && list.size() > 0) {
				ArrayList<NativeExpressAd3> newList = new ArrayList<>();
				// Null entries are dropped; if every entry is null the callback still receives an
				// empty list rather than an error.
				for (int i = 0; i < list.size(); i++) {
					KsFeedAd src = list.get(i);
					if (src != null) {
						newList.add(new FeedAdItem(appContext, src));
					}
				}
				if (callback != null) {
					callback.onAdsLoaded(FeedAd2.this, newList);
				}
			} else {
				if (callback != null) {
					callback.onError(10, AdErrorCode.SDK_NO_AD_MATCH.errorCode,
							AdErrorCode.SDK_NO_AD_MATCH.message);
				}
			}
		}
	}

	public class FeedAdItem extends BaseAdData2 implements KsFeedAd.AdInteractionListener {

		public final Context context;
		public final KsFeedAd feedAd;
		public WeakReference<View> viewRef;
		public HashMap<String, Object> cachedInfo = null;

		public FeedAdItem(Context context, KsFeedAd feedAd) {
			this.context = context;
			this.feedAd = feedAd;
			// The SDK's sound flag is set to the negation of soundEnabled.
			KsAdVideoPlayConfig playConfig = new KsAdVideoPlayConfig.Builder()
					.videoSoundEnable(!FeedAd2.isSoundEnabled(FeedAd2.this)).build();
			feedAd.setVideoPlayConfig(playConfig);
			feedAd.setAdInteractionListener(this);
		}

		@Override
		public void destroy() {
		}

		@Override
		public int getInteractionType() {
			return FullScreenSdkHelper.getInteractionType(feedAd);
		}

		@Override
		public int getEcpm() {
			return feedAd.getECPM();
		}

		@Override
		public void render() {
			// A successful render is reported through onVideoComplete and a failed one through
			// onAdError, both with this item.
			feedAd.render(new KsFeedAd.AdRenderListener() {
				@Override
				public void onAdRenderFailed(int errCode, String errMsg) {
					AdInteractionListener2 listener = getOuter().callback;
					if (listener != null) {
						listener.onAdError(FeedAdItem.this, errCode, errMsg);
					}
				}

				@Override
				public void onAdRenderSuccess(View view) {
					AdInteractionListener2 listener = getOuter().callback;
					if (listener != null) {
						listener.onVideoComplete(FeedAdItem.this);
					}
				}
			});
		}

		@Override
		public View getNativeExpressView() {
			View view = null;
			WeakReference<View> ref = viewRef;
			if (ref != null) {
				view = ref.get();
			}
			// The view is rebuilt from the SDK when none was made yet or the weak reference was
			// cleared, so callers may get a different instance after garbage collection.
			if (view == null) {
				view = feedAd.getFeedView(context);

				viewRef = new WeakReference<>(view);
			}
			AdLoadParams config = getOuter().loadParams;
			// The holder lives on the outer FeedAd2, so only the first item to fetch a view
			// creates it.
			if (expressCallbackHolder == null) {
				expressCallbackHolder = new AdCallbackHolder(new AdCallbackHolder.Callback2() {

				});
			}
			return view;
		}

		@Override
		public Map<String, Object> getExtraInfo() {
			try {
				HashMap<String, Object> info = cachedInfo;
				if (info != null) {
					return info;
				}
				// Built once with type 2; a thrown exception leaves the result as whatever was
				// cached, possibly null.
				synchronized (this) {
					if (cachedInfo == null && feedAd != null) {
						AdInfoBuilder builder = new AdInfoBuilder(feedAd, 2);
						cachedInfo = builder.build();
					}
				}
			} catch (Throwable e) {
			}
			return cachedInfo;
		}

		public int getSlotIndex() {
			return FeedAd2.this.adIndex;
		}

		@Override
		public void onAdClicked() {
			// The click is forwarded as onViewReady with the last feed view, which is null if
			// getNativeExpressView was never called or the view was collected.
			WeakReference<View> ref = viewRef;
			View view = null;
			if (ref != null) {
				view = ref.get();
			}
			AdInteractionListener2 listener = getOuter().callback;
			if (listener != null) {
				listener.onViewReady(this, view);
			}
		}

		@Override
		public void onDislikeClicked() {
			// A dislike click is forwarded as onAdClicked.
			AdInteractionListener2 listener = getOuter().callback;
			if (listener != null) {
				listener.onAdClicked(this);
			}
		}

		@Override
		public void onAdShow() {
			AdInteractionListener2 listener = getOuter().callback;
			if (listener != null) {
				listener.onAdShow(this);
			}
		}

		@Override
		public void onDownloadTipsDialogShow() {
		}

		@Override
		public void onDownloadTipsDialogDismiss() {
		}

		@Override
		public void reportBiddingWin(Map<String, Object> map) {
			FullScreenSdkHelper.sendWin(feedAd, map);
		}

		@Override
		public void reportBiddingLoss(Map<String, Object> map) {
			FullScreenSdkHelper.sendLoss(feedAd, map);
		}


		final FeedAd2 getOuter() {
			return FeedAd2.this;
		}
	}

	public static boolean isSoundEnabled(FeedAd2 v) {
		return v.soundEnabled;
	}

}
