/*
 * WebView used for book pages served by a local HTTP server. It reports and restores scroll
 * position as a fraction of the scrollable range. It also routes loadUrl: empty input shows a
 * placeholder, local server pages load in place after URL rewriting, and every other URL goes to
 * the system through an ACTION_VIEW intent. A one-shot pending scale applies to the next local
 * load.
 */
package com.torbedor.iReader.read.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.torbedor.iReader.tools.Util;
import com.torbedor.net.httpserver.HttpServer;

import urlrewrite.UrlRewriter;

public class BookView_Web extends WebView {

	/**
	 * Pending zoom for the next local load, or -1 once it has been used. The field starts at 0, so
	 * before any setPendingInitialScale call the first local load passes 0 to setInitialScale.
	 */
	private int initialScale;

	public BookView_Web(Context context, AttributeSet attrs) {
		super(context, attrs);
		Util.disableAccessibility(context);
	}

	public BookView_Web(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Util.disableAccessibility(context);
	}

	public BookView_Web(Context context) {
		super(context);
		Util.disableAccessibility(context);
	}

	/**
	 * Returns a fraction from 0 to 1, not a percentage. For example, scrollX 300 over a range of
	 * 1200 gives 0.25. A zero range or zero offset returns 0, which avoids dividing by zero.
	 */
	public float getHorizontalScrollPercent() {
		int nHorizontalRange = computeHorizontalScrollRange();
		int nScrollXValue = getScrollX();

		return (nHorizontalRange > 0 && nScrollXValue > 0) ? (float) nScrollXValue / nHorizontalRange : 0;
	}

	public float getVerticalScrollPercent() {

		int nScrollYValue = getScrollY();
		int nVerticalRange = computeVerticalScrollRange();
		return (nScrollYValue > 0 && nVerticalRange > 0) ? (float) nScrollYValue / nVerticalRange : 0;
	}

	/**
	 * Inverse of the getters: a fraction of 0.25 over a range of 2000 scrolls to 500, truncated
	 * toward zero. The range is read again here, so a restore after the content reflows lands at
	 * the same relative spot.
	 */
	public void scrollToPercent(float xPer, float yPer) {
		int dx = (int) (computeHorizontalScrollRange() * xPer);
		int dy = (int) (computeVerticalScrollRange() * yPer);
		scrollTo(dx, dy);
		invalidate();
	}

	public void reset() {
	}

	public void setPendingInitialScale(int scale) {
		this.initialScale = scale;
	}

	@Override
	public void loadUrl(String url) {
		HttpServer httpServer = HttpServer.getInstance();

		// 传进来的url为空或只是服务地址
		if (url == null || url.length() < 1 || httpServer.getHttpAddr().equalsIgnoreCase(url)) {
			// The placeholder page shows the URL text itself, and "null" for a null URL.
			String emptyUrlInfo = String.format("%s", url);
			String emptyHtml = "<html>" + "<body><table width='100%25' height='100%25' border=0>" + "<tr><td align=center valign=middle>"
					+ "<b><br><br>" + emptyUrlInfo + "</b></td></tr></table></body></html>";

			// Loaded as inline data with no base URL, so nothing is requested from the server.
			loadDataWithBaseURL(null, emptyHtml, "text/html", "UTF-8", null);
			return;
		}

		// 本地服务的地址在当前页面加载，其余交给系统打开
		if (!url.toLowerCase().contains("b10/app") && url.toLowerCase().contains(httpServer.getHttpAddr())) {
			// A pending scale is used once and then cleared to -1. After that, each local load
			// keeps the WebView's current zoom, as getScale() times 100, for example 1.5 gives
			// 150.
			if (initialScale >= 0) {
				setInitialScale(initialScale);
				initialScale = -1;
			} else {
				int cur_scale = (int) (getScale() * 100);
				setInitialScale(cur_scale);
			}

			super.loadUrl(UrlRewriter.getInstance().rewriteUrl(url));
		} else {
			// Handing off fails, for example when no activity handles the URI; the exception is
			// only printed and the view keeps its current page.
			try {
				Uri uri = Uri.parse(url);
				Intent i = new Intent(Intent.ACTION_VIEW, uri);
				getContext().startActivity(i);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
