/*
 * Shows an HTML fragment in a transparent WebView built from a raw template, reports the rendered
 * content size back to Java, and forwards link taps instead of navigating. The constructor removes
 * in-page anchor links from the fragment and puts it in place of the ${BODYHTML} placeholder, but
 * nothing is shown until reloadContent loads the result. Page script can call
 * adjustContentRealWidth through the HTMLOUT bridge; that method converts the size to pixels,
 * stores it in mContentWidth and mContentHeight, and notifies the SizeChangeListener on the UI
 * thread. Listeners set after reloadContent can miss early callbacks.
 */
package com.torbedor.iReader.read.HighLine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import urlrewrite.UrlRewriter;

@SuppressLint("ViewConstructor")
public class TaggingViewExtended extends WebView
{

	private String mHtml = null;
	private SizeChangeListener mSizeChangeListener = null;
	private UrlClickListener mUrlClickListener = null;
	private Activity mActivity = null;
	// WRAP CONTENT
	public int mContentWidth;
	public int mContentHeight;
	private int mDisplayMode;

	public TaggingViewExtended(Context context, String content, int displayMode, int nMaxWidth, int maxHeight)
	{
		super(context);
		// The context must be an Activity, because both callbacks are posted through its
		// runOnUiThread.
		mActivity = (Activity) context;

		ArrayList<String> lsit=new ArrayList<String>();
		  // The outer pattern finds each anchor tag with an href. The inner one keeps only tags
		  // whose href starts with '#' after optional spaces. Each kept tag string is then removed
		  // from content, which removes every identical copy of it.
		  Pattern pattern = Pattern.compile("<a.*?href=\"(.*?)\".*?>.*?</a>");
		  Matcher matcher = pattern.matcher(content);
		  while (matcher.find()) {
			  
			  Pattern pattern2 = Pattern.compile("<a.*?href=\" *?#(.*?)\".*?>.*?</a>");
			  Matcher m = pattern2.matcher(matcher.group());
			  if (m.find()) {
				  lsit.add(m.group());
			  }
			
		  }
		   for (int i = 0; i < lsit.size(); i++) {
				//a标签分割，过滤掉页内锚点链接
		    	content=content.replace(lsit.get(i), "");
		    }

		mDisplayMode = displayMode;
		mHtml = loadTemplate();

		mHtml = mHtml.replace("${BODYHTML}", content);
		setupWebView(context);
	}

	public String loadTemplate()
	{
		String html = null;
		InputStream in = null;
		try
		{
			in = APP.getAppContext().getResources().openRawResource(R.raw.tagingview_ex);

			// Reads the whole resource in one read sized by available(). Returns null if opening,
			// reading or decoding throws.
			byte[] data = new byte[in.available()];
			in.read(data);
			html = new String(data, "utf-8");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if (in != null)
				{
					in.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return html;
	}

	void setupWebView(Context context)
	{
		// 使用WebView
		this.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		this.getSettings().setJavaScriptEnabled(true);
		this.setSaveEnabled(true);
		Util.fixWebView(this);

		// Page scripts reach JavaScriptInterface as the global object HTMLOUT.
		this.addJavascriptInterface(new JavaScriptInterface(), "HTMLOUT");
		setBackgroundColor(0x00000000);

		// Removes these named bridge objects in case the platform registered them, leaving HTMLOUT
		// as the one added here.
		removeJavascriptInterface("searchBoxJavaBridge_");
		removeJavascriptInterface("accessibility");
		removeJavascriptInterface("accessibilityTraversal");
		
		WebSettings seting = this.getSettings();
		seting.setSavePassword(false);

		this.setWebViewClient(new WebViewClient()
		{

			@Override
			public void onPageFinished(WebView view, String url)
			{
				super.onPageFinished(view, url);
				// This call goes through this class's loadUrl override, so the javascript: URL
				// passes through UrlRewriter before the template's testResizeWindow runs.
				loadUrl("javascript:testResizeWindow()");
				SensorsDataAutoTrackHelper.loadUrl2(TaggingViewExtended.this, "javascript:testResizeWindow()");
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, final String url)
			{
				if (mUrlClickListener != null)
				{
					// 将阻塞webview的urlwaiting,因此必须异步发送
					mActivity.runOnUiThread(new Runnable()
					{
						public void run()
						{
							mUrlClickListener.onUrlClick(url);
						}
					});
				}
				// Returning true for every URL keeps the WebView on the current page; the tap is
				// only reported to the listener, if one is set.
				return true;
			}
		});

		this.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result)
			{
				return super.onJsAlert(view, url, message, result);
			}
		});

		this.setOnLongClickListener(new View.OnLongClickListener()
		{

			@Override
			public boolean onLongClick(View v)
			{
				// Consuming every long press blocks the WebView's default long-press handling,
				// such as starting text selection.
				return true;
			}
		});
	}

	public void reloadContent()
	{
		String str = mHtml;
		this.loadDataWithBaseURL("file:///", str, "text/html", "UTF-8", "");
		SensorsDataAutoTrackHelper.loadDataWithBaseURL2(this, "file:///", str, "text/html", "UTF-8", "");
	}

	public interface UrlClickListener
	{
		void onUrlClick(String url);
	}

	public void setUrlClickListener(UrlClickListener listener)
	{
		mUrlClickListener = listener;
	}

	public interface SizeChangeListener
	{
		/**
		 * 回调函数获得内容尺寸
		 * 
		 * @param expectWidth
		 *            内容的实际宽度(px)
		 * @param expectHeight
		 *            内容的实际高度(px)
		 */
		void onSizeChanged(int expectWidth, int expectHeight);
	}

	public class JavaScriptInterface
	{

		@SuppressWarnings("unused")
		@JavascriptInterface
		public void adjustContentRealWidth(double expectWidth, double expectHeight)
		{
			// JavascriptInterface methods run on a thread other than the UI thread, which is why
			// the listener call is posted below. Example: 150 × density 2.0 = 300 px, with any
			// fraction truncated by the int cast.
			DisplayMetrics dm = getResources().getDisplayMetrics();
			// 按屏幕密度换算为像素
			mContentWidth = (int) (expectWidth * dm.density);
			mContentHeight = (int) (expectHeight * dm.density);

			if (mSizeChangeListener != null)
			{
				mActivity.runOnUiThread(new Runnable()
				{
					public void run()
					{
						mSizeChangeListener.onSizeChanged(mContentWidth, mContentHeight);
					}
				});
			}

		}

		@Override
		@JavascriptInterface
		public String toString()
		{
			return "HTMLOUT";
		}
	}

	public void setSizeChangeListener(SizeChangeListener listener)
	{
		mSizeChangeListener = listener;
	}

	@Override
	public void loadUrl(String url)
	{
		// Every URL given to loadUrl, including javascript: calls, passes through the rewriter
		// first.
		super.loadUrl(UrlRewriter.getInstance().rewrite(url));
	}
}
