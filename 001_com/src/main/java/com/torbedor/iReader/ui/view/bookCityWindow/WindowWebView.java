/*
 * A WebView used as the content of the pop-up. It turns on JavaScript, exposes a JavascriptAction
 * bridge to pages and reports page events to one optional listener. The event codes are 2 for a
 * received title, 3 for a finished page and 4 for a load error. Links are kept inside this view
 * unless the URL asks to be opened outside. adjustHeight sets the view's height from the same size
 * code the window uses. Each URL loaded through loadUrl is transformed and rewritten before it is
 * passed to WebView.
 */
package com.torbedor.iReader.ui.view.bookCityWindow;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.iReader.ui.view.AbsDownloadWebView;
import com.torbedor.net.Utils;
import urlrewrite.UrlRewriter;

/**
 * 通用弹窗中显示内容的 WebView
 */
public class WindowWebView extends AbsDownloadWebView {


    private WebEventListener eventListener;

    public WindowWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    public WindowWebView(Context context) {
        super(context);
        initSettings();
    }

    /**
     * 初始化设置
     */
    private void initSettings() {
        // JavaScript is needed by pages that call the bridge registered on the next line.
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Pages reach the JavascriptAction object under the name TorbeDorJS; the three names
        // removed below are not exposed to pages.
        addJavascriptInterface(new JavascriptAction(this), "TorbeDorJS");
        removeJavascriptInterface("searchBoxJavaBridge_");
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");

        getSettings().setSavePassword(false);
        // 页面加载回调：3 加载完成，4 加载出错
        setWebViewClient(new WebViewClient() {

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            // Code 3 carries an empty string; the listener only learns which view finished.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (eventListener != null) {
                    eventListener.onWebEvent(WindowWebView.this, 3, "");
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                super.onPageStarted(view, url, favicon);
            }

            // Code 4 is sent for any load error, also with an empty string, and the default
            // handling of the superclass is not called.
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                if (eventListener != null) {
                    eventListener.onWebEvent(WindowWebView.this, 4, "");
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // The check ignores case, so a URL containing LAUNCH=OUTSIDE also opens in the
                    // external browser.
                    if (url.toLowerCase().contains("launch=outside")) {
                        APP.openURLByBrowser(url);
                        return true;
                    }
                } catch (Exception e) {
                    // Any exception, from a null URL or from opening the browser, shows a toast
                    // asking for a web browser and still consumes the navigation.
                    APP.showToast(APP.getString(R.string.need_web_browser));
                    return true;
                }
                // view is this WindowWebView, so this goes through the loadUrl override and the
                // URL is transformed and rewritten before loading.
                view.loadUrl(url);
                // 神策网页加载
                SensorsDataAutoTrackHelper.loadUrl2(view, url);
                return true;
            }

        });

        // 收到标题时回调：2
        setWebChromeClient(new WebChromeClient() {
            // Code 2 is the only event that carries data, namely the page title.
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (eventListener != null) {
                    eventListener.onWebEvent(WindowWebView.this, 2, title);
                }
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }
        });

    }

    /**
     * 根据size调整 大小
     */
    public void adjustHeight(int adjustSize) {
        RelativeLayout.LayoutParams webParams;
        webParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        webParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
                RelativeLayout.TRUE);

        // Sizes map to fractions of the display height, and values other than 1 and 2 fall back to
        // 5/8. For a display height of 1920, size 1 gives 480, size 2 gives 822 after integer
        // division, and size 3 gives 1200.
        switch (adjustSize) {
            case 1:
                webParams.height = DeviceInfor.DisplayHeight() * 1 / 4;
                break;
            case 2:
                webParams.height = DeviceInfor.DisplayHeight() * 3 / 7;
                break;
            case 3:
                webParams.height = DeviceInfor.DisplayHeight() * 5 / 8;
                break;
            default:
                webParams.height = DeviceInfor.DisplayHeight() * 5 / 8;
                break;
        }
        // In multi-window mode the height is cut to two thirds, so 1200 becomes 800. Multiplying
        // before dividing keeps the rounding loss to one integer division.
        if (APP.isInMultiWindowMode) {
            webParams.height = webParams.height * 2 / 3;
        }
        // The whole set of layout parameters is replaced, keeping the view at full width and
        // aligned to the parent's bottom edge.
        setLayoutParams(webParams);
    }


    public void setEventListener(WebEventListener eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    public void loadUrl(String url) {
        // Utils.transformUrl runs first, then the rewriter gets its output, so both changes apply
        // to every URL loaded here, including in-page navigation.
        url = Utils.transformUrl(url);
        super.loadUrl(UrlRewriter.getInstance().rewriteUrl(url));
    }


}
