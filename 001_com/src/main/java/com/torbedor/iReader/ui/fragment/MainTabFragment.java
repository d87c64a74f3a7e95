package com.torbedor.iReader.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.manager.MainTabConfig;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import java.util.List;

/**
 * The main tabs: a bottom bar with MainTabConfig's tabs; the selected tab's page (MainTabConfig.createTabFragment)
 * fills the rest. Pages are made once and kept while other tabs are shown.
 */
public class MainTabFragment extends BaseFragment {
    public static final String KEY_TAB = "main_tab";

    private LinearLayout mTabBar;
    private final SparseTabs mTabViews = new SparseTabs();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.main_tab_fragment, container, false);
        mTabBar = root.findViewById(R.id.main_tab_bar);
        List<MainTabConfig.BookStoreBottomTab> tabs = MainTabConfig.getTabs();
        for (final MainTabConfig.BookStoreBottomTab tab : tabs) {
            View item = inflater.inflate(R.layout.main_tab_item, mTabBar, false);
            ((TextView) item.findViewById(R.id.main_tab_name)).setText(tab.tabName);
            item.setOnClickListener(v -> selectTab(tab.type));
            mTabBar.addView(item);
            mTabViews.put(tab.type, item);
        }
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int tab = getArguments() == null ? MainTabConfig.TAB_SHELF : getArguments().getInt(KEY_TAB, MainTabConfig.TAB_SHELF);
        selectTab(tab);
    }

    /** Shows the tab's page, making it the first time. */
    public void selectTab(int type) {
        if (!isAdded()) return;
        FragmentManager fm = getChildFragmentManager();
        String tag = KEY_TAB + type;
        androidx.fragment.app.FragmentTransaction ft = fm.beginTransaction();
        Fragment current = getCurrentFragment();
        if (current != null) ft.hide(current);
        Fragment page = fm.findFragmentByTag(tag);
        if (page == null) {
            page = MainTabConfig.createTabFragment(type, false, 0);
            ft.add(R.id.main_tab_content, page, tag);
        } else {
            ft.show(page);
        }
        ft.commitNowAllowingStateLoss();
        MainTabConfig.currentTab = type;
        for (MainTabConfig.BookStoreBottomTab tab : MainTabConfig.getTabs()) {
            View item = mTabViews.get(tab.type);
            boolean selected = tab.type == type;
            ((ImageView) item.findViewById(R.id.main_tab_icon)).setImageResource(selected ? tab.tabIconSelected : tab.tabIconNormal);
            ((TextView) item.findViewById(R.id.main_tab_name)).setTextColor(APP.getResources().getColor(
                    selected ? R.color.main_tab_text_selected : R.color.main_tab_text_normal));
            item.setSelected(selected);
        }
    }

    /** The page of the selected tab. */
    public BaseFragment getCurrentFragment() {
        if (!isAdded() || MainTabConfig.currentTab == MainTabConfig.TAB_NONE) return null;
        Fragment page = getChildFragmentManager().findFragmentByTag(KEY_TAB + MainTabConfig.currentTab);
        return page instanceof BaseFragment ? (BaseFragment) page : null;
    }

    @Override
    public boolean onBackPress() {
        BaseFragment page = getCurrentFragment();
        return page != null && page.onBackPress();
    }

    @Override
    protected String getFragmentScreenName() {
        return MainTabConfig.currentTab == MainTabConfig.TAB_NONE ? "main" : MainTabConfig.getCurrentTabName();
    }

    /** Messages of the screen go on to the selected tab's page. */
    @Override
    public boolean handleMessage(android.os.Message msg) {
        BaseFragment page = getCurrentFragment();
        return page != null && page.handleMessage(msg);
    }

    private static class SparseTabs extends android.util.SparseArray<View> {
    }
}
