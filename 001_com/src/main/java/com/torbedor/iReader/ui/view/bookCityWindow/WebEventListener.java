package com.torbedor.iReader.ui.view.bookCityWindow;

import android.webkit.WebView;

/** Events of the window's web page: 2 title received (data: the title), 3 page loaded, 4 load failed. */
public interface WebEventListener {
    void onWebEvent(WebView webView, int event, String data);
}
