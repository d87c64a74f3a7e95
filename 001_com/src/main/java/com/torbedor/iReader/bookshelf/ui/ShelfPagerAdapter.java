package com.torbedor.iReader.bookshelf.ui;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.history.ui.ReadHistoryFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the shelf tab: the shelf (0) and the reading history (1), children of the
 * container fragment.
 */
public class ShelfPagerAdapter extends FragmentPagerAdapter {

    private final List<BaseFragment> pages = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private BaseFragment currentFragment;

    public ShelfPagerAdapter(BKShelfContainerFragment container, ViewPager viewPager) {
        super(container.getChildFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        buildPages();
    }

    private void buildPages() {
        pages.clear();
        titles.clear();
        pages.add(new BookShelfFragment());
        titles.add(APP.getString(R.string.shelf_page_shelf));
        pages.add(new ReadHistoryFragment());
        titles.add(APP.getString(R.string.shelf_page_history));
    }

    /** Builds the pages again (their set may change with the short play state), keeping the page shown. */
    public void refreshPages(ViewPager viewPager) {
        int current = viewPager == null ? 0 : viewPager.getCurrentItem();
        buildPages();
        notifyDataSetChanged();
        if (viewPager != null) {
            viewPager.setCurrentItem(Math.min(current, pages.size() - 1), false);
        }
    }

    public void replaceFragment(BaseFragment oldFragment, BaseFragment newFragment) {
        int index = pages.indexOf(oldFragment);
        if (index >= 0) {
            pages.set(index, newFragment);
            if (currentFragment == oldFragment) {
                currentFragment = newFragment;
            }
            notifyDataSetChanged();
        }
    }

    public BaseFragment getCurrentFragment() {
        return currentFragment;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    /** A page that was replaced or rebuilt is a new item of the pager. */
    @Override
    public long getItemId(int position) {
        return System.identityHashCode(pages.get(position));
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        int index = pages.indexOf(object);
        return index < 0 ? POSITION_NONE : index;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        currentFragment = (BaseFragment) object;
    }
}
