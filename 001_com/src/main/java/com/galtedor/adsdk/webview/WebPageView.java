package com.galtedor.adsdk.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A web page shown inside an ad's screen (the download trace page, an interstitial's landing page); links open in the
 * same view.
 */
public class WebPageView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public WebPageView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient());
    }
}
