package com.torbedor.iReader.read.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.manager.BookshelfManager;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.bookshelf.ui2.BKShelfContainerFragment2;
import com.torbedor.iReader.bookshelf.ui2.ToolsShelfFragment;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.ui.chap.ChapterListWindow;
import com.torbedor.iReader.ui.fragment.MainTabFragment;
import com.vellelor.iReaderFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

/** The reader's catalogue window lists the chapters of the book opened from the shelf, and a tap goes to one. */
@RunWith(RobolectricTestRunner.class)
public class ReadingCatalogueTest {

    @Test
    public void catalogueListsTheChaptersAndGoesToTheOneTapped() throws Exception {
        PluginRely.setAllowPrivacyAndAgreement(true);
        ActivityController<ActivityBookShelf> shelfController = Robolectric.buildActivity(ActivityBookShelf.class).setup();
        ActivityBookShelf shelf = shelfController.get();
        idle();
        MainTabFragment tabs = (MainTabFragment) shelf.getCoverFragmentManager().getTopFragment();
        ToolsShelfFragment page = (ToolsShelfFragment) ((BKShelfContainerFragment2) tabs.getCurrentFragment()).getCurrentFragment();
        GridView grid = (GridView) page.getView().findViewById(R.id.tools_shelf_grid);

        File file = new File(PATH.getBookDir(), "catalogue.txt");
        StringBuilder text = new StringBuilder();
        for (int chapter = 1; chapter <= 3; chapter++) {
            text.append("第").append(chapter).append("章 开始\n");
            for (int line = 0; line < 100; line++) {
                text.append("这是第").append(chapter).append("章的第").append(line).append("行文字。\n");
            }
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.toString().getBytes("UTF-8"));
        }
        BookItem item = new BookItem();
        item.mFile = file.getAbsolutePath();
        item.mName = "catalogue";
        item.mType = 1;
        DBAdapter.getInstance().insertBook(item);
        shelfController.pause().resume();
        idle();
        itemView(grid, "catalogue").performClick();
        Intent open = shadowOf(shelf).getNextStartedActivity();
        Activity_BookBrowser_TXT reader = Robolectric.buildActivity(Activity_BookBrowser_TXT.class, open).setup().get();
        idle();
        BookBrowserFragment fragment = reader.getReadDelegate();
        assertEquals(0, fragment.layoutCore.getChapIndexCur());

        fragment.showChapterList(true);
        idle();
        assertTrue(fragment.mControl.isShowing(ChapterListWindow.WINDOW_ID));
        ListView list = findList(fragment.mControl.getWindow(ChapterListWindow.WINDOW_ID));
        assertEquals(3, list.getAdapter().getCount());
        ChapterItem third = (ChapterItem) list.getAdapter().getItem(2);
        list.performItemClick(null, 2, 2);
        idle();
        assertEquals(third.getId(), fragment.layoutCore.getChapIndexCur());
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
