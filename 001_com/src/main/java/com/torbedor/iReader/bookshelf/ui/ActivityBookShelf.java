package com.torbedor.iReader.bookshelf.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.AppConstants;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.local.filelocal.FileLocalManager;
import com.torbedor.iReader.plugin.dync.PluginOpener;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.tools.FissionHelper;
import com.torbedor.iReader.ui.fragment.MainTabFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

/**
 * The main screen: the main tabs (MainTabFragment) at the bottom of its cover fragments; pages opened from the
 * tabs cover them.
 */
public class ActivityBookShelf extends ActivityBase {
    /** True while the main screen is in front. */
    public static boolean isForeground;

    private MainTabFragment mMainTabFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
        APP.mBookShelfHandler = getHandler();
        AppConstants.appLaunched = true;
        mMainTabFragment = new MainTabFragment();
        mMainTabFragment.setArguments(getIntent() == null ? null : getIntent().getExtras());
        getCoverFragmentManager().startFragment(mMainTabFragment);
        if (savedInstanceState == null) openData(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // PluginRely.jumpToMainPage: show the tab asked for.
        if (intent != null && intent.hasExtra(MainTabFragment.KEY_TAB) && mMainTabFragment != null) {
            mMainTabFragment.selectTab(intent.getIntExtra(MainTabFragment.KEY_TAB, 0));
        }
        openData(intent);
    }

    /** Opens what the intent hands on (WeChat's, through ShowFromWXActivity): a file in the reader, a fission link's page. */
    private void openData(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        if (data == null) return;
        if ("file".equals(data.getScheme())) {
            FileLocalManager.getInstance().openFile(this, 0, data.getPath(), Activity_BookBrowser_TXT.class);
        } else if ("ireader".equals(data.getScheme()) && FissionHelper.manager.getType().equals(data.getAuthority())) {
            PluginOpener.openUrl(this, data.getQueryParameter("url"), null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isForeground = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;
    }

    @Override
    protected void onDestroy() {
        if (APP.mBookShelfHandler == getHandler()) APP.mBookShelfHandler = null;
        super.onDestroy();
    }

    public MainTabFragment getMainTabFragment() {
        return mMainTabFragment;
    }

    @Override
    public void onBackPressed() {
        BaseFragment top = getCoverFragmentManager().getTopFragment();
        // The tabs stay: back on them leaves the app to the background, as from a launcher.
        if (top == mMainTabFragment && !mMainTabFragment.onBackPress()) {
            moveTaskToBack(true);
            return;
        }
        // Taken by the tabs (a shelf page left its edit mode): asked again below, the tabs' screen would close.
        if (top == mMainTabFragment) return;
        super.onBackPressed();
    }

    /** The web view of the selected tab's page when that page is a web page, else null. */
    public android.webkit.WebView getWebView() {
        BaseFragment page = mMainTabFragment == null ? null : mMainTabFragment.getCurrentFragment();
        return page instanceof com.torbedor.iReader.ui.fragment.WebFragment ? ((com.torbedor.iReader.ui.fragment.WebFragment) page).getWebView() : null;
    }
}
