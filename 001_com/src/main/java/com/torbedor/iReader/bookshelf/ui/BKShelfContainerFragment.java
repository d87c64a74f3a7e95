/*
 * Hosts the bookshelf's pages in a ZYViewPager, with a tab strip and a toolbar of search, more and
 * edit icons. Lifecycle callbacks, back presses, handler lookups, fragment results and unhandled
 * messages are forwarded to whichever page the ShelfPagerAdapter reports as current. Toolbar taps
 * do not call a page directly; they are sent out as app-wide messages instead. The adapter, pager
 * and toolbar views are assigned only in onViewCreated, so until then the null checks fall back to
 * BaseFragment behaviour. The fragment also listens to ShortPlayManager so its pages can be
 * refreshed, and stops listening in onDestroy.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.coldread.ShortPlayListener;
import com.torbedor.iReader.bookshelf.coldread.ShortPlayManager;
import com.torbedor.iReader.read.history.ui.ReadHistoryFragment;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.drawable.MainTabDrawable;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.booklibrary.TabStripView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import presenter.BKShelfContainerPresenter;

public class BKShelfContainerFragment extends BaseBKShelfContainerFragment<BKShelfContainerPresenter> implements View.OnClickListener, ShortPlayListener {

    private LinearLayout toolbarLayout;
    private TabStripView tabStrip;
    private ImageView searchMenuView;
    private ImageView moreMenuView;
    private ImageView editMenuView;
    private View searchButtonView;
    private TextView searchWordView;

    private ZYViewPager viewPager;
    /**
     * Created in onViewCreated and null before it, which is why almost every forwarding method
     * checks it first.
     */
    private ShelfPagerAdapter pagerAdapter;

    public BKShelfContainerFragment() {
        // The presenter is attached in the constructor, so it exists before any lifecycle callback
        // runs.
        setPresenter(new BKShelfContainerPresenter(this));
    }

    @Override
    public Handler getHandler() {
        // Messages and runnables posted through this handler, refreshTask included, go to the
        // current page's handler when a page exists, and to this fragment's own handler otherwise.
        if(pagerAdapter != null && pagerAdapter.getCurrentFragment() != null)
            return pagerAdapter.getCurrentFragment().getHandler();
        return super.getHandler();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message 920046 is consumed here and never passed to a page: arg1 == 1 enables pager
        // swiping, and any other value disables it. It still returns true when viewPager is not
        // yet set.
        if(msg.what == 920046) {
            if(viewPager != null)
                viewPager.setCanScroll(msg.arg1 == 1);
            return true;
        } else {
            // The page shown hears the rest (the shelf page shows its menu on 920043).
            BaseFragment page = getCurrentFragment();
            // Short-circuit order: the base handler sees the message only when there is no page or
            // the page returns false.
            return (page != null && page.handleMessage(msg)) || super.handleMessage(msg);
        }
    }

    @Override
    public void onShortPlayChanged() {
        // Called by ShortPlayManager after the registration at the end of onViewCreated; the
        // adapter refreshes its pages against the live viewPager.
        if(pagerAdapter != null)
            pagerAdapter.refreshPages(viewPager);
    }

    @Override
    public boolean onBackPress() {
        // The current page's answer is returned as is, so only the page decides whether the back
        // press is consumed; the base class is asked only when there is no page.
        if(pagerAdapter != null && pagerAdapter.getCurrentFragment() != null)
            return pagerAdapter.getCurrentFragment().onBackPress();
        return super.onBackPress();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Clicks that come too quickly after the previous one are dropped, but they are still
        // reported to the tracker, so every path through this instrumented method ends in
        // trackViewOnClick.
        if(Util.inQuickClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }

        int id = view.getId();
        // The search icon and the search bar lead to the same action.
        if (id == R.id.Id_shelf_menu_search || id == R.id.tool_search_button) {
            // Removing any pending 920044 first keeps at most one copy queued across rapid taps.
            // The stored search key is passed under "searchName" only when it is non-empty.
            APP.removeMessage(920044);
            Bundle arg = new Bundle();
            if (!TextUtils.isEmpty(APP.mSearchKey)) {
                arg.putString("searchName", APP.mSearchKey);
            }
            APP.sendMessage(920044, arg, 1);
        } else if(id == R.id.Id_shelf_menu_more) {
            // Same remove-then-send pattern as the search branch, so a burst of taps leaves a
            // single queued message.
            APP.removeMessage(BookShelfFragment.MSG_SHOW_MENU);
            APP.sendEmptyMessage(BookShelfFragment.MSG_SHOW_MENU);
        } else if(id == R.id.Id_shelf_menu_edit) {
            APP.removeMessage(920055);
            APP.sendEmptyMessage(920055);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is kept in the inherited public containerView field as well as
        // returned.
        containerView = (ViewGroup) inflater.inflate(R.layout.fragment_bookshelf_wrapper, container, false);
        return containerView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops any refreshTask still pending from a page switch and unregisters from
        // ShortPlayManager, so a destroyed fragment gets no more onShortPlayChanged calls.
        getHandler().removeCallbacks(refreshTask);
        ShortPlayManager.instance.removeListener(this);
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        if(viewPager != null && pagerAdapter != null) {
            BaseFragment fragment = pagerAdapter.getCurrentFragment();
            if (fragment != null) {
                // BaseFragment.onFragmentResult is protected, and BaseFragment lives in another
                // package, so Java does not allow calling it on another fragment instance
                // directly; the result reaches the current page through reflection. Failures are
                // only logged, and the container's own handling below still runs.
                Method method = Util.getMethod(BaseFragment.class, "onFragmentResult", new Class[]{int.class, int.class, Intent.class});
                try {
                    method.invoke(fragment, requestCode, resultCode, data);
                } catch (IllegalAccessException e) {
                    LOG.E("log", e.getMessage());
                } catch (InvocationTargetException e) {
                    LOG.E("log", e.getMessage());
                }
            }
        }

        super.onFragmentResult(requestCode, resultCode, data);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);

        if(pagerAdapter != null && pagerAdapter.getCurrentFragment() != null)
            pagerAdapter.getCurrentFragment().onMultiWindowModeChanged(isInMultiWindowMode);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Only the current page gets the forwarded call; the adapter's other pages do not. The
        // same rule holds for the start, stop, resume and multi-window forwarding.
        if(pagerAdapter != null && pagerAdapter.getCurrentFragment() != null)
            pagerAdapter.getCurrentFragment().onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if(pagerAdapter != null && pagerAdapter.getCurrentFragment() != null)
            pagerAdapter.getCurrentFragment().onResume();

        // Shows the last search key in the toolbar search bar; an empty key leaves the existing
        // text untouched.
        if (searchWordView != null && !TextUtils.isEmpty(APP.mSearchKey)) {
            searchWordView.setText(APP.mSearchKey);
        }
    }

    /**
     * Bundle key for the tab strip's horizontal scroll, written in onSaveInstanceState and read
     * back in onViewStateRestored.
     */
    private static final String TabStripScrollX = "TabStripScrollX";
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(tabStrip != null)
            outState.putInt(TabStripScrollX, tabStrip.getMScrollX());
    }

    @Override
    public void onStart() {
        super.onStart();

        Bundle args = getArguments();
        if(args != null) {
            // go_bookstore_channel picks the starting page only once. After it is acted on, it is
            // reset to an empty string, so later onStart calls keep whichever page is showing.
            String channel = args.getString("go_bookstore_channel", "");
            if("\u4e66\u67b6".equals(channel)) {
                args.putString("go_bookstore_channel", "");
                viewPager.setCurrentItem(0);
            } else if ("readHistory".equals(channel)) {
                args.putString("go_bookstore_channel", "");
                // Page 1 is selected only when the adapter has more than one page; otherwise the
                // request is cleared and ignored.
                if(pagerAdapter.getCount() > 1)
                    viewPager.setCurrentItem(1);
            }
        }

        // Runs after any page switch above.
        if(pagerAdapter != null && pagerAdapter.getCurrentFragment() != null)
            pagerAdapter.getCurrentFragment().onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

        if(pagerAdapter != null && pagerAdapter.getCurrentFragment() != null)
            pagerAdapter.getCurrentFragment().onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewPager = (ZYViewPager) findViewById(R.id.Id_shelf_container_viewPage);
        toolbarLayout = (LinearLayout) findViewById(R.id.Id_shelf_toolbar_layout);
        tabStrip = (TabStripView) findViewById(R.id.Id_shelf_tabstrip);
        searchMenuView = (ImageView) findViewById(R.id.Id_shelf_menu_search);
        moreMenuView = (ImageView) findViewById(R.id.Id_shelf_menu_more);
        editMenuView = (ImageView) findViewById(R.id.Id_shelf_menu_edit);
        searchButtonView = (View) findViewById(R.id.tool_search_button);
        searchWordView = (TextView) findViewById(R.id.Id_search_word);

        searchMenuView.setOnClickListener(this);
        moreMenuView.setOnClickListener(this);
        editMenuView.setOnClickListener(this);
        searchButtonView.setOnClickListener(this);

        ActivityBase activityBase = (ActivityBase) getActivity();
        // When the activity draws under a transparent status bar, the toolbar's top margin is set
        // to the status bar height. The cast requires the toolbar's parent to be a FrameLayout.
        if(activityBase.isTransparentStatusBarAble()) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) toolbarLayout.getLayoutParams();
            layoutParams.topMargin = Util.getStatusBarHeight();
            toolbarLayout.setLayoutParams(layoutParams);
        }

        pagerAdapter = new ShelfPagerAdapter(this, viewPager);
        viewPager.setAdapter(pagerAdapter);
        // The adapter must be set before selecting page 0; selecting without animation shows the
        // shelf page at once.
        viewPager.setCurrentItem(0, false);

        MainTabDrawable backgroundDrawable = new MainTabDrawable(Color.WHITE,
                R.drawable.bookshelf_top_bg,
                240);
        viewPager.setBackground(backgroundDrawable);
        backgroundDrawable.setImmersive(getIsImmersive());

        tabStrip.setTabProvider(new TabStripView.TabProvider() {
            @Override
            public String getTitle(int index) {
                // getPageTitle must return non-null for every index the strip asks for, or
                // toString throws.
                return pagerAdapter.getPageTitle(index).toString();
            }
        });
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnTabClickListener(new TabStripView.OnTabClickListener() {
            @Override
            public void onTabClick(TabStripView view, int position) {
                viewPager.setCurrentItem(position, true);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Icons per page: page 0 shows search and more, page 1 shows only edit, and page 2
                // shows only search. Any other position leaves the icons as they were.
                if(position == 0) {
                    Util.hideView(editMenuView);
                    Util.showViews(searchMenuView, moreMenuView);
                } else if(position == 2) {
                    Util.hideView(editMenuView, moreMenuView);
                    Util.showViews(searchMenuView);
                } else if(position == 1) {
                    Util.hideView(searchMenuView, moreMenuView);
                    Util.showViews(editMenuView);
                }

                // Every selection posts another refreshTask 200 ms later; it does something only
                // if the current page is then a ReadHistoryFragment.
                getHandler().postDelayed(refreshTask, 200);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        ShortPlayManager.instance.addListener(this);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Restores only when a bundle exists; if the key is absent, the strip's current scroll is
        // used as the default, so nothing changes.
        if(tabStrip != null && savedInstanceState != null)
            tabStrip.setMScrollX(savedInstanceState.getInt(TabStripScrollX, tabStrip.getMScrollX()));
    }

    /**
     * Any exception is swallowed, including one from a null pagerAdapter, so a delayed run that
     * finds no usable page does nothing.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            try {
                if(pagerAdapter.getCurrentFragment() instanceof ReadHistoryFragment) {
                    ReadHistoryFragment fragment = (ReadHistoryFragment)pagerAdapter.getCurrentFragment();
                    fragment.refreshHistory();
                }
            } catch ( Exception ignored){}
        }
    };

    @Override
    public BaseFragment getCurrentFragment() {
        // Null until onViewCreated has created the adapter.
        if(pagerAdapter != null)
            return pagerAdapter.getCurrentFragment();
        return null;
    }

    @Override
    public void replaceFragment(BaseFragment oldFragment, BaseFragment newFragment) {
        super.replaceFragment(oldFragment, newFragment);

        // The base class handles the replacement first; then the adapter is told to swap
        // oldFragment for newFragment.
        if(pagerAdapter != null)
            pagerAdapter.replaceFragment(oldFragment, newFragment);
    }

    @Override
    public void refreshCurrentPage() {
        BaseFragment fragment = getCurrentFragment();
        // A shelf page reloads with null arguments and then redraws. A history page refreshes only
        // when it has a pending refresh. Any other page type is left alone.
        if(fragment instanceof BookShelfFragment) {
            ((BookShelfFragment) fragment).reloadShelf(null, null);
            ((BookShelfFragment) fragment).refreshShelfView();
        } else if (fragment instanceof ReadHistoryFragment){
            ReadHistoryFragment readHistoryFragment = (ReadHistoryFragment) fragment;
            if(readHistoryFragment.hasPendingRefresh()) {
                readHistoryFragment.refreshList();
            }
        }
    }

    @Override
    public void finishCurrentEdit() {
        BaseFragment fragment = getCurrentFragment();
        // Only BookShelfFragment takes part in edit mode; on any other page this does nothing.
        // cancelCurrentEdit below follows the same rule.
        if(fragment instanceof BookShelfFragment) {
            ((BookShelfFragment) fragment).finishEdit();
        }
    }

    @Override
    public void cancelCurrentEdit() {
        BaseFragment fragment = getCurrentFragment();
        if(fragment instanceof BookShelfFragment) {
            ((BookShelfFragment) fragment).cancelEdit();
        }
    }
}
