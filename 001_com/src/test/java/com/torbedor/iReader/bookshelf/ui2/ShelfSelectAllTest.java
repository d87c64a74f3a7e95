package com.torbedor.iReader.bookshelf.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.manager.BookshelfManager;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.bookshelf.ui.BookShelfManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.ui.fragment.MainTabFragment;
import com.vellelor.iReaderFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

/** The shelf's edit bar selects every book shown, and with all selected, none; with none selected its delete keeps every book. */
@RunWith(RobolectricTestRunner.class)
public class ShelfSelectAllTest {

    @Test
    public void selectButtonSelectsAllBooksThenNone() throws Exception {
        PluginRely.setAllowPrivacyAndAgreement(true);
        ActivityController<ActivityBookShelf> controller = Robolectric.buildActivity(ActivityBookShelf.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        MainTabFragment tabs = (MainTabFragment) controller.get().getCoverFragmentManager().getTopFragment();
        ToolsShelfFragment page = (ToolsShelfFragment) ((BKShelfContainerFragment2) tabs.getCurrentFragment()).getCurrentFragment();
        GridView grid = (GridView) page.getView().findViewById(R.id.tools_shelf_grid);
        BookItem a = keep("select-a.txt");
        BookItem b = keep("select-b.txt");
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        int books = 0;
        View first = null;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            BookshelfManager.ShelfEntry entry = (BookshelfManager.ShelfEntry) grid.getAdapter().getItem(i);
            if (entry.book != null) {
                books++;
                if ("select-a.txt".equals(entry.book.bookName)) {
                    first = grid.getAdapter().getView(i, null, grid);
                }
            }
        }
        assertTrue(books >= 2);

        first.performLongClick();
        assertEquals(1, BookShelfManager.getInstance().getSelectedItems().size());
        View select = page.getView().findViewById(R.id.btn_select);
        select.performClick();
        assertEquals(books, BookShelfManager.getInstance().getSelectedItems().size());
        select.performClick();
        assertEquals(0, BookShelfManager.getInstance().getSelectedItems().size());
        // Nothing selected: delete does nothing and the edit mode stays.
        page.getView().findViewById(R.id.delete_view).performClick();
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.tools_shelf_edit_bar).getVisibility());
        assertTrue(DBAdapter.getInstance().queryBook(a.mFile) != null);

        // Back (the screen's) leaves the edit mode, not the screen.
        controller.get().onBackPressed();
        assertEquals(View.GONE, page.getView().findViewById(R.id.tools_shelf_edit_bar).getVisibility());
        assertTrue(!controller.get().isFinishing());
        DBAdapter.getInstance().deleteBook(a.mFile);
        DBAdapter.getInstance().deleteBook(b.mFile);
    }

    private static BookItem keep(String name) throws Exception {
        File file = new File(PATH.getBookDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(name.getBytes("UTF-8"));
        }
        BookItem book = new BookItem();
        book.mFile = file.getAbsolutePath();
        book.mName = name;
        book.mType = 1;
        DBAdapter.getInstance().insertBook(book);
        return book;
    }
}
