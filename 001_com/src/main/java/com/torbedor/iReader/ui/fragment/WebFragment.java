package com.torbedor.iReader.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

/**
 * A web page: loads the "url" of its arguments; "channelName" (else "event_parameter_page") names the page.
 * The page's commands come in through the app's bridge (JavascriptAction, window.TorbeDorJS).
 */
public class WebFragment extends BaseFragment {
    private View mContentView;
    private WebView mWebView;

    public static WebFragment newInstance(Bundle args) {
        WebFragment fragment = new WebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.web_fragment, container, false);
        mWebView = mContentView.findViewById(R.id.web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.addJavascriptInterface(new JavascriptAction(mWebView), "TorbeDorJS");
        String url = getArguments() == null ? null : getArguments().getString("url");
        if (!TextUtils.isEmpty(url)) mWebView.loadUrl(url);
        return mContentView;
    }

    @Override
    public boolean onBackPress() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        if (mWebView != null) mWebView.destroy();
        super.onDestroyView();
    }

    public WebView getWebView() {
        return mWebView;
    }

    public View getContentView() {
        return mContentView;
    }

    /** Lays a view (a banner) over the top of the page. */
    public void addTopView(View view) {
        if (mContentView instanceof ViewGroup) {
            ((ViewGroup) mContentView).addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public String getPageName() {
        Bundle args = getArguments();
        if (args == null) return "";
        String name = args.getString("channelName");
        return TextUtils.isEmpty(name) ? args.getString("event_parameter_page", "") : name;
    }

    /** The page's key: its url. */
    public String getPageKey() {
        return getArguments() == null ? "" : getArguments().getString("url", "");
    }

    @Override
    protected String getFragmentTitle() {
        return getPageName();
    }
}
