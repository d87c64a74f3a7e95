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
}
