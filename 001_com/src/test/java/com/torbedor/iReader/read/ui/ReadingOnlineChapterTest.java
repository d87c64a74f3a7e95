package com.torbedor.iReader.read.ui;

import static com.torbedor.iReader.read.ui.ReadingScreenTest.openFromShelf;
import static com.torbedor.iReader.read.ui.ReadingScreenTest.removeBook;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Book.Ebk3Book;
import com.torbedor.iReader.tools.FILE;
import com.vellelor.iReaderFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** An online EBK3 book from the shelf: a free chapter the book file lacks is downloaded when the reader turns to it, and shown; a failed download is told and asked again on the next visit. */
@RunWith(RobolectricTestRunner.class)
public class ReadingOnlineChapterTest {
    private final List<String> asked = new CopyOnWriteArrayList<>();
    /** The chapter server's answer: 200 with the chapter, or an error. */
    private volatile int status = 200;

    /** The chapter server: it answers every chapter with chapter 2's text, under the status set. */
    private HttpServer server() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            asked.add(ex.getRequestURI().toString());
            byte[] bytes = "第2章 免费\n下载来的第二章文字。\n".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }

    @Test
    public void chapterTheBookLacksIsDownloadedAndShown() throws Exception {
        HttpServer server = server();
        String oldEbk = URL.URL_EBK;
        URL.URL_EBK = "http://127.0.0.1:" + server.getAddress().getPort() + "/zyuc/api/ebk";
        File file = new File(PATH.getBookDir(), "online-chapter.ebk3");
        BookItem item = new BookItem();
        item.mType = 10;
        item.mBookID = 8003;
        FILE.delete(PATH.getChapPathName(8003, 1));
        try {
            // The book file holds chapter 1; chapter 2 is listed but still on the server.
            BookBrowserFragment fragment = openFromShelf(file, item, "#book 8003 10\n第1章 开始\n书里的文字。\n第2章 免费\n".getBytes(StandardCharsets.UTF_8));
            assertTrue(fragment.book instanceof Ebk3Book);
            assertTrue(fragment.layoutCore.isMissingChap(1));
            // Opening kept the record an online book of its id.
            BookItem stored = DBAdapter.getInstance().queryBook(file.getAbsolutePath());
            assertEquals(8003, stored.mBookID);
            assertEquals(10, stored.mType);

            fragment.layoutCore.onNextPage(0, 0);
            for (int i = 0; i < 500 && fragment.layoutCore.isMissingChap(1); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(1, fragment.layoutCore.getChapIndexCur());
            assertFalse(fragment.layoutCore.isHtmlFeePageCur());
            assertTrue(fragment.layoutCore.getCurtPageContentNoImage().contains("下载来的第二章文字。"));
            assertTrue(FILE.isExist(PATH.getChapPathName(8003, 1)));
            assertEquals(1, asked.size());
            assertTrue(asked.get(0), asked.get(0).startsWith("/zyuc/api/ebk?bid=8003&cid=1"));
            removeBook(file, item);
        } finally {
            URL.URL_EBK = oldEbk;
            server.stop(0);
            FILE.delete(PATH.getChapPathName(8003, 1));
            DBAdapter.getInstance().deleteBook(file.getAbsolutePath());
        }
    }

    @Test
    public void failedDownloadLeavesTheChapterMissingAndAVisitAsksAgain() throws Exception {
        status = 500;
        HttpServer server = server();
        String oldEbk = URL.URL_EBK;
        URL.URL_EBK = "http://127.0.0.1:" + server.getAddress().getPort() + "/zyuc/api/ebk";
        File file = new File(PATH.getBookDir(), "online-chapter-fail.ebk3");
        BookItem item = new BookItem();
        item.mType = 10;
        item.mBookID = 8004;
        FILE.delete(PATH.getChapPathName(8004, 1));
        try {
            BookBrowserFragment fragment = openFromShelf(file, item, "#book 8004 10\n第1章 开始\n书里的文字。\n第2章 免费\n".getBytes(StandardCharsets.UTF_8));
            fragment.layoutCore.onNextPage(0, 0);
            String failed = fragment.getString(R.string.chapter_accept_fail);
            for (int i = 0; i < 500 && !failed.equals(ShadowToast.getTextOfLatestToast()); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(failed, ShadowToast.getTextOfLatestToast());
            assertTrue(fragment.layoutCore.isMissingChap(1));
            assertFalse(fragment.getActivity().isFinishing());
            assertEquals(1, asked.size());

            // Back to chapter 1 and on again: the chapter is asked for once more, and this time it comes.
            status = 200;
            fragment.layoutCore.onPrevPage(0, 0);
            fragment.layoutCore.onNextPage(0, 0);
            for (int i = 0; i < 500 && fragment.layoutCore.isMissingChap(1); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(2, asked.size());
            assertTrue(fragment.layoutCore.getCurtPageContentNoImage().contains("下载来的第二章文字。"));
            removeBook(file, item);
        } finally {
            URL.URL_EBK = oldEbk;
            server.stop(0);
            FILE.delete(PATH.getChapPathName(8004, 1));
            DBAdapter.getInstance().deleteBook(file.getAbsolutePath());
        }
    }
}
