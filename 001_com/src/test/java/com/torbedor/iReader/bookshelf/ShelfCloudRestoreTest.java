package com.torbedor.iReader.bookshelf;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.item.BookShelfItem;
import com.torbedor.iReader.bookshelf.manager.BookshelfManager;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.bookshelf.ui.ShelfItemHeader;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.tools.ZipUtil;
import com.vellelor.iReaderFree.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The shelf's cloud restore dialogs (BookshelfManager.showSyncDialog, which no code of the app calls): each
 * button does what its label says, 取消 nothing, 保留本地书籍 a restore keeping the local books, 清空本地书籍 one
 * replacing them, and on an empty shelf 恢复 a restore.
 */
@RunWith(RobolectricTestRunner.class)
public class ShelfCloudRestoreTest {
    private static final int LOCAL = 611;
    private static final int CLOUD = 612;

    @After
    public void forget() {
        for (int id : new int[]{LOCAL, CLOUD}) {
            BookItem book = DBAdapter.getInstance().queryBookID(id);
            if (book != null) {
                DBAdapter.getInstance().deleteBook(book.mID);
            }
        }
        BookshelfManager.getInstance().reloadBooks();
    }

    @Test
    public void eachButtonDoesWhatItsLabelSays() throws Exception {
        // The cloud backup holds one book, in the shelf's sync form (zipped, through Util.encrypt).
        BookshelfManager.ShelfEntry entry = new BookshelfManager.ShelfEntry();
        entry.header = new ShelfItemHeader();
        entry.header.type = 1;
        entry.book = new BookShelfItem();
        entry.book.mBookID = CLOUD;
        entry.book.mName = "cloud-restore";
        byte[] backup = ZipUtil.compress(Util.encrypt(JSON.toJSONString(Collections.singletonList(entry)))
                .getBytes(StandardCharsets.UTF_8));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/backup", exchange -> {
            exchange.sendResponseHeaders(200, backup.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(backup);
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/backup";
        try {
            BookItem local = new BookItem();
            local.mFile = new File(PATH.getBookDir(), "restore-local.txt").getAbsolutePath();
            local.mName = "restore-local";
            local.mType = 1;
            local.mBookID = LOCAL;
            DBAdapter.getInstance().insertBook(local);
            PluginRely.setAllowPrivacyAndAgreement(true);
            ActivityBookShelf shelf = Robolectric.buildActivity(ActivityBookShelf.class).setup().get();
            idle();
            BookshelfManager manager = BookshelfManager.getInstance();
            manager.reloadBooks();
            Method show = BookshelfManager.class.getDeclaredMethod("showSyncDialog", String.class, String.class,
                    boolean.class, boolean.class);
            show.setAccessible(true);

            // 取消 starts no restore.
            show.invoke(manager, "backup", url, false, true);
            press("取消");
            assertFalse(ShadowToast.showedToast(shelf.getString(R.string.bookshelf_sync_restoring)));

            show.invoke(manager, "backup", url, false, true);
            press("保留本地书籍");
            List<Integer> ids = waitFor(() -> manager.getShelfBookIds().contains(CLOUD));
            assertTrue(ids.contains(CLOUD));
            assertTrue(ids.contains(LOCAL));

            show.invoke(manager, "backup", url, false, true);
            press("清空本地书籍");
            ids = waitFor(() -> !manager.getShelfBookIds().contains(LOCAL));
            assertFalse(ids.contains(LOCAL));
            assertTrue(ids.contains(CLOUD));

            // On an empty shelf the dialog offers 恢复 and 取消.
            DBAdapter.getInstance().deleteBook(DBAdapter.getInstance().queryBookID(CLOUD).mID);
            manager.reloadBooks();
            assertTrue(manager.getShelfBookIds().isEmpty());
            show.invoke(manager, "backup", url, false, true);
            press("恢复");
            assertTrue(waitFor(() -> manager.getShelfBookIds().contains(CLOUD)).contains(CLOUD));
        } finally {
            server.stop(0);
        }
    }

    /** Presses the latest dialog's button with this label. */
    private static void press(String label) {
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        for (int which : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_POSITIVE}) {
            Button button = dialog.getButton(which);
            if (button != null && label.contentEquals(button.getText())) {
                button.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError(label + " not shown");
    }

    /** The shelf's book ids once done holds (at most 10 s). */
    private static List<Integer> waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        return BookshelfManager.getInstance().getShelfBookIds();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
