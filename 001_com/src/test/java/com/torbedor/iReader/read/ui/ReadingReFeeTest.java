package com.torbedor.iReader.read.ui;

import static com.torbedor.iReader.read.ui.ReadingScreenTest.idle;
import static com.torbedor.iReader.read.ui.ReadingScreenTest.openFromShelf;
import static com.torbedor.iReader.read.ui.ReadingScreenTest.removeBook;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.online.ui.ActivityReFee;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.ui.view.bookCityWindow.BookCityListener;
import com.torbedor.iReader.ui.view.bookCityWindow.BookCityWindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;

/** The pack order's fee page, left without paying, opens the re-fee page at the url the book city page told the reader and keeps the open book. */
@RunWith(RobolectricTestRunner.class)
public class ReadingReFeeTest {

    @Test
    public void cancelledFeePageOpensTheBookCityUrlsReFeePage() throws Exception {
        File file = new File(PATH.getBookDir(), "reading-refee.txt");
        BookItem item = new BookItem();
        new File(PATH.getChapDir()).mkdirs();
        try {
            BookBrowserFragment fragment = openFromShelf(file, item, 2, 50);
            Activity activity = fragment.getActivity();
            fragment.onPackOrder(0);
            Intent fee = shadowOf(activity).getNextStartedActivity();
            assertEquals(ActivityFee.class.getName(), fee.getComponent().getClassName());

            // The book city page of the fee screen hands its info to the listener the reader set (no page of the code does).
            Field field = BookCityWindowManager.class.getDeclaredField("bookCityListener");
            field.setAccessible(true);
            ((BookCityListener) field.get(BookCityWindowManager.getInstance())).onCityInfo("{\"url\":\"https://store.example/refee?bid=1\"}");

            fragment.onActivityResult(4096, Activity.RESULT_CANCELED, null);
            idle();
            Intent reFee = null;
            for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (ActivityReFee.class.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName())) {
                    reFee = next;
                }
            }
            assertNotNull(reFee);
            assertEquals("https://store.example/refee?bid=1", reFee.getStringExtra("url"));
            // The book was open: leaving the fee page keeps the reader (only a fee page left during the open closes it).
            assertFalse(activity.isFinishing());
        } finally {
            BookCityWindowManager.getInstance().setBookCityListener(null);
            removeBook(file, item);
        }
    }
}
