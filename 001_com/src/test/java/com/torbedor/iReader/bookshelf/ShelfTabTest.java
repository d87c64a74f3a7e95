package com.torbedor.iReader.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import android.widget.GridView;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.manager.BookshelfManager;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.bookshelf.ui2.BKShelfContainerFragment2;
import com.torbedor.iReader.bookshelf.ui2.BookImageView;
import com.torbedor.iReader.bookshelf.ui2.ToolsShelfFragment;
import com.torbedor.iReader.bookshelf.ui2.adapter.ShelfFolderAdapter;
import com.torbedor.iReader.bookshelf.ui2.adapter.ShelfRVAdapter;
import com.torbedor.iReader.bookshelf.ui2.holder.ShelfEmptyHolder;
import com.torbedor.iReader.bookshelf.ui2.holder.ShelfGridHolder;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.ui.fragment.MainTabFragment;
import com.vellelor.iReader.ui.activity.WelcomeActivity;
import com.vellelor.iReaderFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CopyOnWriteArrayList;

/** The shelf tab from the program's start: a local book added, opened, grouped into a folder and deleted. */
@RunWith(RobolectricTestRunner.class)
public class ShelfTabTest {

    private static final String NAME = "shelf-test";

    @Test
    public void shelfShowsOpensGroupsAndDeletesABook() throws Exception {
        PluginRely.setAllowPrivacyAndAgreement(true);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        idle();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        ActivityController<ActivityBookShelf> controller = Robolectric.buildActivity(ActivityBookShelf.class, next).setup();
        ActivityBookShelf shelf = controller.get();
        idle();
        MainTabFragment tabs = (MainTabFragment) shelf.getCoverFragmentManager().getTopFragment();
        BKShelfContainerFragment2 container = (BKShelfContainerFragment2) tabs.getCurrentFragment();
        ToolsShelfFragment page = (ToolsShelfFragment) container.getCurrentFragment();
        GridView grid = (GridView) page.getView().findViewById(R.id.tools_shelf_grid);
        int shown = grid.getAdapter().getCount();
        int books = BookshelfManager.getInstance().countShelfBooks();

        // A local book is kept (as the reader does on opening a file); the shelf shows it when it shows again.
        File file = new File(PATH.getBookDir(), "shelf-test.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("第一章 开始".getBytes("UTF-8"));
        }
        BookItem book = new BookItem();
        book.mFile = file.getAbsolutePath();
        book.mName = NAME;
        book.mType = 1;
        DBAdapter.getInstance().insertBook(book);
        controller.pause().resume();
        idle();
        assertEquals(shown + 1, grid.getAdapter().getCount());

        // A tap opens it in the reader.
        itemView(grid, NAME).performClick();
        Intent open = shadowOf(shelf).getNextStartedActivity();
        assertEquals("com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT", open.getComponent().getClassName());
        assertEquals(file.getAbsolutePath(), open.getStringExtra("FilePath"));

        // A long press selects it; the edit bar moves it into a new folder.
        itemView(grid, NAME).performLongClick();
        View editBar = page.getView().findViewById(R.id.tools_shelf_edit_bar);
        assertEquals(View.VISIBLE, editBar.getVisibility());
        page.getView().findViewById(R.id.Id_edit_move_folder).performClick();
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) ((android.view.ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).setText("分组A");
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 1000 && editBar.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(View.GONE, editBar.getVisibility());
        assertEquals("分组A", DBAdapter.getInstance().queryShelfItemClassById(book.mID));
        assertEquals(shown + 1, grid.getAdapter().getCount());
        assertTrue(BookshelfManager.isFolder(BookshelfManager.getInstance().getShelfItem(0)));

        // The folder opens on its book; there it is selected and deleted.
        itemView(grid, "分组A").performClick();
        idle();
        assertEquals(1, grid.getAdapter().getCount());
        itemView(grid, NAME).performLongClick();
        page.getView().findViewById(R.id.delete_view).performClick();
        idle();
        assertEquals(null, DBAdapter.getInstance().queryBook(file.getAbsolutePath()));
        assertEquals(0, grid.getAdapter().getCount());
        assertTrue(page.onBackPress());
        idle();
        assertEquals(books, BookshelfManager.getInstance().countShelfBooks());
        // The folder left empty went with its book.
        assertEquals(shown, grid.getAdapter().getCount());
    }

