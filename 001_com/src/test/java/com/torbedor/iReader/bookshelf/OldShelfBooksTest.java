package com.torbedor.iReader.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.bookshelf.ui.BKShelfContainerFragment;
import com.torbedor.iReader.bookshelf.ui.BookSHUtil;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragment;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.ui.fragment.MainTabFragment;
import com.vellelor.iReaderFree.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

/** The old shelf style's shelf page: a kept book shows, a tap opens it in the reader, a long press and delete remove it. */
@RunWith(RobolectricTestRunner.class)
public class OldShelfBooksTest {

    @After
    public void newStyleAgain() {
        SPHelper.getInstance().setBoolean(BookSHUtil.KEY_NEW_SHELF_STYLE, true);
    }

    @Test
    public void bookShowsOpensAndIsDeleted() throws Exception {
        SPHelper.getInstance().setBoolean(BookSHUtil.KEY_NEW_SHELF_STYLE, false);
        PluginRely.setAllowPrivacyAndAgreement(true);
        ActivityController<ActivityBookShelf> controller = Robolectric.buildActivity(ActivityBookShelf.class).setup();
        ActivityBookShelf shelf = controller.get();
        idle();
        MainTabFragment tabs = (MainTabFragment) shelf.getCoverFragmentManager().getTopFragment();
        BookShelfFragment page = (BookShelfFragment) ((BKShelfContainerFragment) tabs.getCurrentFragment()).getCurrentFragment();
        RecyclerView list = page.getView().findViewById(R.id.shelf_recycler);

        int shown = list.getAdapter().getItemCount();
        File kept = keep("kept-shelf");
        File file = keep("old-shelf");
        controller.pause().resume();
        idle();
        assertEquals(shown + 2, list.getAdapter().getItemCount());

        item(list, "old-shelf").performClick();
        Intent open = shadowOf(shelf).getNextStartedActivity();
        assertEquals("com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT", open.getComponent().getClassName());
        assertEquals(file.getAbsolutePath(), open.getStringExtra("FilePath"));

        item(list, "old-shelf").performLongClick();
        View editBar = page.getView().findViewById(R.id.shelf_edit_bar);
        assertEquals(View.VISIBLE, editBar.getVisibility());
        page.getView().findViewById(R.ResourceIds.delete_view).performClick();
        idle();
        assertNull(DBAdapter.getInstance().queryBook(file.getAbsolutePath()));
        // Only the pressed book goes.
        assertNotNull(DBAdapter.getInstance().queryBook(kept.getAbsolutePath()));
        assertEquals(shown + 1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, editBar.getVisibility());
    }

    private static File keep(String name) throws Exception {
        File file = new File(PATH.getBookDir(), name + ".txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("第一章 旧书架".getBytes("UTF-8"));
        }
        BookItem book = new BookItem();
        book.mFile = file.getAbsolutePath();
        book.mName = name;
        book.mType = 1;
        DBAdapter.getInstance().insertBook(book);
        return file;
    }

    /** The shelf's cell showing this name, bound afresh. */
    private static View item(RecyclerView list, String name) {
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            if (name.equals(((TextView) holder.itemView.findViewById(R.id.shelf_item_name)).getText().toString())) {
                return holder.itemView;
            }
        }
        throw new AssertionError(name + " not shown");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
