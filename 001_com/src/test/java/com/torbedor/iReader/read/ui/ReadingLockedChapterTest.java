package com.torbedor.iReader.read.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.fee.FeeManager;
import com.torbedor.iReader.core.ebk3.CloudDownloadManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.history.model.ReadHistoryModel;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.ui.presenter.BookBrowserPresenter;

import readhistory.ReadHistoryDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** An online book's chapter that is not bought: turning to it shows its fee page with the order view, not its text, and it stays locked. */
@RunWith(RobolectricTestRunner.class)
public class ReadingLockedChapterTest {
    private final List<String> asked = new CopyOnWriteArrayList<>();

    @Test
    public void unboughtChapterShowsItsOrderAndStaysLocked() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String uri = ex.getRequestURI().toString();
            asked.add(uri);
            // Chapter 2 is priced; the server leaves out the download info a bought chapter would carry.
            boolean paid = uri.contains("cid=2&");
            byte[] bytes = ("{\"code\":0,\"body\":{\"Charging\":{\"price\":" + (paid ? 10 : 0) + ",\"feeType\":" + (paid ? 1 : 0) + "},"
                    + "\"DownloadInfo\":{\"bookId\":8002,\"chapterId\":" + (paid ? 2 : 1) + ",\"feeUnit\":20},\"LockInfo\":{\"type\":1}}}")
                    .getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        String oldFee = URL.URL_CHAP_FEE;
        URL.URL_CHAP_FEE = "http://127.0.0.1:" + server.getAddress().getPort() + "/zyuc/api/chap_fee";

        PluginRely.setAllowPrivacyAndAgreement(true);
        CloudDownloadManager.getInstance().setNeedsFinish(false);
        File file = new File(PATH.getBookDir(), "locked-chapter.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The book holds chapter 1; chapter 2 is listed but not bought.
            out.write("第1章 开始\n免费的文字。\n第2章 付费\n".getBytes("UTF-8"));
        }
        BookItem item = new BookItem();
        item.mFile = file.getAbsolutePath();
        item.mName = "locked-chapter";
        item.mType = 24;
        item.mBookID = 8002;
        DBAdapter.getInstance().insertBook(item);
        try {
            Intent open = new Intent().putExtra(Activity_BookBrowser_TXT.KEY_BOOK_PATH, file.getAbsolutePath());
            BookBrowserFragment fragment = Robolectric.buildActivity(Activity_BookBrowser_TXT.class, open).setup().get().getReadDelegate();
            idle();
            assertFalse(fragment.layoutCore.isHtmlFeePageCur());

            fragment.layoutCore.onNextPage(0, 0);
            ReadOrderView order = null;
            for (int i = 0; i < 500 && order == null; i++) {
                Thread.sleep(20);
                idle();
                order = find(fragment.getView());
            }
            assertNotNull(order);
            assertEquals(1, fragment.layoutCore.getChapIndexCur());
            assertTrue(fragment.layoutCore.isHtmlFeePageCur());
            assertEquals("第2章 付费", fragment.layoutCore.getCurtPageContentNoImage().trim());

            // Only the chapter's order was asked: nothing bought or fetched, the chapter stays locked.
            Thread.sleep(300);
            idle();
            assertTrue(asked.toString(), asked.stream().anyMatch(uri -> uri.startsWith("/zyuc/api/chap_fee?bid=8002&cid=2&")));
            for (String uri : asked) {
                assertTrue(uri, uri.startsWith("/zyuc/api/chap_fee?bid=8002&"));
            }
            assertFalse(FILE.isExist(PATH.getSerializedEpubChapPathName(8002, 2)));
            assertTrue(fragment.layoutCore.isHtmlFeePageCur());
        } finally {
            URL.URL_CHAP_FEE = oldFee;
            server.stop(0);
            BookBrowserPresenter.readOrderCache.clear();
            FeeManager.getInstance().setFeeType(2, 0);
            ReadHistoryModel read = ReadHistoryDbHelper.getInstance().queryByBookId(String.valueOf(item.mBookID));
            if (read != null) ReadHistoryDbHelper.getInstance().deleteByUniqueId(read.makeUniqueId());
            DBAdapter.getInstance().deleteBook(file.getAbsolutePath());
        }
    }

    private static ReadOrderView find(View view) {
        if (view instanceof ReadOrderView) {
            return (ReadOrderView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ReadOrderView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
