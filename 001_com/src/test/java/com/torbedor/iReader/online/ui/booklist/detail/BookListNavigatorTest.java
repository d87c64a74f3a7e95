package com.torbedor.iReader.online.ui.booklist.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.ui.fragment.WebFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** A book's detail page from a book list: over the app's screen as a page, else on its own screen. */
@RunWith(RobolectricTestRunner.class)
public class BookListNavigatorTest {

    @Test
    public void bookDetailOpensOverTheScreenOrOnItsOwn() {
        ActivityFee screen = Robolectric.buildActivity(ActivityFee.class, new Intent().putExtra("feeUrl", "about:blank")).setup().get();
        BookListNavigator.openBookDetailWithPrevious("42", "booklist");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        WebFragment page = (WebFragment) screen.getCoverFragmentManager().getTopFragment();
        assertEquals(URL.URL_BOOK_ONLINE_DETAIL1 + "42&previous_page=booklist", page.getPageKey());

        // No screen of the app in front: the page gets its own screen.
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        APP.setCurrActivity(other);
        BookListNavigator.openBookDetail0("7");
        Intent next = Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityOnline.class.getName(), next.getComponent().getClassName());
        ActivityOnline online = Robolectric.buildActivity(ActivityOnline.class, next).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(URL.URL_BOOK_ONLINE_DETAIL0 + "7", ((WebFragment) online.getCoverFragmentManager().getTopFragment()).getPageKey());
    }

    @Test
    public void datesKeepTheDayAndUnreadableOnesStay() {
        assertEquals("2020-01-02", BookListNavigator.formatDate("2020-01-02 03:04:05"));
        assertEquals("yesterday", BookListNavigator.formatDate("yesterday"));
        assertTrue(BookListNavigator.isNonEmptyAndEqual("a", "a"));
        assertTrue(!BookListNavigator.isNonEmptyAndEqual("", ""));
    }
}
