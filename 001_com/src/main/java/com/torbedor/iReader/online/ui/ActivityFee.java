package com.torbedor.iReader.online.ui;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.ui.fragment.WebFragment;

/**
 * The order page: the server's web page at "feeUrl" ("start_from" tells who opened it). Paying is
 * the page's and the server's business.
 */
public class ActivityFee extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
        Bundle args = new Bundle();
        args.putString("url", getIntent() == null ? null : getIntent().getStringExtra("feeUrl"));
        getCoverFragmentManager().startFragment(WebFragment.newInstance(args));
    }
}