    /** The books selected move into a new folder; the all-class name moves a folder's book back onto the shelf. */
    @Test
    public void booksMoveIntoAFolderAndBackOntoTheShelf() throws Exception {
        PluginRely.setAllowPrivacyAndAgreement(true);
        ActivityController<ActivityBookShelf> controller = Robolectric.buildActivity(ActivityBookShelf.class).setup();
        idle();
        MainTabFragment tabs = (MainTabFragment) controller.get().getCoverFragmentManager().getTopFragment();
        ToolsShelfFragment page = (ToolsShelfFragment) ((BKShelfContainerFragment2) tabs.getCurrentFragment()).getCurrentFragment();
        GridView grid = (GridView) page.getView().findViewById(R.id.tools_shelf_grid);
        BookItem a = keep("move-a.txt");
        BookItem b = keep("move-b.txt");
        controller.pause().resume();
        idle();
        int shown = grid.getAdapter().getCount();

        itemView(grid, "move-a.txt").performLongClick();
        itemView(grid, "move-b.txt").performClick();
        // The books move in the selection's (id hash) order.
        long last = new java.util.ArrayList<>(com.torbedor.iReader.bookshelf.ui.BookShelfManager.getInstance().getSelectedItems().keySet()).get(1);
        moveTo(page, "分组B");
        assertEquals("分组B", DBAdapter.getInstance().queryShelfItemClassById(a.mID));
        assertEquals("分组B", DBAdapter.getInstance().queryShelfItemClassById(b.mID));
        assertEquals(shown - 1, grid.getAdapter().getCount());

        itemView(grid, "分组B").performClick();
        assertEquals(2, grid.getAdapter().getCount());
        // Each book moved in goes first in the folder: the last one moved shows first.
        assertEquals(last == a.mID ? "move-a.txt" : "move-b.txt", ((BookshelfManager.ShelfEntry) grid.getAdapter().getItem(0)).book.bookName);
        itemView(grid, "move-a.txt").performLongClick();
        // The dialog's grid shows the shelf first, then the shelf's folders.
        moveTo(page, null);
        page.onBackPress();
        String classA = DBAdapter.getInstance().queryShelfItemClassById(a.mID);
        String classB = DBAdapter.getInstance().queryShelfItemClassById(b.mID);
        assertTrue("书架".equals(classA) != "书架".equals(classB));
        assertTrue("分组B".equals(classA) != "分组B".equals(classB));
        assertEquals(shown, grid.getAdapter().getCount());
    }

