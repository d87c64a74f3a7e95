package com.galtedor.adsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.galtedor.adsdk.comm.DeepLinkTracker;

import java.util.ArrayList;
import com.galtedor.adsdk.comm.AppLauncher;

/**
 * An invisible screen that opens an ad's deep link; when the link opens it calls the ad's deep-link urls, else it
 * shows the ad's landing page. It closes itself at once.
 */
public class MhTransparentActivity extends Activity {
    private static final String EXTRA_LAND = "land_url";
    private static final String EXTRA_DEEP = "deep_link";
    private static final String EXTRA_CALLBACKS = "deep_callbacks";
    private static final String EXTRA_UA = "ua";

    public static void skipTransparentActivity(Context context, String landUrl, String deepLink, ArrayList<String> callbacks, String ua) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, MhTransparentActivity.class);
        intent.putExtra(EXTRA_LAND, landUrl);
        intent.putExtra(EXTRA_DEEP, deepLink);
        intent.putStringArrayListExtra(EXTRA_CALLBACKS, callbacks);
        intent.putExtra(EXTRA_UA, ua);
        AppLauncher.startScreen(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        String deepLink = in.getStringExtra(EXTRA_DEEP);
        boolean opened = false;
        if (!TextUtils.isEmpty(deepLink)) {
            try {
                Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
                if (view.resolveActivity(getPackageManager()) != null) {
                    startActivity(view);
                    opened = true;
                }
            } catch (Exception e) {
                opened = false;
            }
        }
        if (opened) {
            ArrayList<String> callbacks = in.getStringArrayListExtra(EXTRA_CALLBACKS);
            if (callbacks != null) {
                for (String url : callbacks) {
                    DeepLinkTracker.report(this, url, in.getStringExtra(EXTRA_UA));
                }
            }
        } else if (!TextUtils.isEmpty(in.getStringExtra(EXTRA_LAND))) {
            WebViewActivity.skipWebViewActivity(this, in.getStringExtra(EXTRA_LAND));
        }
        finish();
    }
}
