package com.torbedor.iReader.cloud3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.bookshelf.ui.BKShelfContainerFragment;
import com.torbedor.iReader.bookshelf.ui.BookSHUtil;
import com.torbedor.iReader.cloud3.ui.CloudFragment;
import com.torbedor.iReader.cloud3.vo.CloudBook;
import com.torbedor.iReader.plugin.dync.PluginOpener;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.ui.fragment.MainTabFragment;
import com.torbedor.router.stub.TorbedorRouterMapping_ui;
import com.vellelor.iReaderFree.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import cloudtask.CloudBookManager;
import sudu.clouddb.CloudBookDb;

/**
 * The shelf menu's "cloud" item opens the cloud shelf: it lists the account's cloud books, puts one
 * onto the shelf, and deletes the selected ones on the server (a refusal keeps them).
 */
@RunWith(RobolectricTestRunner.class)
public class CloudShelfTest {

    private final String oldDelUrl = URL.URL_CLOUD_DEL;

    @Before
    public void reopenCloudDb() {
        // The cloud database outlives a test in this JVM with the table of the account it was opened for: reopen it for this one.
        CloudBookDb.getInstance().close();
    }

    @After
    public void restore() {
        URL.URL_CLOUD_DEL = oldDelUrl;
        CloudBookDb.getInstance().close();
        SPHelper.getInstance().setBoolean(BookSHUtil.KEY_NEW_SHELF_STYLE, true);
    }

    private static CloudBook cloudBook(int id, String name, long time) {
        CloudBook book = new CloudBook();
        book.mBookId = id;
        book.setBookName(name);
        book.mAuthor = "author" + id;
        book.mResType = 1;
        book.mUpdateTime = time;
        book.setFilePath("/sdcard/books/" + name + ".txt");
        return book;
    }

    @Test
    public void shelfMenuOpensTheCloudShelfWhereBooksAreAddedAndDeleted() throws Exception {
        List<CloudBook> books = new ArrayList<>();
        books.add(cloudBook(301, "older", 1000L));
        books.add(cloudBook(302, "newer", 2000L));
        CloudBookDb.getInstance().insertOrReplaceBooks(books);

        final AtomicReference<String> answer = new AtomicReference<>("{\"code\":1}");
        final AtomicReference<String> posted = new AtomicReference<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/cloud_del", exchange -> {
            posted.set(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = answer.get().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        URL.URL_CLOUD_DEL = "http://127.0.0.1:" + server.getAddress().getPort() + "/cloud_del";
        try {
            SPHelper.getInstance().setBoolean(BookSHUtil.KEY_NEW_SHELF_STYLE, false);
            ActivityBookShelf shelf = Robolectric.buildActivity(ActivityBookShelf.class).setup().get();
            idle();
            MainTabFragment tabs = (MainTabFragment) shelf.getCoverFragmentManager().getTopFragment();
            BKShelfContainerFragment container = (BKShelfContainerFragment) tabs.getCurrentFragment();
            // Taps within half a second of the last (Util.inQuickClick, wall clock) are dropped, also another test's.
            Thread.sleep(600);
            container.findViewById(R.id.Id_shelf_menu_more).performClick();
            idle();
            PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(menu.isShowing());
            menu.getContentView().findViewById(R.id.Id_shelf_menu_cloud).performClick();
            idle();
            assertTrue(!menu.isShowing());

            CloudFragment cloud = (CloudFragment) shelf.getCoverFragmentManager().getTopFragment();
            ListView list = (ListView) cloud.findViewById(R.id.cloud_shelf_list);
            ListAdapter adapter = list.getAdapter();
            assertEquals(2, adapter.getCount());
            assertEquals("newer", ((CloudBook) adapter.getItem(0)).getBookName());

            // The first row's button puts the book onto the shelf; its file not here yet, it offers the download.
            View row = adapter.getView(0, null, list);
            TextView status = (TextView) row.findViewById(R.id.cloudBookStatus);
            assertEquals(shelf.getString(R.string.add_to_bookshelf), status.getText().toString());
            status.performClick();
            // Until the add's thread has posted its end too (its toast), which clears the selection: else it could
            // clear the one made below.
            String added = shelf.getString(R.string.cloud_shelf_added, 1);
            for (int i = 0; i < 1000 && (DBAdapter.getInstance().queryBookID(302) == null || !ShadowToast.showedToast(added)); i++) {
                Thread.sleep(10);
                idle();
            }
            assertNotNull(DBAdapter.getInstance().queryBookID(302));
            assertNull(DBAdapter.getInstance().queryBookID(301));
            row = adapter.getView(0, null, list);
            assertEquals(shelf.getString(R.string.plugin_down), ((TextView) row.findViewById(R.id.cloudBookStatus)).getText().toString());

            // Manage mode: all selected and deleted; the server refuses first, then deletes one.
            cloud.findViewById(R.id.cloud_shelf_manage).performClick();
            cloud.findViewById(R.id.cloud_shelf_select_all).performClick();
            assertTrue(((CloudBook) adapter.getItem(1)).mSelect);
            deleteAndConfirm(cloud, () -> posted.get() != null);
            assertTrue(posted.get().contains("301"));
            assertEquals(2, adapter.getCount());

            // Accepted: only the selected book goes ("newer" tapped out of the selection first).
            answer.set("{\"code\":0}");
            adapter.getView(0, null, list).performClick();
            deleteAndConfirm(cloud, () -> adapter.getCount() == 1);
            assertEquals(1, adapter.getCount());
            assertEquals("newer", ((CloudBook) adapter.getItem(0)).getBookName());
            assertEquals(1, CloudBookManager.getInstance().getBooks().size());
            idle();
        } finally {
            server.stop(0);
            BookItem added = DBAdapter.getInstance().queryBookID(302);
            if (added != null) {
                DBAdapter.getInstance().deleteBook(added.mID);
            }
        }
    }

    @Test
    public void deleteThatCannotReachTheServerKeepsTheBooks() throws Exception {
        List<CloudBook> books = new ArrayList<>();
        books.add(cloudBook(401, "kept", 1000L));
        CloudBookDb.getInstance().insertOrReplaceBooks(books);
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        URL.URL_CLOUD_DEL = "http://127.0.0.1:" + closed.getLocalPort() + "/cloud_del";
        closed.close();

        ActivityBookShelf shelf = Robolectric.buildActivity(ActivityBookShelf.class).setup().get();
        idle();
        assertTrue(PluginOpener.startFragment(shelf, TorbedorRouterMapping_ui.PAGE_CLOUD_SHELF, null));
        idle();
        CloudFragment cloud = (CloudFragment) shelf.getCoverFragmentManager().getTopFragment();
        ListAdapter adapter = ((ListView) cloud.findViewById(R.id.cloud_shelf_list)).getAdapter();
        cloud.findViewById(R.id.cloud_shelf_manage).performClick();
        cloud.findViewById(R.id.cloud_shelf_select_all).performClick();
        deleteAndConfirm(cloud, () -> shelf.getString(R.string.tip_net_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(shelf.getString(R.string.tip_net_error), ShadowToast.getTextOfLatestToast());
        assertEquals(1, adapter.getCount());
        assertEquals(1, CloudBookManager.getInstance().getBooks().size());
    }

    /** Confirms the delete and waits at least a second, and until done holds (at most 10 s). */
    private static void deleteAndConfirm(CloudFragment cloud, BooleanSupplier done) throws InterruptedException {
        ShadowAlertDialog.reset();
        cloud.findViewById(R.id.cloud_shelf_delete).performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 1000 && (i < 100 || !done.getAsBoolean()); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
