package com.torbedor.iReader.online.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The app's web view: scripts and DOM storage on, links open inside it. An incognito one keeps no
 * cache. A page with native ads is told when it scrolls (setUpdateScroll).
 */
public class CustomWebView extends WebView {

    /** Told of the page's scrolls, so native ads laid over it follow. */
    public interface IH5NativeAdInterface {
        void onScrollChanged(int left, int top, int oldLeft, int oldTop);
    }

    private IH5NativeAdInterface nativeAdInterface;

    public CustomWebView(Context context) {
        this(context, false);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(false);
    }

    public CustomWebView(Context context, boolean incognito) {
        super(context);
        init(incognito);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init(boolean incognito) {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(!incognito);
        settings.setCacheMode(incognito ? WebSettings.LOAD_NO_CACHE : WebSettings.LOAD_DEFAULT);
        setWebViewClient(new WebViewClient());
    }

    public void setUpdateScroll(IH5NativeAdInterface nativeAdInterface) {
        this.nativeAdInterface = nativeAdInterface;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (nativeAdInterface != null) {
            nativeAdInterface.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
