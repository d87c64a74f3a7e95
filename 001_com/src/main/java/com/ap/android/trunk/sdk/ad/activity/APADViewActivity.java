/*
 * Shows a landing page in a WebView, opens non-http links as deeplinks and passes confirmed file
 * downloads to DownloadService. The static start method stores the listener and launches the
 * activity with URL, title, slot, deeplink tips and lpid as extras. onCreate reads those extras
 * back, builds the animations and views, then loads the page. Each page start is appended to
 * visitedUrls, and that path is reported on destroy unless a download was confirmed. The static
 * listener hears when the page is presented and dismissed, and it is cleared on destroy.
 */
package com.ap.android.trunk.sdk.ad.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ap.android.trunk.sdk.ad.api.APIAdLoadListener;
import com.ap.android.trunk.sdk.ad.service.DownloadService;
import com.ap.android.trunk.sdk.ad.utils.AdConfig;
import com.ap.android.trunk.sdk.ad.utils.ConfirmDialog;
import com.ap.android.trunk.sdk.ad.utils.ImageLoader;
import com.ap.android.trunk.sdk.ad.utils.SdkMaterialUtils;
import com.ap.android.trunk.sdk.ad.utils.WebViewPathReporter;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.IdentifierGetter;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class APADViewActivity extends Activity {
    private final static String LOG_TAG = "APADViewActivity";
    /**
     * Intent extra keys shared by start, which writes them, and readIntentExtras, which reads
     * them; changing one side alone breaks the handoff.
     */
    private static final String URL_KEY = "url";
    private static final String TITLE_KEY = "title";
    private static final String SLOT_KEY = "slot";
    private static final String DEEPLINK_TIPS_KEY = "deeplinktips";
    private static final String LPID_KEY = "lpid";


    private TextView titleView;
    private ImageView closeView;

    private WebView webView;
    private ProgressBar progressBar;
    private ImageView loadingView;

    /**
     * Null or empty means deeplinks open at once; any text is shown in a confirmation dialog
     * first.
     */
    private String deeplinkTips = "";


    /**
     * Fade-out played when a page finishes or fails; fillAfter keeps the loading image hidden
     * afterwards.
     */
    private Animation hideAnimation;
    /**
     * Spinning fade-in played from each page start until the page finishes or fails.
     */
    private AnimationSet loadingAnimationSet;

    private String landingUrl;
    private String title;
    private String slot;

    // never set, so confirmation dialogs are always shown
    private boolean deeplinkPromptDisabled;

    /**
     * Static, so the loading image downloaded by the first instance is reused by every later
     * instance in the process without another request.
     */
    private static Bitmap cachedBitmap = null;

    /**
     * In-order list of every URL that reaches onPageStarted, repeats included; it becomes the path
     * in the track info.
     */
    private List<String> visitedUrls = new ArrayList<String>();

    /**
     * Set when the user confirms a download, because the download service then receives the track
     * info and onDestroy must not report the path again.
     */
    private boolean downloadStarted = false;

    private String lpid;


    /**
     * Static so start can hand it over before the instance exists; start overwrites it and
     * onDestroy clears it, so it only refers to the latest launch.
     */
    private static APIAdLoadListener adListener;

    @Override
    public void onBackPressed() {

        // Back first walks the WebView history; only when no page is left does the listener hear
        // of the dismissal and the activity close.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            if (adListener != null) {
                adListener.onLandingDismissed();
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        CoreUtils.setFullScreenUseStatus(this);

        super.onCreate(savedInstanceState);
        setContentView(IdentifierGetter.getLayoutIdentifier(this, "ap_ad_webview"));
        // Order matters: the extras must be read before the URL check and the load, and the
        // animations must exist before initViews installs the WebViewClient that plays them.
        readIntentExtras();
        initAnimations();
        initViews();
        bindCloseListener();
        showCloseButton();
        finishIfNoUrl();
        WebView view = webView;
        String url = landingUrl;
        view.loadUrl(url);
        // Reports the same load to the analytics helper once the WebView has started it.
        SensorsDataAutoTrackHelper.loadUrl2(view, url);
        titleView.setText(title);
        LogUtils.i(LOG_TAG, "open landingpage: " + landingUrl);
    }


    @Override
    protected void onDestroy() {
        // Detaching first means the layout no longer holds the WebView when destroy runs.
        ViewParent parent = webView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(webView);
        }
        webView.getSettings().setJavaScriptEnabled(false);
        webView.clearHistory();
        webView.clearView();
        webView.removeAllViews();
        webView.destroy();
        // Clearing the static listener keeps later callbacks from reaching a listener that
        // belonged to this closed page.
        adListener = null;
        // A confirmed download has already carried the same track info to DownloadService, so the
        // path is reported here only without one.
        if (!downloadStarted) {
            WebViewPathReporter.reportWebPath(new WebViewPathReporter.WebTrackInfo(lpid, slot, slot, visitedUrls, landingUrl));
        }
        super.onDestroy();
    }


    /**
     * With a delay enabled, the close button is made visible only by a main-looper callback after
     * getCloseDelay milliseconds; for example 3000 means three seconds. Otherwise it is shown at
     * once.
     */
    private void showCloseButton() {
        AdConfig config = AdConfig.getInstance(this);
        if (config.isCloseDelayEnabled()) {
            int delay = config.getCloseDelay(); //millseconds
            LogUtils.i(LOG_TAG, "close delay timer :" + delay);
            Handler handler = new Handler(this.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeView.setVisibility(View.VISIBLE);
                }
            }, delay);
        } else {
            closeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A whitespace-only URL such as "  " counts as missing because it is trimmed before the
     * comparison.
     */
    private void finishIfNoUrl() {
        if (landingUrl == null || landingUrl.trim().equals("")) {
            finish();
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        landingUrl = intent.getStringExtra(URL_KEY);
        title = intent.getStringExtra(TITLE_KEY);
        slot = intent.getStringExtra(SLOT_KEY);
        deeplinkTips = intent.getStringExtra(DEEPLINK_TIPS_KEY);
        lpid = intent.getStringExtra(LPID_KEY);
    }

    /**
     * Builds a 2.5 s rotation about the view centre that repeats forever, joined with a 1 s
     * fade-in for loading, plus a 0.5 s fade-out for hiding. AnimationSet(false) lets each child
     * keep its own interpolator, so only the rotation accelerates and decelerates.
     */
    private void initAnimations() {
        RotateAnimation animation1 = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation1.setDuration(2500);
        animation1.setFillAfter(true);
        animation1.setInterpolator(new AccelerateDecelerateInterpolator());
        animation1.setRepeatMode(Animation.RESTART);
        animation1.setRepeatCount(Animation.INFINITE);

        AlphaAnimation alphaAnimation1 = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation1.setDuration(1000);
        alphaAnimation1.setFillAfter(true);


        AlphaAnimation alphaAnimation2 = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation2.setDuration(500);
        alphaAnimation2.setFillAfter(true);


        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(animation1);
        animationSet.addAnimation(alphaAnimation1);

        loadingAnimationSet = animationSet;
        hideAnimation = alphaAnimation2;
    }

    /**
     * Uses the static cached image when one exists; otherwise it downloads the configured loading
     * image once, caches it and shows it. On failure the default drawable set in initViews stays.
     */
    private void loadCachedBitmap() {
        if (cachedBitmap == null) {
            AdConfig config = AdConfig.getInstance(this);
            ImageLoader.load(this, config.getLoadingImageUrl(),
                    new ImageLoader.ImageLoadCallback() {
                        @Override
                        public void onSuccess(Bitmap bitmap) {
                            cachedBitmap = bitmap;
                            loadingView.setImageBitmap(cachedBitmap);
                        }

                        @Override
                        public void onFail() {

                        }
                    });
        } else {
            loadingView.setImageBitmap(cachedBitmap);
        }
    }

    private void initViews() {
        titleView = (TextView) findViewById(IdentifierGetter.getIDIdentifier(this, "ap_ad_webview_titleView"));
        closeView = (ImageView) findViewById(IdentifierGetter.getIDIdentifier(this, "ap_ad_webview_closeBtn"));
        closeView.setImageBitmap(SdkMaterialUtils.getCloseBitmap());
        webView = (WebView) findViewById(IdentifierGetter.getIDIdentifier(this, "ap_ad_webview_webview"));
        progressBar = (ProgressBar) findViewById(IdentifierGetter.getIDIdentifier(this, "ap_ad_webview_progressView"));
        loadingView = (ImageView) findViewById(IdentifierGetter.getIDIdentifier(this, "ap_ad_webview_loading"));
        // Default loading image, shown until a cached or downloaded bitmap replaces it.
        loadingView.setImageResource(IdentifierGetter.getDrawableIdentifier(this, "ap_ad_loading"));

        loadCachedBitmap();

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // allow http resources on https pages
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // File access is turned off for the page; the JELLY_BEAN guard is needed because the two
        // file-URL setters only exist from that API level.
        settings.setAllowFileAccess(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        settings.setSavePassword(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        settings.setBlockNetworkImage(false);
        settings.setSupportZoom(false);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.setWebViewClient(new WebViewClient() {

            // Cancels the spinner, then fades the loading image out; animation errors go to the
            // shared exception handler instead of ending the page.
            private void hideLoading() {
                stopLoadingAnimation();
                try {
                    hideAnimation.reset();
                    loadingView.startAnimation(hideAnimation);
                } catch (Exception er) {
                    CoreUtils.handleExceptions(er);
                }
            }

            // Cancels any running animation and resets the set so it plays from the start.
            private void showLoading() {
                stopLoadingAnimation();
                try {
                    loadingAnimationSet.reset();
                    loadingView.startAnimation(loadingAnimationSet);
                } catch (Exception er) {
                    CoreUtils.handleExceptions(er);
                }
            }

            private void stopLoadingAnimation() {
                try {
                    Animation animation = loadingView.getAnimation();
                    if (animation != null) {
                        animation.cancel();
                    }
                } catch (Exception er) {
                    CoreUtils.handleExceptions(er);
                }
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                hideLoading();
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                showLoading();
                visitedUrls.add(url);
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
                hideLoading();
                super.onReceivedError(webView, request, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null && !url.equals("") && !url.startsWith("http") && !url.startsWith("https") && !url.toLowerCase().startsWith("about:blank")) {
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(url));
                    boolean canOpen = intent.resolveActivity(getPackageManager()) != null;
                    if (canOpen) {
                        openDeeplink(intent);
                    }
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            private void openDeeplink(final Intent intent) {
                // With no tips text the intent starts at once; otherwise a dialog shows the tips
                // and only its confirm button starts it. Start failures are logged and passed to
                // the exception handler.
                if (deeplinkTips == null || deeplinkTips == ""
                        || deeplinkTips.length() <= 0) {
                    LogUtils.i(LOG_TAG, "不需要提示，直接进行deeplink跳转");
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        LogUtils.w(LOG_TAG, e.toString());
                        CoreUtils.handleExceptions(e);
                    }
                } else {
                    LogUtils.i(LOG_TAG, "需要提示是否跳转deeplink");
                    if (!deeplinkPromptDisabled) {
                        try {
                            ConfirmDialog.show(APADViewActivity.this, deeplinkTips, new View.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(View v) {
                                    LogUtils.i(LOG_TAG, "开始进行跳转");
                                    try {
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        LogUtils.w(LOG_TAG, e.toString());
                                        CoreUtils.handleExceptions(e);
                                    }
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            }, new View.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(View v) {
                                    LogUtils.i(LOG_TAG, "取消跳转...");
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            });
                        } catch (Exception e) {
                            LogUtils.w(LOG_TAG, e.toString());
                            CoreUtils.handleExceptions(e);
                        }
                    }
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });

        // The WebView never downloads by itself: the user must confirm, and only then is the URL
        // handed to DownloadService with the current track info. User agent, content type and
        // length are ignored.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                if (!deeplinkPromptDisabled) {
                    try {
                        ConfirmDialog.show(APADViewActivity.this, "确定下载该文件", new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                try {
                                    // Set before the service call, so it stays true even if
                                    // starting the service throws, and onDestroy then skips its
                                    // report.
                                    downloadStarted = true;
                                    //download file
                                    DownloadService.start(APCore.getContext(), url, new WebViewPathReporter.WebTrackInfo(lpid, slot, slot, visitedUrls, landingUrl));
                                } catch (Exception e) {
                                    LogUtils.w(LOG_TAG, e.toString());
                                }
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                    } catch (Exception e) {
                        LogUtils.w(LOG_TAG, e.toString());
                    }
                }
            }
        });
    }

    private void bindCloseListener() {
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The close button tells the listener directly, whereas back does so only once the
                // WebView has no history left.
                if (adListener != null) {
                    adListener.onLandingDismissed();
                }
                APADViewActivity.this.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * Needs a non-null listener, since it is stored in the static field and told the page is
     * presented before the activity is started. FLAG_ACTIVITY_NEW_TASK lets a context that is not
     * an activity start the page.
     */
    public static void start(Context context, String landingUrl, String title, String slot, String deeplinkTips, String lpid, APIAdLoadListener listener) {
        Intent intent = new Intent(context, APADViewActivity.class);
        adListener = listener;
        adListener.onLandingPresented();
        intent.putExtra(URL_KEY, landingUrl);
        intent.putExtra(TITLE_KEY, title);
        intent.putExtra(SLOT_KEY, slot);
        intent.putExtra(DEEPLINK_TIPS_KEY, deeplinkTips);
        intent.putExtra(LPID_KEY, lpid);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
