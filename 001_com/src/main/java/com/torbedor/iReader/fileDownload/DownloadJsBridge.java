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

    /**
     * A file download changed: DownloadReceiver, the listener of the page that started it, hears it as its download
     * broadcast (the book id of the download's extras, the part fetched in percent).
     */
    public static void notifyDownloadChanged(FileDownloadInfor info, int status) {
        android.content.Context context = com.torbedor.iReader.app.APP.getAppContext();
        if (context == null || info == null || info.mDownload_INFO == null) {
            return;
        }
        String action = status == FileDownloadListener.STATUS_COMPLETE ? "Finish" : status == FileDownloadListener.STATUS_ERROR ? "Error"
                : status == FileDownloadListener.STATUS_PAUSED ? "Pause" : status == FileDownloadListener.STATUS_CANCELED ? "Cancel" : "Change";
        android.content.Intent intent = new android.content.Intent("com.torbedor.iReader.download." + action).setPackage(context.getPackageName());
        String bookId = info.mFileInforExt == null ? null : info.mFileInforExt.getString(DownloadExtras.KEY_BOOK_ID);
        try {
            intent.putExtra("bookid", bookId == null ? 0 : Integer.parseInt(bookId));
        } catch (NumberFormatException e) {
            intent.putExtra("bookid", 0);
        }
        intent.putExtra("percent", info.mDownload_INFO.getDownloadProgress() * 100);
        context.sendBroadcast(intent);
    }
}
