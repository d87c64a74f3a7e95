/*
 * Loads and exposes a unified banner view, mapping its listener events onto this adapter's
 * callback with ad type 2. load needs an activity and must run first, since createView, the
 * bidding reports, getToken and getBidExtras all read bannerView. Bid extras are built once from
 * the view and then cached.
 */
package com.peldedex.adcode;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

public class BannerAd2 extends BaseBannerAd {

	public UnifiedBannerView bannerView;
	public HashMap<String, Object> cachedInfo = null;

	public BannerAd2(Context ctx, AdInfo adData, AdEventListener listener) {
		super(ctx, adData, listener);
	}

	@Override
	public Object getAdData() {
		return bannerView;
	}

	@Override
	public void load() {
		ViewUtils.initAdn(2, appContext, adInfo.title, adInfo.subTitle);
		Activity activity = getActivity();
		// Without an activity no view is created, so no listener event will ever arrive for this
		// load.
		if (activity == null)
			return;
		// A non-empty unitId selects the constructor that also passes it; otherwise the view is
		// built from codeId alone.
		if (!TextUtils.isEmpty(adInfo.unitId)) {
			this.bannerView = new UnifiedBannerView(activity, adInfo.codeId, new BannerListener(), null, adInfo.unitId);
		} else {
			this.bannerView = new UnifiedBannerView(activity, adInfo.codeId, new BannerListener());
		}
		// A negative refreshInterval skips setRefresh; zero and above are passed through.
		int rate = refreshInterval;
		if (rate >= 0 && this.bannerView != null) {
			this.bannerView.setRefresh(rate);
		}
		this.bannerView.loadAD();
	}

	public boolean hasPosId() {
		return !TextUtils.isEmpty(adInfo.unitId);
	}

	@Override
	public View createView() {
		if (container==null) {
			container = new AdCallbackHolder(new AdCallbackHolder.Callback2() {

			});
		}
		return bannerView;
	}

	@Override
	public void reportBiddingWin(Map<String, Object> map) {
		SplashBridge.sendWin(bannerView, map);
	}

	@Override
	public void reportBiddingLoss(Map<String, Object> map) {
		SplashBridge.sendLoss(bannerView, map);
	}

	@Override
	public void destroy() {
		super.destroy();
		if (bannerView != null) {
			bannerView.destroy();
		}
	}

	@Override
	public int getInteractionType() {
		return SplashBridge.checkAppInstalled(bannerView);
	}

	@Override
	public boolean isValid() {
		try {
			if (bannerView != null) {
				return bannerView.isValid();
			}
		} catch (Throwable e) {
		}
		// No view yet, or an exception from the SDK's own check, counts as valid.
		return true;
	}

	@Override
	public Map<String, Object> getBidExtras() {
		try {
			HashMap<String, Object> info = cachedInfo;
			if (info != null) {
				return info;
			}
			// Double-checked: the fast path returns the cached map without locking, and the lock
			// keeps two callers from building it twice. If building throws, whatever cachedInfo
			// holds at that point, possibly null, is returned.
			synchronized (this) {
				if (cachedInfo == null && bannerView != null) {
					AdInfoBuilder builder = new AdInfoBuilder(bannerView, 1);
					cachedInfo = builder.build();
				}
			}
		} catch (Throwable e) {
		}
		return cachedInfo;
	}

	@Override
	public String getToken() {
		return ViewUtils.getToken(bannerView);
	}

	@Override
	public int getAdType() {
		return 2;
	}
	
	public class BannerListener implements UnifiedBannerADListener {
		@Override
		public void onADClicked() {
			if (callback != null) {
				callback.onAdClicked(bannerView);
			}
		}

		@Override
		public void onADClosed() {
			if (callback != null) {
				callback.onAdClose();
			}
		}

		@Override
		public void onADExposure() {
			if (callback != null) {
				callback.onAdShow();
			}
		}

		@Override
		public void onADLeftApplication() {
		}

		@Override
		public void onADOpenOverlay() {

		}

		@Override
		public void onADCloseOverlay() {

		}

		@Override
		public void onADReceive() {
			// Receipt itself attaches adInfo to the view and calls notifyExposed; onADExposure
			// separately reports onAdShow.
			ViewUtils.attachAd(adInfo, bannerView);
			BannerAd2.this.notifyExposed();
		}

		@Override
		public void onNoAD(final AdError error) {
			if (callback!=null) {
				// The error is delivered on the main thread, and any exception the callback throws
				// there is swallowed.
				ViewUtils.getMainHandler().post(new Runnable() {
					@Override
					public void run() {
						try {
							callback.onError(2,error.getErrorCode(),error.getErrorMsg());
						} catch (Exception e) {}
					}
				});
			}
		}
	}
}
