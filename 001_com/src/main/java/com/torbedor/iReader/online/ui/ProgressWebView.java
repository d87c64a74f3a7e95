package com.torbedor.iReader.online.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A CustomWebView with a thin loading bar along its top that follows the page's progress (a novel
 * page shows no bar).
 */
public class ProgressWebView extends FrameLayout {

    protected CustomWebView customWebView;
    private ProgressBar progressBar;

    public ProgressWebView(Context context) {
        this(context, false);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, false);
    }

    public ProgressWebView(Context context, boolean isNovel) {
        super(context);
        init(context, isNovel);
    }

    private void init(Context context, boolean isNovel) {
        customWebView = new CustomWebView(context);
        addView(customWebView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (isNovel) {
            return;
        }
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        int height = (int) (2 * getResources().getDisplayMetrics().density);
        addView(progressBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
        customWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(newProgress >= 100 ? GONE : VISIBLE);
            }
        });
    }
}
