package com.torbedor.iReader.ui.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torbedor.iReader.bookshelf.manager.MainTabConfig;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.ui.view.CustomNestWebView;
import com.torbedor.iReader.ui.view.widget.ILibraryTabLinkageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The web pages of the main tabs: the page the store links its tool bar to. */
@RunWith(RobolectricTestRunner.class)
public class WebFragmentTest {

    @Test
    public void discoverTabShowsALinkedWebPage() {
        ActivityBookShelf shelf = Robolectric.buildActivity(ActivityBookShelf.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MainTabFragment tabs = (MainTabFragment) shelf.getCoverFragmentManager().getTopFragment();
        tabs.selectTab(MainTabConfig.TAB_DISCOVER);
        shadowOf(Looper.getMainLooper()).idle();

        WebFragment page = (WebFragment) tabs.getCurrentFragment();
        assertTrue(page.getWebView() instanceof CustomNestWebView);
        ILibraryTabLinkageItem linked = (ILibraryTabLinkageItem) page.getWebView();
        assertFalse(linked.canScrollUp());
    }
}
