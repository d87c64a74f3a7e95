package com.torbedor.iReader.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.bookshelf.manager.MainTabConfig;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.ui.view.CustomNestWebView;
import com.torbedor.iReader.ui.view.widget.ILibraryTabLinkageItem;
import com.torbedor.iReader.ui.view.widget.OnScrollChangedListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The web pages of the main tabs: the page the store links its tool bar to, banners laid over it. */
@RunWith(RobolectricTestRunner.class)
public class WebFragmentTest {

    @Test
    public void discoverTabShowsALinkedWebPageThatTakesBanners() {
        ActivityBookShelf shelf = Robolectric.buildActivity(ActivityBookShelf.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MainTabFragment tabs = (MainTabFragment) shelf.getCoverFragmentManager().getTopFragment();
        tabs.selectTab(MainTabConfig.TAB_DISCOVER);
        shadowOf(Looper.getMainLooper()).idle();

        WebFragment page = (WebFragment) tabs.getCurrentFragment();
        assertTrue(page.getWebView() instanceof CustomNestWebView);
        ILibraryTabLinkageItem linked = (ILibraryTabLinkageItem) page.getWebView();
        assertFalse(linked.canScrollUp());

        final int[] scrolled = new int[1];
        linked.setOnScrollChangedListener(new OnScrollChangedListener() {
            @Override
            public void onScrollChanged(ILibraryTabLinkageItem scrollView, int t, int oldT) {
                scrolled[0] = oldT;
            }
        });
        page.getWebView().scrollTo(0, 40);
        assertEquals(40, scrolled[0]);
        assertEquals(40, linked.getCustomScrollY());

        TextView banner = new TextView(shelf);
        page.addTopView(banner);
        assertSame(page.getContentView(), banner.getParent());
        assertEquals(2, ((ViewGroup) page.getContentView()).getChildCount());
    }
}
