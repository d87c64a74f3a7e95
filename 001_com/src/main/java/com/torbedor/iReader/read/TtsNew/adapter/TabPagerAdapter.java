/*
 * Shows a fixed list of Tab objects as ViewPager pages, taking each page's view from its tab. The
 * view added in instantiateItem is also the returned page object, so isViewFromObject compares by
 * identity and destroyItem removes that same view.
 */
package com.torbedor.iReader.read.TtsNew.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.torbedor.iReader.read.TtsNew.ui.tab.Tab;

import java.util.List;

public class TabPagerAdapter extends PagerAdapter {

    private List<Tab> mTabs;

    public TabPagerAdapter(List<Tab> tabs) {
        this.mTabs = tabs;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return null == mTabs ? 0 : mTabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTabs.get(position).getTitle();
    }

    public List<Tab> getTabs() {
        return mTabs;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A tab without a container view falls back to its recycler view, which is then both added
        // and returned as the page object.
        View view = mTabs.get(position).getContainerView();
        if (null == view) {
            container.addView(mTabs.get(position).getRecyclerView());
            return mTabs.get(position).getRecyclerView();
        } else {
            container.addView(view);
            return view;
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
