package com.torbedor.iReader.online.ui;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.ui.fragment.WebFragment;

/**
 * The screen of an online page (a book's or a book list's detail) opened where no screen of the
 * app can take it as a page: the server's web page at "url".
 */
public class ActivityOnline extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showWebPage(this, getIntent() == null ? null : getIntent().getStringExtra("url"));
    }

    /** Shows the server's web page at url as the whole of the screen (ActivityFee's order page too). */
    static void showWebPage(ActivityBase activity, String url) {
        FrameLayout root = new FrameLayout(activity);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        activity.setContentView(root);
        Bundle args = new Bundle();
        args.putString("url", url);
        activity.getCoverFragmentManager().startFragment(WebFragment.newInstance(args));
    }
}
