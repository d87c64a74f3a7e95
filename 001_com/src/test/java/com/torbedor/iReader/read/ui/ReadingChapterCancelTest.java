package com.torbedor.iReader.read.ui;

import static com.torbedor.iReader.read.ui.ReadingScreenTest.openFromShelf;
import static com.torbedor.iReader.read.ui.ReadingScreenTest.removeBook;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The loading dialog of a chapter the reader waits for (CancelChapLoadListener): cancelling it drops the download, so a chapter that comes late is not laid in. */
@RunWith(RobolectricTestRunner.class)
public class ReadingChapterCancelTest {

    @Test
    public void cancellingTheChapterLoadingDropsTheDownload() throws Exception {
        CountDownLatch asked = new CountDownLatch(1);
        CountDownLatch answer = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            asked.countDown();
            try {
                answer.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            byte[] bytes = "第2章 免费\n下载来的第二章文字。\n".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            } catch (Exception ignored) {
                // the reader hung up
            }
        });
        server.start();
        String oldEbk = URL.URL_EBK;
        URL.URL_EBK = "http://127.0.0.1:" + server.getAddress().getPort() + "/zyuc/api/ebk";
        File file = new File(PATH.getBookDir(), "online-chapter-cancel.ebk3");
        BookItem item = new BookItem();
        item.mType = 10;
        item.mBookID = 8005;
        String chapter = PATH.getChapPathName(8005, 1);
        FILE.delete(chapter);
        try {
            BookBrowserFragment fragment = openFromShelf(file, item, "#book 8005 10\n第1章 开始\n书里的文字。\n第2章 免费\n".getBytes(StandardCharsets.UTF_8));
            fragment.layoutCore.onNextPage(0, 0);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(asked.await(10, TimeUnit.SECONDS));
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());

            // The reader gives up waiting: the download is dropped, so the chapter that comes late is not laid in.
            loading.cancel();
            shadowOf(Looper.getMainLooper()).idle();
            answer.countDown();
            for (int i = 0; i < 25; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertFalse(loading.isShowing());
            assertTrue(fragment.layoutCore.isMissingChap(1));
            assertFalse(fragment.getActivity().isFinishing());
            removeBook(file, item);
        } finally {
            answer.countDown();
            URL.URL_EBK = oldEbk;
            server.stop(0);
            FILE.delete(chapter);
            com.torbedor.iReader.DB.DBAdapter.getInstance().deleteBook(file.getAbsolutePath());
        }
    }
}
