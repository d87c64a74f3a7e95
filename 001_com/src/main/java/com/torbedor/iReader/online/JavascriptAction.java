package com.torbedor.iReader.online;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;

import org.json.JSONObject;

/**
 * The bridge the app's web pages call as window.TorbeDorJS.doCommend(json), json {"Action": name, "Data": {...}}:
 * "openUrl" opens Data.url over the screen shown, "toast" shows Data.msg. Commands run on the main thread.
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
                default:
                    LOG.E("JavascriptAction", "unknown command " + json);
                    break;
            }
        } catch (Exception e) {
            LOG.e(e);
        }
    }
}
