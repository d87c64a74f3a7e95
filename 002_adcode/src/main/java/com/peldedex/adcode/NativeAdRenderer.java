/*
 * Renders a native ad as HTML in a RenderWebView inside a SizedAdContainer and serves as
 * NativeAdLoader3's express view. render() registers itself as the loader's nativeView and arms an
 * optional main-thread timeout. It then loads either the ad's own HTML snippet, or a generated
 * window.nativeAd script followed by the slot's htmlTemplate. The render ends through the web
 * view's RenderListener callbacks or through the timeout in run(). Success binds the container for
 * interaction and reports onVideoComplete. Failure reports onAdError and clears nativeView.
 * Bidding reports, ecpm and the ocr and dcr values all come from the wrapped NativeAdContainer2.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class NativeAdRenderer extends BaseAdData2 implements RenderWebView.RenderListener, Runnable, ValueProvider {

	public final NativeAdContainer2 adData;
	public Context context;
	public RenderWebView webView;
	public SizedAdContainer container;
	public AdInfo adParams;
	public boolean expressType;
	public int adType2;
	public NativeAdLoader3 adListener;
	/**
	 * Exists only when the constructor got a positive delay. Null means there is no timeout.
	 */
	public Handler handler;
	public long delayMillis;
	/**
	 * Built lazily by getExtraInfo. It stays null if adData is null or building throws, so the
	 * next call tries again.
	 */
	public HashMap<String, Object> extrasCache = null;

	public NativeAdRenderer(Context context, AdInfo adParams, NativeAdContainer2 adData, boolean expressType,
			int adType, long delayMillis, NativeAdLoader3 adListener) {
		this.context = context;
		this.adParams = adParams;
		this.adData = adData;
		this.expressType = expressType;
		this.adType2 = adType;
		this.adListener = adListener;

		if (delayMillis > 0) {
			this.handler = new Handler(Looper.getMainLooper());
			this.delayMillis = delayMillis;
		}
	}

	@Override
	public void destroy() {
		// Before render, container and webView are null, so the first call throws and the catch
		// turns destroy into a no-op.
		try {
			this.container.removeAllViews();
			this.webView.removeAllViews();
			this.webView.clearHistory();
			this.webView.destroy();
		} catch (Exception e) {
		}
	}

	@Override
	public View getNativeExpressView() {
		return this.container;
	}

	@Override
	public Map<String, Object> getExtraInfo() {
		HashMap<String, Object> result = this.extrasCache;
		if (result == null) {
			// The field is read once outside the lock and checked again inside it, so once the map
			// is built, callers skip the lock.
			synchronized (this) {
				if (this.extrasCache == null && this.adData != null) {
					try {
						this.extrasCache = AdUtils.buildExtraInfo(this.adData.getMediaInfo());
					} catch (Throwable t) {
					}
				}
			}
			result = this.extrasCache;
		}
		return result;
	}

	public int getAdType() {
		return this.adType2;
	}

	@Override
	public int getEcpm() {
		return this.adData.getEcpm();
	}

	@Override
	public void render() {
		// The ad being rendered is the loader's current ad: its show and click are reported as this ad's.
		this.adListener.nativeView = this;
		// The timeout is posted before the view is built, so it also covers slow page loads. An
		// exception below cancels it and reports failure at once.
		if (this.delayMillis > 0) {
			if (this.handler != null) {
				this.handler.postDelayed(this, this.delayMillis);
			}
		}
		try {
			SizedAdContainer sizedContainer = new SizedAdContainer(this.context);
			sizedContainer.expectedWidth = this.adParams.slotWidth;
			sizedContainer.expectedHeight = this.adParams.slotHeight;
			this.container = sizedContainer;

			this.webView = new RenderWebView(this.context);
			this.webView.setRenderListener(this);
			this.container.addView(this.webView);

			String htmlSnippet = adData.getHtmlSnippet();
			// A non-empty snippet from the ad is used as it is, with click type 2. Otherwise the
			// page is generated and uses click type 1.
			if (htmlSnippet != null && htmlSnippet.length() > 0) {
				webView.setClickCallbackType(2);
			} else {
				webView.setClickCallbackType(1);
				// The slot's template (its "htmlTemplate" in the plan) draws the ad from window.nativeAd.
				String htmlTemplate = this.adParams.extJson != null ? this.adParams.extJson.optString("htmlTemplate") : "";
				htmlSnippet = buildHtmlSnippet() + htmlTemplate;
			}
			// JavaScript must be on, or neither the window.nativeAd script nor the template would
			// run.
			this.webView.getSettings().setJavaScriptEnabled(true);
			// A null base URL loads the page as about:blank, from the string and not from the
			// network.
			this.webView.loadDataWithBaseURL(null, htmlSnippet, "text/html", "UTF-8", null);
			AdFlags.attach(this.container, adData.getMediaInfo(), ViewUtils.dpToPx(context, 39.0F), null);
		} catch (Exception e) {
			if (this.handler != null) {
				this.handler.removeCallbacksAndMessages(null);
			}
			onRenderFail(-1, e.getMessage());
		}

	}

	/**
	 * Every value goes through jsEscape, so no value can end its quoted literal or the script tag.
	 * For example, images a.png and b.png give imageUrls:['a.png','b.png'], and a null list gives
	 * [].
	 */
	public final String buildHtmlSnippet() {
		StringBuilder imageUrls = new StringBuilder("[");
		if (this.adData.getImageUrls() != null) {
			int size = this.adData.getImageUrls().size();

			for (int i = 0; i < size; i++) {
				imageUrls.append("'").append(jsEscape(this.adData.getImageUrls().get(i))).append("'");
				if (i != size - 1) {
					imageUrls.append(",");
				}
			}
		}

		String videoUrl = null;

		try {
			videoUrl = this.adData.getVideoUrl();
			if (!TextUtils.isEmpty(videoUrl)) {
				// With a video, the gesture requirement is turned off so the page can start
				// playback by itself. This depends on render having created webView first.
				this.webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
			}
		} catch (Throwable t) {
		}

		imageUrls.append("]");
		// iconUrls always holds exactly the one icon URL, and that is the text 'null' when there
		// is none.
		String iconUrls = "['" + jsEscape(this.adData.getIconUrl()) + "']";
		return "<script>window.nativeAd={video:'" + jsEscape(videoUrl) + "',title:'" + jsEscape(this.adData.getTitle()) + "',desc:'"
				+ jsEscape(this.adData.getDesc()) + "',imageUrls:" + imageUrls + ",imageUrl:'" + jsEscape(this.adData.getImageUrl())
				+ "',iconUrl:'" + jsEscape(this.adData.getIconUrl()) + "',iconUrls:" + iconUrls + ",width:" + this.adData.getWidth()
				+ ",height:" + this.adData.getHeight() + "}</script>";
	}

	private static String jsEscape(Object value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&' || c < 0x20
					|| c == 0x2028 || c == 0x2029) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public boolean isExpressType() {
		return this.expressType;
	}

	/**
	 * Called when the render timeout elapses.
	 */
	@Override
	public void run() {
		// Takes the same path as a page error, so the loader hears onAdError with code -1.
		onRenderFail(-1, "render timeout");
	}

	/**
	 * The page is drawn: the ad's view is bound to the ad (its show is reported once on screen, a tap on the page
	 * is its click) and handed to the app.
	 */
	@Override
	public void onRenderSuccess() {
		// Cancels the pending timeout so that it cannot report a failure after this success.
		if (this.handler != null) {
			this.handler.removeCallbacksAndMessages(null);
		}
		java.util.List<View> clickViews = new java.util.ArrayList<>();
		clickViews.add(this.webView);
		this.adData.registerViewForInteraction(this.container, clickViews);
		// The express listeners hear a drawn ad as onVideoComplete, as the networks' express ads report it
		// (NativeExpressAdLoader hands it on as the render's success).
		if (this.adListener != null && this.adListener.callback != null) {
			this.adListener.callback.onVideoComplete(this);
		}
	}

	@Override
	public void onRenderFail(int code, String message) {
		// Removing the timeout here keeps a page error from being followed by a second, timeout
		// failure.
		if (this.handler != null) {
			this.handler.removeCallbacksAndMessages(null);
		}
		NativeAdLoader3 adListener = this.adListener;
		if (adListener != null) {
			if (adListener.callback != null) {
				adListener.callback.onAdError(this, code, message);
			}
			// Undoes the registration made in render.
			adListener.nativeView = null;
		}
	}

	@Override
	public void reportBiddingWin(Map<String, Object> map) {
		if (this.adData != null) {
			this.adData.reportBiddingWin(map);
		}
	}

	@Override
	public void reportBiddingLoss(Map<String, Object> map) {
		if (this.adData != null) {
			this.adData.reportBiddingLoss(map);
		}
	}

	@Override
	public Object getValue(String key) {
		// Only ocr and dcr are recognised, mapped to the media info's bidPrice and discount. Any
		// other key, an empty key or missing data gives null.
		if (TextUtils.isEmpty(key) || this.adData == null) {
			return null;
		}
		final AdData2 mediaInfo = this.adData.getMediaInfo();
		if (mediaInfo != null) {
			if (TextUtils.equals(key, "ocr")) {
				return mediaInfo.bidPrice;
			}
			if (TextUtils.equals(key, "dcr")) {
				return mediaInfo.discount;
			}
		}
		return null;
	}
}
