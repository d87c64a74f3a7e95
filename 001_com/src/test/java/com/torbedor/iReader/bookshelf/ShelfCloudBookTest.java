package com.torbedor.iReader.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.bookshelf.ui2.BKShelfContainerFragment2;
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
import java.io.OutputStream;
import java.net.InetSocketAddress;

/** A shelf book whose file is only in the cloud: a tap fetches it (CloudBookDownloader), the next tap reads it. */
@RunWith(RobolectricTestRunner.class)
public class ShelfCloudBookTest {

    @Test
    public void tapFetchesACloudBookThenOpensIt() throws Exception {
        final byte[] text = "第一章 云端".getBytes("UTF-8");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/book.txt", exchange -> {
            exchange.sendResponseHeaders(200, text.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(text);
            }
        });
        server.start();
        try {
            PluginRely.setAllowPrivacyAndAgreement(true);
            ActivityController<ActivityBookShelf> controller = Robolectric.buildActivity(ActivityBookShelf.class).setup();
            ActivityBookShelf shelf = controller.get();
            idle();
            MainTabFragment tabs = (MainTabFragment) shelf.getCoverFragmentManager().getTopFragment();
            GridView grid = (GridView) ((BKShelfContainerFragment2) tabs.getCurrentFragment()).getCurrentFragment()
                    .getView().findViewById(R.id.tools_shelf_grid);

            File file = new File(PATH.getBookDir(), "cloud-test.txt");
            file.delete();
            BookItem book = new BookItem();
            book.mFile = file.getAbsolutePath();
            book.mName = "cloud-test";
            book.mType = 1;
            book.mDownUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/book.txt";
            DBAdapter.getInstance().insertBook(book);
            controller.pause().resume();
            idle();

            grid.getAdapter().getView(0, null, grid).performClick();
            assertNull(shadowOf(shelf).getNextStartedActivity());
            for (int i = 0; i < 1000 && file.length() != text.length; i++) {
                Thread.sleep(10);
                idle();
            }
            Thread.sleep(50);
            idle();
            assertTrue(file.exists());
            assertEquals(text.length, file.length());

            grid.getAdapter().getView(0, null, grid).performClick();
            Intent open = shadowOf(shelf).getNextStartedActivity();
            assertEquals(file.getAbsolutePath(), open.getStringExtra("FilePath"));
        } finally {
            server.stop(0);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