    /** The shelf's grid hears the price reminders (PriceRemindManager) and shows again when they come. */
    @Test
    public void priceRemindersRefreshTheShelf() {
        PluginRely.setAllowPrivacyAndAgreement(true);
        ActivityController<ActivityBookShelf> controller = Robolectric.buildActivity(ActivityBookShelf.class).setup();
        idle();
        MainTabFragment tabs = (MainTabFragment) controller.get().getCoverFragmentManager().getTopFragment();
        ToolsShelfFragment page = (ToolsShelfFragment) ((BKShelfContainerFragment2) tabs.getCurrentFragment()).getCurrentFragment();
        GridView grid = (GridView) page.getView().findViewById(R.id.tools_shelf_grid);
        final int[] changes = {0};
        grid.getAdapter().registerDataSetObserver(new android.database.DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        com.torbedor.iReader.bookshelf.manager.PriceRemindManager.getInstance().notifyRefresh();
        assertEquals(1, changes[0]);
    }

    /** An open folder shows through the folder adapter; of its local books (all book id 0) only the one tapped is selected. */
    @Test
    public void folderSelectsOnlyTheBookTapped() throws Exception {
        PluginRely.setAllowPrivacyAndAgreement(true);
        ActivityController<ActivityBookShelf> controller = Robolectric.buildActivity(ActivityBookShelf.class).setup();
        idle();
        MainTabFragment tabs = (MainTabFragment) controller.get().getCoverFragmentManager().getTopFragment();
        ToolsShelfFragment page = (ToolsShelfFragment) ((BKShelfContainerFragment2) tabs.getCurrentFragment()).getCurrentFragment();
        GridView grid = (GridView) page.getView().findViewById(R.id.tools_shelf_grid);
        keep("folder-a.txt");
        keep("folder-b.txt");
        controller.pause().resume();
        idle();
        itemView(grid, "folder-a.txt").performLongClick();
        itemView(grid, "folder-b.txt").performClick();
        moveTo(page, "分组C");

        itemView(grid, "分组C").performClick();
        ShelfFolderAdapter folder = (ShelfFolderAdapter) grid.getAdapter();
        assertEquals(2, folder.getCount());
        itemView(grid, "folder-a.txt").performLongClick();
        for (int i = 0; i < folder.getCount(); i++) {
            folder.getView(i, null, grid);
        }
        assertEquals(1, folder.countSelected());
        assertFalse(folder.isAllSelected());
        // Back leaves the edit mode (the selection is the app's, kept between tests).
        assertTrue(page.onBackPress());
    }

    /** The short list (ShelfRVAdapter) shows an empty shelf's placeholder, and a shelf of one book that book. */
    @Test
    public void shortListShowsASingleBook() {
        android.widget.FrameLayout parent = new android.widget.FrameLayout(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        ShelfRVAdapter adapter = new ShelfRVAdapter(false);
        // A shelf of the test's own, whatever books earlier tests kept.
        CopyOnWriteArrayList<BookshelfManager.ShelfEntry> items = new CopyOnWriteArrayList<>();
        ReflectionHelpers.setField(BookshelfManager.getInstance(), "shelfItems", items);
        try {
            assertTrue(adapter.onCreateViewHolder(parent, adapter.getItemViewType(0)) instanceof ShelfEmptyHolder);
            items.add(new BookshelfManager.ShelfEntry());
            assertEquals(1, adapter.getItemCount());
            assertTrue(adapter.onCreateViewHolder(parent, adapter.getItemViewType(0)) instanceof ShelfGridHolder);
        } finally {
            BookshelfManager.getInstance().reloadBooks();
        }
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

    /** Types a new folder's name (null: picks the shelf) and waits for the move to end. */
    private static void moveTo(ToolsShelfFragment page, String newFolder) throws Exception {
        View editBar = page.getView().findViewById(R.id.tools_shelf_edit_bar);
        page.getView().findViewById(R.id.Id_edit_move_folder).performClick();
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.view.ViewGroup content = (android.view.ViewGroup) shadowOf(dialog).getView();
        if (newFolder != null) {
            ((android.widget.EditText) content.getChildAt(0)).setText(newFolder);
            dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            // The grid's first cell: the shelf itself.
            GridView folders = (GridView) content.getChildAt(1);
            // The shelf, then each folder.
            android.database.Cursor all = DBAdapter.getInstance().queryAllShelfFolder();
            assertEquals(1 + all.getCount(), folders.getAdapter().getCount());
            all.close();
            // Each folder's cell shows its books' covers (a folder holds one at least).
            for (int i = 1; i < folders.getAdapter().getCount(); i++) {
                BookImageView cell = (BookImageView) folders.getAdapter().getView(i, null, folders);
                assertNotNull(cell.getBookItem(0));
            }
            folders.performItemClick(folders.getAdapter().getView(0, null, folders), 0, 0);
        }
        for (int i = 0; i < 1000 && editBar.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(View.GONE, editBar.getVisibility());
    }

    /** The cover of the book or folder of this name. */
    private static View itemView(GridView grid, String name) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            BookshelfManager.ShelfEntry entry = (BookshelfManager.ShelfEntry) grid.getAdapter().getItem(i);
            if (entry.book != null ? name.equals(entry.book.bookName) : name.equals(entry.header.classId)) {
                return grid.getAdapter().getView(i, null, grid);
            }
        }
        throw new AssertionError(name + " not shown");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
