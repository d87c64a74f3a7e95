package com.torbedor.iReader.online.ui;

import android.os.Bundle;

import com.torbedor.iReader.app.ui.ActivityBase;

/**
 * The order page: the server's web page at "feeUrl" ("start_from" tells who opened it). Paying is
 * the page's and the server's business.
 */
public class ActivityFee extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityOnline.showWebPage(this, getIntent() == null ? null : getIntent().getStringExtra("feeUrl"));
    }

    /** Opens the order page of url over the activity. */
    public static void openFeePage(android.app.Activity activity, String url) {
        if (activity == null || android.text.TextUtils.isEmpty(url)) {
            return;
        }
        android.content.Intent intent = new android.content.Intent(activity, ActivityFee.class);
        intent.putExtra("feeUrl", url);
        activity.startActivity(intent);
    }
}
