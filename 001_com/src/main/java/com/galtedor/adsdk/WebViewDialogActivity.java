package com.galtedor.adsdk;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The text dialog showing a page (privacy policy, permissions, features of an advertised app) in a WebView.
 */
public class WebViewDialogActivity extends TextDialogActivity {

    public static void skipWebViewDialogActivity(Context context, String url, String title) {
        start(context, WebViewDialogActivity.class, title, url);
    }

    @Override
    protected View createContent(String url) {
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        if (url != null) {
            webView.loadUrl(url);
        }
        return webView;
    }
}
