package com.torbedor.iReader.bookshelf.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.torbedor.iReader.bookshelf.manager.RecBookManager;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.ui.fragment.WebFragment;
import com.vellelor.iReaderFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The book recommended on leaving: its reward on the button, "change" keeps it open, the cover opens the book's page. */
@RunWith(RobolectricTestRunner.class)
public class ExitAppRecBookDialogTest {

    @Test
    public void recommendedBookOpensItsPageAndChangeKeepsTheDialog() {
        ActivityBookShelf shelf = Robolectric.buildActivity(ActivityBookShelf.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ExitAppRecBookDialog dialog = new ExitAppRecBookDialog(shelf);
        RecBookManager.RecBookItem book = new RecBookManager.RecBookItem();
        book.id = "42";
        book.title = "Book";
        book.url = "http://127.0.0.1:9/book/42";
        book.price = new RecBookManager.Price();
        book.price.type = 2;
        book.price.amount = 150;
        dialog.bindBook(book);
        final int[] changes = new int[1];
        dialog.setCallback(new ExitAppRecBookDialog.DialogCallback() {
            @Override
            public void onChangeBook(ExitAppRecBookDialog d) {
                changes[0]++;
            }

            @Override
            public void onClose() {
            }
        });
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("读书赚1.5元", ((TextView) dialog.findViewById(R.id.exit_app_rec_book_dialog_button)).getText().toString());

        // Taps closer than half a second are taken as one, also after another test's last tap.
        pause();
        dialog.findViewById(R.id.exit_app_rec_book_dialog_change_book).performClick();
        assertEquals(1, changes[0]);
        assertTrue(dialog.isShowing());

        // Taps closer than half a second are taken as one.
        pause();
        dialog.findViewById(R.id.exit_app_rec_book_dialog_bookCover_click_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        WebFragment page = (WebFragment) shelf.getCoverFragmentManager().getTopFragment();
        assertEquals(book.url, page.getPageKey());
    }

    private static void pause() {
        try {
            Thread.sleep(600);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
