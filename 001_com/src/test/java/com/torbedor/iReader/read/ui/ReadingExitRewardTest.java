package com.torbedor.iReader.read.ui;

import static com.torbedor.iReader.read.ui.ReadingScreenTest.idle;
import static com.torbedor.iReader.read.ui.ReadingScreenTest.openFromShelf;
import static com.torbedor.iReader.read.ui.ReadingScreenTest.removeBook;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.task.ExitReadDialog;
import com.torbedor.iReader.read.task.ReadTaskManager;
import com.torbedor.iReader.tools.ABTestUtil;
import com.vellelor.iReaderFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Leaving the reader after more than 10 s of reading offers the server's reading task (its coins) in ExitReadDialog;
 * the dialog's leave button closes the reader. Leaving sooner offers nothing: the reader closes.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingExitRewardTest {

    @Test
    public void leavingAfterReadingOffersTheRewardAndLeaves() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String body = ex.getRequestURI().getPath().endsWith("/read_task_list")
                    ? "{\"code\":0,\"body\":{\"goldTasks\":[{\"key\":\"show_exit_read_dialog_date\",\"coin\":50,\"content\":\"再读5分钟，可得50金币\"}]}}"
                    : "{\"code\":-1}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        String oldBase = URL.URL_BASE_PHP;
        URL.URL_BASE_PHP = "http://127.0.0.1:" + server.getAddress().getPort();
        // The server's experiment that shows the reading offer instead of the book recommendations on leaving.
        SPHelper.getInstance().setString(ABTestUtil.KEY_PREFIX + "exitRecommendDisabled", "test"); // as the server's answer would
        File file = new File(PATH.getBookDir(), "exit-reward.txt");
        BookItem item = new BookItem();
        item.mBookID = 9301;
        try {
            BookBrowserFragment first = openFromShelf(file, item, 2, 200);
            // The reader asked the server for the reading tasks when the book opened.
            for (int i = 0; i < 200 && ReadTaskManager.getInstance().getGoldTask("show_exit_read_dialog_date") == null; i++) {
                Thread.sleep(50);
                idle();
            }
            assertNotNull(ReadTaskManager.getInstance().getGoldTask("show_exit_read_dialog_date"));
            // Leaving at once (under 10 s) offers nothing: the reader closes.
            first.getActivity().onBackPressed();
            idle();
            assertFalse(ShadowDialog.getLatestDialog() instanceof ExitReadDialog);
            assertTrue(first.getActivity().isFinishing());
            removeBook(file, item);

            BookBrowserFragment fragment = openFromShelf(file, item, 2, 200);
            // The reader counts reading time by the wall clock.
            Thread.sleep(10_500);
            fragment.getActivity().onBackPressed();
            idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof ExitReadDialog);
            assertTrue(dialog.isShowing());
            assertEquals("再读5分钟，可得50金币", ((TextView) dialog.findViewById(R.id.exit_read_dialog_content)).getText().toString());
            assertFalse(fragment.getActivity().isFinishing());
            dialog.findViewById(R.id.Id_left_btn).performClick();
            idle();
            assertTrue(fragment.getActivity().isFinishing());
        } finally {
            URL.URL_BASE_PHP = oldBase;
            SPHelper.getInstance().setString(ABTestUtil.KEY_PREFIX + "exitRecommendDisabled", "");
            server.stop(0);
            removeBook(file, item);
        }
    }
}
