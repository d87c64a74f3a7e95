package com.peldedex.adcode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdWebView extends WebView {
    public final String url;
    public final boolean filterEnabled;
    public final WebViewCallback callback;
    public final JSONArray filters;
    public boolean urlHandled = false;
    public final String title;
    public final WeakReference<Activity> activityRef;
    public final String source;
    public final String appId;

    public AdWebView(Activity activity, String appId, String sign, String title,
                     String source, final String url, boolean urlFilterEnabled, JSONArray filters,
                     final WebViewCallback callback) {
        super(activity);
        this.callback = callback;
        this.activityRef = new WeakReference<Activity>(activity);
        this.appId = appId;
        this.title = title;
        this.source = source;
        this.url = url;
        this.filterEnabled = urlFilterEnabled;
        this.filters = filters;
        initSettings();
    }

    public interface WebViewCallback {
        void onUrl(String url);
    }

    public final void initSettings() {

        this.getSettings().setJavaScriptEnabled(true);
        this.getSettings().setLoadWithOverviewMode(true);
        this.getSettings().setUseWideViewPort(true);
        this.getSettings().setDomStorageEnabled(true);
        this.getSettings().setSavePassword(false);
        if (Build.VERSION.SDK_INT >= 21) {
            this.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, final String url) {
                super.onPageFinished(view, url);
                AdSdkUtils.statusCode++;
                if (AdSdkUtils.lastSyncTime == 0) {
                    AdSdkUtils.lastSyncTime = System.currentTimeMillis();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                AdSdkUtils.errorCode++;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String a_url) {
                try {
                    AdSdkUtils.retryCount++;
                    if (!urlHandled && !isUrlAllowed(AdWebView.this, a_url)) {
                        // http 链接交给 WebView 自己加载
                        if (!TextUtils.isEmpty(a_url) && a_url.startsWith("http")) {
                            return false;
                        }
                        final Activity activity = activityRef == null ? null : activityRef.get();
                        if (activity != null) {
                            if (AdSdkUtils.canResolveUri(activity, a_url)) {
                                AdSdkUtils.openUri(activity, null, a_url);
                            }
                        }
                        return true;
                    }
                    setHandled(AdWebView.this, true);
                    if (callback != null) {
                        try {
                            callback.onUrl(url);
                        } catch (Throwable t) {
                        }
                    }
                } catch (Throwable t) {
                }
                return true;
            }

        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                String message = consoleMessage.message();
                consoleMessage.lineNumber();
                consoleMessage.sourceId();
                handleConsoleMessage(message);
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onConsoleMessage(String s, int i, String s1) {
                handleConsoleMessage(s);
            }

            public final void handleConsoleMessage(String message) {
                final Activity activity = activityRef == null ? null : activityRef.get();
                if (!TextUtils.isEmpty(message) && message.startsWith("Peldedex:") && message.length() > 8) {
                    String json = message.substring(8);
                    if (!TextUtils.isEmpty(json)) {
                        try {
                            JSONObject obj = new JSONObject(json);
                            String apkUrl = obj.getString(ParamKeyY.APP_NAME);
                            String pkg = obj.optString(ParamKeyY.PACKAGE_NAME);
                            String ver = obj.optString(ParamKeyY.VERSION_NAME);
                            if (!TextUtils.isEmpty(ver) && !TextUtils.isEmpty(apkUrl) && (apkUrl.startsWith("http") || apkUrl.startsWith("HTTP"))) {
                                AdConfigData info = new AdConfigData();
                                info.appName = apkUrl;
                                info.versionName = ver;
                                info.packageName = pkg;
                                DownloadManager mgr = ((DownloadManager.InstanceHolder) null).instance;
                                mgr.resumeDownload(info);
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }
        });
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                try {
                    final Activity activity = activityRef == null ? null : activityRef.get();
                    if (activity != null) {
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setData(Uri.parse(url));
                        activity.startActivity(intent);
                    }
                } catch (Exception e2) {
                }
            }
        });
    }

    public static boolean setHandled(AdWebView adWebView, boolean b) {
        adWebView.urlHandled = b;
        return b;
    }

    /**
     * 过滤开启时，过滤列表为空或链接包含任一过滤项即返回 true。
     */
    public static boolean isUrlAllowed(AdWebView webView, String urlLower) {
        try {
            return !TextUtils.isEmpty(urlLower) &&
                    webView.filterEnabled &&
                    (webView.filters == null ||
                            webView.filters.length() <= 0 ||
                            atLeastContainOneUrlParam(webView.filters, urlLower));
        } catch (Throwable e) {
            return false;
        }
    }

    private static boolean atLeastContainOneUrlParam(JSONArray filters, String urlLower) {
        for (int i = 0; i < filters.length(); i++) {
            if (urlLower.contains(filters.optString(i))) {
                return true;
            }
        }
        return false;
    }

}
