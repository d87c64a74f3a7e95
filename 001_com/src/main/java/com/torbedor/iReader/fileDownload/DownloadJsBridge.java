package com.torbedor.iReader.fileDownload;

import android.os.Bundle;

import com.torbedor.iReader.online.ui.CustomWebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the web page that started a download (the store page in a CustomWebView) how the download
 * goes, and that the app it offered is now installed, by calling the page's JavaScript.
 */
public class DownloadJsBridge {

    /** Page function told of each download status: onDownloadStatus({action, bookId, percent}). */
    static final String JS_DOWNLOAD_STATUS = "onDownloadStatus";
    /** Page function told of an installed app: onAppInstalled({packageName}). */
    static final String JS_APP_INSTALLED = "onAppInstalled";

    public static final Installer installer = new Installer();

    public static class Installer {
        public void install(CustomWebView webView, String packageName) {
            JSONObject json = new JSONObject();
            try {
                json.put("packageName", packageName);
            } catch (JSONException e) {
                return;
            }
            call(webView, JS_APP_INSTALLED, json);
        }
    }

    public static void sendDownloadStatus(CustomWebView webView, String action, Bundle extras) {
        JSONObject json = new JSONObject();
        try {
            json.put("action", action.substring(action.lastIndexOf('.') + 1));
            json.put("bookId", extras.getInt("bookid", 0));
            json.put("percent", extras.getFloat("percent", 0f));
        } catch (JSONException e) {
            return;
        }
        call(webView, JS_DOWNLOAD_STATUS, json);
    }

    private static void call(CustomWebView webView, String function, JSONObject json) {
        webView.loadUrl("javascript:if(window." + function + "){window." + function + "(" + json + ")}");
    }
}
