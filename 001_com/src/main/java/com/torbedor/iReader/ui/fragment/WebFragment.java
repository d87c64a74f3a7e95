package com.torbedor.iReader.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.CustomNestWebView;

/**
 * A page of the app's web content (store channels, the welfare and discover tabs): the page at
 * the argument "url", with views other parts lay over its top (addTopView). With
 * "loadDataOnVisible" the page loads when it first shows, else when it is created.
 */
public class WebFragment extends BaseFragment {

    private LinearLayout rootView;
    private LinearLayout topViews;
    private CustomNestWebView webView;
    private boolean loaded;

    public static WebFragment newInstance(Bundle args) {
        WebFragment fragment = new WebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = new LinearLayout(inflater.getContext());
        rootView.setOrientation(LinearLayout.VERTICAL);
        topViews = new LinearLayout(inflater.getContext());
        topViews.setOrientation(LinearLayout.VERTICAL);
        rootView.addView(topViews, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        webView = new CustomNestWebView(inflater.getContext());
        rootView.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args == null || !args.getBoolean("loadDataOnVisible", false)) {
            load();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        load();
    }

    private void load() {
        if (loaded || webView == null) {
            return;
        }
        String url = getArguments() == null ? null : getArguments().getString("url");
        if (!TextUtils.isEmpty(url)) {
            loaded = true;
            webView.loadUrl(url);
        }
    }

    public WebView getWebView() {
        return webView;
    }

    /** The view the store links its tool bar to (an ILibraryTabLinkageItem). */
    public View getContentView() {
        return webView;
    }

    public void addTopView(View view) {
        if (topViews != null) {
            topViews.addView(view);
        }
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        loaded = false;
        super.onDestroyView();
    }
}
