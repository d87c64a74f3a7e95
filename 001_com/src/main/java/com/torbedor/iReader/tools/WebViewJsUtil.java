package com.torbedor.iReader.tools;

import android.webkit.WebView;

/** Runs a script in a web page (a JS callback of the page), on the page's own thread. */
public class WebViewJsUtil {

    public static void loadJavascript(final WebView webView, final String js) {
        if (webView == null || js == null) {
            return;
        }
        webView.post(() -> webView.evaluateJavascript(js, null));
    }
}
