package com.torbedor.iReader.online.ui;

import android.os.Bundle;

/**
 * The order page opened again for an order to pay anew (the reader's and the cartoon's re-fee): the
 * server's web page at "url", shown as ActivityFee shows its page.
 */
public class ActivityReFee extends ActivityFee {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent() != null && getIntent().getStringExtra("feeUrl") == null) {
            getIntent().putExtra("feeUrl", getIntent().getStringExtra("url"));
        }
        super.onCreate(savedInstanceState);
    }
}
