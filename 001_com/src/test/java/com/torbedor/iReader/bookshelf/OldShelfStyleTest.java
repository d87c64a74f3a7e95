package com.torbedor.iReader.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.bookshelf.ui.BKShelfContainerFragment;
import com.torbedor.iReader.bookshelf.ui.BookSHUtil;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragment;
import com.torbedor.iReader.read.history.ui.ReadHistoryFragment;
import com.torbedor.iReader.ui.fragment.MainTabFragment;
import com.vellelor.iReaderFree.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The old shelf style's tab: the shelf page and the reading history page, each with its own menu icons. */
@RunWith(RobolectricTestRunner.class)
public class OldShelfStyleTest {

    @After
    public void newStyleAgain() {
        SPHelper.getInstance().setBoolean(BookSHUtil.KEY_NEW_SHELF_STYLE, true);
    }

    @Test
    public void shelfTabPagesBetweenTheShelfAndTheReadingHistory() {
        SPHelper.getInstance().setBoolean(BookSHUtil.KEY_NEW_SHELF_STYLE, false);
        ActivityBookShelf shelf = Robolectric.buildActivity(ActivityBookShelf.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MainTabFragment tabs = (MainTabFragment) shelf.getCoverFragmentManager().getTopFragment();
        BKShelfContainerFragment container = (BKShelfContainerFragment) tabs.getCurrentFragment();
        assertTrue(container.getCurrentFragment() instanceof BookShelfFragment);
        View search = container.findViewById(R.id.Id_shelf_menu_search);
        View edit = container.findViewById(R.id.Id_shelf_menu_edit);

        ViewPager pager = (ViewPager) container.findViewById(R.id.Id_shelf_container_viewPage);
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(container.getCurrentFragment() instanceof ReadHistoryFragment);
        assertEquals(View.VISIBLE, edit.getVisibility());
        assertEquals(View.GONE, search.getVisibility());

        pager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(container.getCurrentFragment() instanceof BookShelfFragment);
        assertEquals(View.VISIBLE, search.getVisibility());
        assertEquals(View.GONE, edit.getVisibility());
    }
}
