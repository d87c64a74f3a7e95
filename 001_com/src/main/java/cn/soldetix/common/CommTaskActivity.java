/*
 * Shows a web task page in a WebView, driven by a ConfigModel that start() puts in the launching
 * intent and onCreate reads back. If that config is missing, the activity reports CANCEL and
 * closes at once. initViews wires the back button, the title bar and the web clients, then loads
 * the configured URL with fr and uid added when absent. Links with other schemes go to the system
 * as ACTION_VIEW intents and are reported to TaskHelper as success or failure. Leaving by the back
 * button, or by the back key with no web history, reports CANCEL.
 */
package cn.soldetix.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.soldetix.libsdk.R;
import cn.soldetix.sdk.ConfigModel;
import cn.soldetix.sdk.TaskHelper;
import cn.soldetix.sdk.TaskState;
import cn.soldetix.sdk.TaskType;

import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;

public class CommTaskActivity extends Activity {
    /**
     * 标题栏文字
     */
    private TextView titleView;
    private WebView webView;
    private ConfigModel config;


    /**
     * Returns the configured URL, adding fr and uid only when neither marker is already in it;
     * with one of them present it is returned unchanged, and null stays null. For example a URL
     * ending "/p" becomes "/p?fr=F&uid=U", while one ending "/p?a=1" gets "&fr=F&uid=U" so its
     * existing query is kept.
     */
    private String buildLoadUrl() {
        String loadUrl = config.getLoadUrl();
        if (loadUrl != null && !loadUrl.contains("fr=") && !loadUrl.contains("uid=")) {
            //补上渠道id和uid
            if (loadUrl.contains("?")) {
                loadUrl = loadUrl + "&fr=" + config.getFr()  + "&uid=" + config.getUid();
            } else {
                loadUrl = loadUrl + "?fr=" + config.getFr()  + "&uid=" + config.getUid();
            }
        }
        return loadUrl;
    }

    /**
     * 初始化view
     */
    private void initViews() {


        // The back button is optional in the layout; when present it reports CANCEL before
        // closing, the same as the back key with no web history.
        View button = this.findViewById(R.id.soldetix_btn_back);
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    TaskHelper.notifyState(TaskState.CANCEL);
                    finish();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        if (config.isShowTitleBar()) {
            findViewById(R.id.soldetix_layout_title).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.soldetix_layout_title).setVisibility(View.GONE);
        }
        titleView=(TextView) this.findViewById(R.id.soldetix_title);
        // Only a non-empty configured title replaces the layout text, and onReceivedTitle may
        // later overwrite it with the page title.
        if (config.getTitle() != null && !config.getTitle().isEmpty()) {
            titleView.setText(config.getTitle());
        }


        webView = (WebView) this.findViewById(R.id.soldetix_webView);
        // All web setup and the first load depend on the WebView being in the layout.
        if (webView != null) {
            TaskHelper.initWebSettings(webView);
            TaskHelper.bindWebView(this, webView);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Null and http(s) URLs return false so the WebView loads them itself; the
                    // scheme check ignores case.
                    if (url == null || url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://")) {
                        return false;
                    }
                    // Any other scheme is opened by the system, and true is returned whether or
                    // not that worked, so the WebView never loads such a URL itself; a missing
                    // handler is reported as FAIL instead of crashing.
                    try {
                        //自己处理
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        if (TaskHelper.getTaskListener() != null && config != null) {
                            TaskHelper.getTaskListener().onSchemeOpened(url, TaskType.Common);
                        }
                        TaskHelper.notifyStateWithUrl(TaskState.SUCCESS, url);
                    } catch (Exception e) {
                        TaskHelper.notifyState(TaskState.FAIL);
                        e.printStackTrace();
                    }
                    return true;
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
                    // The page's own title wins over the configured one only when isUseWebTitle is
                    // set and the title is non-empty.
                    if (config.isUseWebTitle() && titleView != null && !TextUtils.isEmpty(title)) {
                        titleView.setText(title);
                    }
                }
            });

            String loadUrl=buildLoadUrl();
            webView.loadUrl(loadUrl);
            SensorsDataAutoTrackHelper.loadUrl2(webView,loadUrl);

        }

    }

    /**
     * 浏览器任务跳转
     */
    public static void start(Context context, ConfigModel config) {
        Intent intent = new Intent(context, CommTaskActivity.class);
        // NEW_TASK lets callers pass a non-activity context; the config travels as a serializable
        // extra under the key onCreate reads.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("config_model", config);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConfigModel cfg = (ConfigModel) getIntent().getSerializableExtra("config_model");
        // Without a config the activity closes before any view is built, so initViews and its
        // callbacks only run with config set.
        if (cfg != null) {
            config = cfg;
            setContentView(R.layout.soldetix_activity_common);
            initViews();
            if (TaskHelper.getTaskListener() != null) {
                // The listener receives the raw configured URL, not the one with fr and uid added.
                TaskHelper.getTaskListener().onTaskStarted(cfg.getLoadUrl(), TaskType.Common);
            }
        } else {
            TaskHelper.notifyState(TaskState.CANCEL);
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        try {
            // The field is nulled after destroy so a later onKeyDown skips the WebView instead of
            // touching a destroyed one.
            if (webView != null) {
                webView.clearHistory();
                webView.destroy();
                webView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first walks the WebView history and consumes the key; only with no page to
            // return to does it report CANCEL and finish, and the key then still goes to the
            // default handling.
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {

                TaskHelper.notifyState(TaskState.CANCEL);
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }


}
