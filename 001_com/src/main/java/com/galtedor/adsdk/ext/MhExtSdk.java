package com.galtedor.adsdk.ext;

import android.content.Context;

import com.galtedor.adsdk.MessageDialogActivity;
import com.galtedor.adsdk.WebViewDialogActivity;
import com.galtedor.adsdk.comm.SdkLog;

/**
 * What the adapters to other ad networks ask of the SDK: its log and its dialogs.
 */
public class MhExtSdk {

    public static void logi(String tag, String msg) {
        SdkLog.info(tag, msg);
    }

    public static void skipWebViewDialogActivity(Context context, String url, String title) {
        WebViewDialogActivity.skipWebViewDialogActivity(context, url, title);
    }

    public static void skipMessageDialogActivity(Context context, String title, String message) {
        MessageDialogActivity.skipMessageDialogActivity(context, title, message);
    }
}
