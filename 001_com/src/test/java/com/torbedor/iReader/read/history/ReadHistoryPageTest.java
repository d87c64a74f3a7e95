package com.torbedor.iReader.read.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.history.model.ReadHistoryModel;
import com.torbedor.iReader.read.history.ui.ReadHistoryFragment;
import com.vellelor.iReaderFree.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import readhistory.ReadHistoryDbHelper;

/** The reading history page of the shelf: a book read shows as a row, and a tap opens it in the reader. */
@RunWith(RobolectricTestRunner.class)
public class ReadHistoryPageTest {

    private ActivityBookShelf shelf;

    @Before
    public void emptyHistory() {
        // The history outlives a test in this JVM (one database a run): the rows other tests left go first.
        ReadHistoryDbHelper.getInstance().queryLastRead(PluginRely.getUserName());
        DBAdapter.getInstance().delete(ReadHistoryDbHelper.TABLE, "user_id=?", new String[]{PluginRely.getUserName()});
    }

    /** A kept book (hidden from the shelf or not) the user read. */
    private ReadHistoryModel read(String name, int bookId, boolean hidden) throws Exception {
        File file = new File(PATH.getBookDir(), name + ".txt");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("第一章 开始".getBytes("UTF-8"));
        }
        // The database outlives a test in this JVM: another test's book of the same id goes first.
        for (BookItem left; (left = DBAdapter.getInstance().queryBookID(bookId)) != null; ) {
            DBAdapter.getInstance().deleteBook(left.mID);
        }
        BookItem book = new BookItem();
        book.mFile = file.getAbsolutePath();
        book.mName = name;
        book.mBookID = bookId;
        book.mType = 1;
        book.mShelfHide = hidden;
        DBAdapter.getInstance().insertBook(book);
        ReadHistoryModel model = ReadHistoryModel.create(DBAdapter.getInstance().queryBookID(bookId, 1));
        model.userId = PluginRely.getUserName();
        model.chapterName = "第一章";
        model.updateTime = System.currentTimeMillis();
        ReadHistoryDbHelper.getInstance().cacheRead(model);
        return model;
    }

    /** The history page as the shelf shows it, laid out with its rows. */
    private RecyclerView openHistory() throws Exception {
        shelf = Robolectric.buildActivity(ActivityBookShelf.class).setup().get();
        idle();
        ReadHistoryFragment page = new ReadHistoryFragment();
        shelf.getCoverFragmentManager().startFragment(page);
        idle();
        RecyclerView list = (RecyclerView) page.getView();
        for (int i = 0; i < 500 && (list.getAdapter().getItemCount() == 0 || list.getChildCount() == 0); i++) {
            Thread.sleep(20);
            idle();
            list.measure(1080, 1920);
            list.layout(0, 0, 1080, 1920);
        }
        return list;
    }

    @Test
    public void rowShowsTheReadBookAndATapOpensIt() throws Exception {
        ReadHistoryModel model = read("history-test", 3301, false);
        File file = new File(model.bookPath);
        Thread.sleep(5);
        ReadHistoryModel later = read("history-later", 3305, false);
        RecyclerView list = openHistory();
        assertEquals(2, list.getAdapter().getItemCount());
        // The latest read comes first; the row below is the earlier book's.
        TextView title = list.getChildAt(1).findViewById(R.ResourceIds.id_history_tv_title);
        assertEquals("history-test", title.getText().toString());
        assertFalse(((TextView) list.getChildAt(1).findViewById(R.ResourceIds.id_history_tv_action)).getText().length() == 0);

        list.getChildAt(1).performClick();
        Intent open = shadowOf(shelf).getNextStartedActivity();
        assertEquals("com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT", open.getComponent().getClassName());
        assertEquals(file.getAbsolutePath(), open.getStringExtra("FilePath"));
        // The history outlives the test (one database a run): the rows go.
        ReadHistoryDbHelper.getInstance().deleteByUniqueId(model.makeUniqueId());
        ReadHistoryDbHelper.getInstance().deleteByUniqueId(later.makeUniqueId());
    }

    @Test
    public void theButtonOfABookHiddenFromTheShelfPutsItBack() throws Exception {
        ReadHistoryModel model = read("history-hidden", 3303, true);
        RecyclerView list = openHistory();
        TextView action = list.getChildAt(0).findViewById(R.ResourceIds.id_history_tv_action);
        assertEquals(shelf.getString(R.string.add_to_bookshelf), action.getText().toString());

        action.performClick();
        for (int i = 0; i < 500 && !PluginRely.isExistInBookshelf(3303); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(PluginRely.isExistInBookshelf(3303));
        for (int i = 0; i < 500 && !action.getText().toString().equals(shelf.getString(R.string.read_history_read_right_now)); i++) {
            Thread.sleep(20);
            idle();
            list.measure(1080, 1920);
            list.layout(0, 0, 1080, 1920);
            action = list.getChildAt(0).findViewById(R.ResourceIds.id_history_tv_action);
        }
        assertEquals(shelf.getString(R.string.read_history_read_right_now), action.getText().toString());
        ReadHistoryDbHelper.getInstance().deleteByUniqueId(model.makeUniqueId());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
