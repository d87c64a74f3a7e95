package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.online.ui.CustomWebView;

/** A web view of the app's pages whose file links (an app, a book file) are handed to the browser to download. */
public abstract class AbsDownloadWebView extends CustomWebView {

    public AbsDownloadWebView(Context context) {
        super(context);
        init();
    }

    public AbsDownloadWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> APP.openURLByBrowser(url));
    }
}
