package com.torbedor.iReader.online;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.torbedor.iReader.Platform.Share.ShareUtil;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;

import org.json.JSONObject;

/**
 * The bridge the app's web pages call as window.TorbeDorJS.doCommend(json), json {"Action": name, "Data": {...}}:
 * "openUrl" opens Data.url over the screen shown, "toast" shows Data.msg; "reply" opens the comment editor
 * over the page (ZyEditorHelper.handleReplyJs), "editTopic" the topic editor, "emotOrderFinish" and
 * "emotVipOrderFinish" end an emoticon pack's order page; "weiboshare" and "weixinshare" share the page's Data
 * (ShareUtil.parserOldShare), "share" shares the page at Data.url to WeChat (ShareUtil.parserNewShare). Commands run
 * on the main thread.
 */
public class JavascriptAction {
    private final WebView webView;

    public JavascriptAction(WebView webView) {
        this.webView = webView;
    }

    @JavascriptInterface
    public void doCommend(final String json) {
        webView.post(() -> handle(json));
    }

    public void handle(String json) {
        try {
            JSONObject command = new JSONObject(json);
            JSONObject data = command.optJSONObject("Data");
            if (data == null) data = new JSONObject();
            switch (command.optString("Action")) {
                case "openUrl":
                    PluginRely.startActivityOrFragment(APP.getCurrActivity(), data.optString("url"), null);
                    break;
                case "toast":
                    APP.showToast(data.optString("msg"));
                    break;
                case "reply":
                    ZyEditorHelper.handleReplyJs(command, webView);
                    break;
                case "editTopic":
                    ZyEditorHelper.handleEditTopicJs(command);
                    break;
                case "emotOrderFinish":
                    ZyEditorHelper.handleEmotOrderFinish(command);
                    break;
                case "emotVipOrderFinish":
                    ZyEditorHelper.handleEmotVipOrderFinish(command);
                    break;
                case "weiboshare":
                case "weixinshare":
                    ShareUtil.parserOldShare(command.optString("Action"), command);
                    break;
                case "share":
                    ShareUtil.parserNewShare(command.optString("Action"), data);
                    break;
                default:
                    LOG.E("JavascriptAction", "unknown command " + json);
                    break;
            }
        } catch (Exception e) {
            LOG.e(e);
        }
    }
}
