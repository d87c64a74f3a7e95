package com.torbedor.iReader.read.TtsNew.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.torbedor.iReader.read.TtsNew.bean.TabBean;

import java.util.List;

/**
 * Pager whose pages are views prebuilt in each TabBean; the view itself serves as the page key
 * object.
 */
public class TabAdapter extends PagerAdapter {
    private List<TabBean> mContents;

    public void changeDataAndNotifyChanged(List<TabBean> contents) {
        this.mContents = contents;
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page object is the view that was added, so it is removed directly; this also
        // covers pages beyond a shrunk or replaced content list.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mContents == null ? 0 : mContents.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        TabBean tabBean = mContents.get(position);
        return tabBean.getTitle();
    }

    /**
     * Each TabBean view can be added once only; adding it while still attached elsewhere throws.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View item = mContents.get(position).getView();
        container.addView(item);
        return item;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
