package com.torbedor.iReader.read.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.core.ebk3.CloudDownloadManager;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.bookshelf.ui2.BKShelfContainerFragment2;
import com.torbedor.iReader.bookshelf.ui2.ToolsShelfFragment;
import com.torbedor.iReader.bookshelf.manager.BookshelfManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.history.model.ReadHistoryModel;
import com.torbedor.iReader.ui.fragment.MainTabFragment;
import com.vellelor.iReaderFree.R;

import readhistory.ReadHistoryDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

/** A book on the shelf opens in the reading screen, which lays it out and turns its pages. */
@RunWith(RobolectricTestRunner.class)
public class ReadingScreenTest {

    @Test
    public void bookFromTheShelfOpensInTheReaderAndTurnsPages() throws Exception {
        File file = new File(PATH.getBookDir(), "reading-screen.txt");
        BookItem item = new BookItem();
        BookBrowserFragment fragment = openFromShelf(file, item, 2, 400);

        assertNotNull(fragment);
        assertTrue(fragment.book.isLoaded());
        assertEquals(file.getAbsolutePath(), fragment.bookPath2);
        assertEquals(0, fragment.layoutCore.getChapIndexCur());
        // A page turn moves the reading position on (to the next page, or the next chapter after a chapter's last page).
        String before = fragment.layoutCore.getPosition();
        fragment.layoutCore.onNextPage(0, 0);
        idle();
        assertTrue(core.comparePosition(fragment.layoutCore.getPosition(), before) > 0);

        // Opening the book recorded it in the reading history; the record and the book go, so other tests start without them.
        ReadHistoryModel read = ReadHistoryDbHelper.getInstance().queryByBookId(String.valueOf(item.mBookID));
        assertEquals("reading-screen", read.bookName);
        removeBook(file, item);
    }

    /** Writes a book of {@code chapters} chapters to {@code file}, puts it on the shelf as {@code item}, taps it and returns the reader that opens. */
    static BookBrowserFragment openFromShelf(File file, BookItem item, int chapters, int lines) throws Exception {
        StringBuilder text = new StringBuilder();
        for (int chapter = 1; chapter <= chapters; chapter++) {
            text.append("第").append(chapter).append("章 开始\n");
            for (int line = 0; line < lines; line++) {
                text.append("这是第").append(chapter).append("章的第").append(line).append("行文字。\n");
            }
        }
        item.mType = 1;
        return openFromShelf(file, item, text.toString().getBytes("UTF-8"));
    }

    /** Writes {@code content} to {@code file}, puts it on the shelf as {@code item} (of the item's type), taps it and returns the reader that opens. */
    static BookBrowserFragment openFromShelf(File file, BookItem item, byte[] content) throws Exception {
        return openFromShelf(file, content, () -> {
            item.mFile = file.getAbsolutePath();
            item.mName = file.getName().replaceAll("\\.[a-z0-9]+$", "");
            DBAdapter.getInstance().insertBook(item);
        });
    }

    /** Writes {@code content} to {@code file}, has {@code keep} put it on the shelf, taps it and returns the reader that opens. */
    static BookBrowserFragment openFromShelf(File file, byte[] content, Runnable keep) throws Exception {
        PluginRely.setAllowPrivacyAndAgreement(true);
        // A cloud fetch that ended earlier (another test's) does not close the newly opened reader.
        CloudDownloadManager.getInstance().setNeedsFinish(true);
        ActivityController<ActivityBookShelf> shelfController = Robolectric.buildActivity(ActivityBookShelf.class).setup();
        ActivityBookShelf shelf = shelfController.get();
        idle();
        MainTabFragment tabs = (MainTabFragment) shelf.getCoverFragmentManager().getTopFragment();
        ToolsShelfFragment page = (ToolsShelfFragment) ((BKShelfContainerFragment2) tabs.getCurrentFragment()).getCurrentFragment();
        GridView grid = (GridView) page.getView().findViewById(R.id.tools_shelf_grid);

        String name = file.getName().replaceAll("\\.[a-z0-9]+$", "");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        keep.run();
        shelfController.pause().resume();
        idle();

        // The shelf's tap starts the reading screen with the book's file.
        itemView(grid, name).performClick();
        Intent open = shadowOf(shelf).getNextStartedActivity();
        assertEquals(Activity_BookBrowser_TXT.class.getName(), open.getComponent().getClassName());
        Activity_BookBrowser_TXT reader = Robolectric.buildActivity(Activity_BookBrowser_TXT.class, open).setup().get();
        idle();
        return reader.getReadDelegate();
    }

    /** Takes the book's reading-history record and the book away, so other tests start without them. */
    static void removeBook(File file, BookItem item) {
        ReadHistoryModel read = ReadHistoryDbHelper.getInstance().queryByBookId(String.valueOf(item.mBookID));
        ReadHistoryDbHelper.getInstance().deleteByUniqueId(read.makeUniqueId());
        DBAdapter.getInstance().deleteBook(file.getAbsolutePath());
    }

    private static View itemView(GridView grid, String name) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            BookshelfManager.ShelfEntry entry = (BookshelfManager.ShelfEntry) grid.getAdapter().getItem(i);
            if (entry.book != null && name.equals(entry.book.bookName)) {
                return grid.getAdapter().getView(i, null, grid);
            }
        }
        throw new AssertionError(name + " not shown");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
