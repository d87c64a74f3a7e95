package com.peldedex.adcode;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The web view an own native express ad is drawn in (NativeAdRenderer): its page is the ad's HTML snippet or the
 * slot's template filled with the ad; the render listener hears when the page is drawn or fails. With click
 * type 2 the snippet's own links are the ad's clicks: a link opened counts as a click on the view.
 */
@SuppressLint("ViewConstructor")
public class RenderWebView extends WebView {

    public interface RenderListener {
        void onRenderSuccess();

        void onRenderFail(int code, String message);
    }

    public RenderListener renderListener;
    public int clickCallbackType;
    public boolean finished;

    public RenderWebView(Context context) {
        super(context);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (!finished && renderListener != null) {
                    finished = true;
                    renderListener.onRenderSuccess();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (!finished && request.isForMainFrame() && renderListener != null) {
                    finished = true;
                    renderListener.onRenderFail(error.getErrorCode(), String.valueOf(error.getDescription()));
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (clickCallbackType == 2) {
                    performClick();
                }
                return true;
            }
        });
    }

    public void setRenderListener(RenderListener listener) {
        this.renderListener = listener;
    }

    public void setClickCallbackType(int type) {
        this.clickCallbackType = type;
    }
}
