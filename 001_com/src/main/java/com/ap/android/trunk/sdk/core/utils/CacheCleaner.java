package com.ap.android.trunk.sdk.core.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Despite the name its callers give it, this opens a page (e.g. the privacy page behind the ad
 * mark) in the browser.
 */
public class CacheCleaner {

    public static void clearCache(Context context, String url) {
        if (context == null || url == null) return;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtils.w("CacheCleaner", e.toString());
        }
    }
}
