/*
 * Pager adapter whose pages are the root views of already created MessageBaseFragments.
 * instantiateItem adds a fragment's view to the container and returns the view itself as the page
 * key, and isViewFromObject compares that key by identity. setPrimaryItem drives the fragments'
 * lifecycle by hand. When the selected page changes, it pauses and stops the previous fragment and
 * starts and resumes the new one, but only while the container is shown.
 */
package com.torbedor.iReader.message.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.torbedor.iReader.ui.fragment.MessageBaseFragment;

import java.util.List;

public class MessagePagerAdapter extends PagerAdapter {

    private List<MessageBaseFragment> fragments;
    private MessageBaseFragment currentFragment;

    public MessagePagerAdapter(List<MessageBaseFragment> fs) {
        this.fragments = fs;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object == null) {
            return;
        }
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
    @Override
    public CharSequence getPageTitle(int position) {
        return fragments.get(position).getTabTitle();
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = null;
        // The view is taken from the fragment as it is, so it has to exist before the pager asks
        // for this page.
        v = fragments.get(position).getView();
        try {
            // addView throws if the view already has a parent. That failure is caught, and the
            // same view is still returned as the key.
            container.addView(v);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        MessageBaseFragment fragment = null;
        if (fragments != null && fragments.size() > 0 && fragments.get(position) != null) {
            fragment = fragments.get(position);
        }
        // currentFragment is updated even while the container is hidden, so lifecycle calls
        // skipped then are not replayed when it becomes visible.
        if (fragment != currentFragment) {
            if (currentFragment != null && container.isShown()) {
                currentFragment.onPause();
                currentFragment.onStop();
            }
            if (fragment != null && container.isShown()) {
                fragment.onStart();
                fragment.onResume();
            }
            currentFragment = fragment;
            container.clearDisappearingChildren();
        }
    }

}
