package com.torbedor.iReader.read.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.ebk3.CloudDownloadManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.history.model.ReadHistoryModel;
import com.torbedor.iReader.tools.BASE64;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.ui.presenter.BookBrowserPresenter;

import db.ChapterFeeRequester;
import readhistory.ReadHistoryDbHelper;
import sudu.task.DrmTokenTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** A paid chapter of the open book: fetched only when the server's order carries its download info, else kept locked with its order. */
@RunWith(RobolectricTestRunner.class)
public class ChapterFeeTest {
    private volatile String order;
    private final LinkedBlockingQueue<String> asked = new LinkedBlockingQueue<>();

    @Test
    public void chapterIsFetchedOnlyWithItsDownloadInfo() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            asked.add(ex.getRequestURI().toString());
            String body = path.endsWith("/chap_fee") ? order
                    : path.endsWith("/drm_chap_token_download") ? "{\"code\":0,\"body\":{\"3\":{\"token\":\"" + BASE64.encode(new byte[]{7, 7}) + "\"}}}"
                    : "chapter";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        String oldFee = URL.URL_CHAP_FEE, oldToken = URL.URL_DRM_CHAP_TOKEN_DOWNLOAD;
        URL.URL_CHAP_FEE = base + "/zyuc/api/chap_fee";
        URL.URL_DRM_CHAP_TOKEN_DOWNLOAD = base + "/zyuc/api/drm_chap_token_download";

        PluginRely.setAllowPrivacyAndAgreement(true);
        CloudDownloadManager.getInstance().setNeedsFinish(false);
        File file = new File(PATH.getBookDir(), "chapter-fee.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("第1章 开始\n免费的文字。\n".getBytes("UTF-8"));
        }
        BookItem item = new BookItem();
        item.mFile = file.getAbsolutePath();
        item.mName = "chapter-fee";
        item.mType = 1;
        DBAdapter.getInstance().insertBook(item);
        Intent open = new Intent().putExtra(Activity_BookBrowser_TXT.KEY_BOOK_PATH, file.getAbsolutePath());
        BookBrowserFragment fragment = Robolectric.buildActivity(Activity_BookBrowser_TXT.class, open).setup().get().getReadDelegate();
        idle();
        ChapterFeeRequester requester = ChapterFeeRequester.getInstance();
        String chapter = PATH.getSerializedEpubChapPathName(8001, 3);
        try {
            // An order whose download info has no address (not bought): nothing is fetched, the chapter stays locked and its order is kept.
            order = "{\"code\":0,\"body\":{\"DownloadInfo\":{\"bookId\":8001,\"chapterId\":3},\"LockInfo\":{\"type\":1}}}";
            fragment.prepareChapterFee(8001, 3, false);
            String fee = asked.poll(20, TimeUnit.SECONDS);
            assertNotNull(fee);
            assertTrue(fee, fee.contains("bid=8001") && fee.contains("cid=3"));
            for (int i = 0; i < 100 && !requester.needOrder(); i++) Thread.sleep(50);
            assertEquals(1, requester.getPendingOrderCount("8001"));
            assertTrue(requester.needsInsertRefresh());
            assertEquals(null, asked.poll(300, TimeUnit.MILLISECONDS));
            assertFalse(FILE.isExist(chapter));

            // The order carries the chapter's download info: its file and DRM token are fetched.
            requester.prepareOrder();
            order = "{\"code\":0,\"body\":{\"DownloadInfo\":{\"downloadUrl\":\"" + base + "/chapter.epub\"}}}";
            fragment.prepareChapterFee(8001, 3, false);
            // the chapter's download is heard on the main thread, which then asks for its token
            for (int i = 0; i < 200 && DrmTokenTask.getDrmTokenBytes(8001, 3, null) == null; i++) {
                Thread.sleep(50);
                idle();
            }
            assertEquals("chapter", FILE.read(chapter));
            assertNotNull(DrmTokenTask.getDrmTokenBytes(8001, 3, null));
            assertFalse(requester.needOrder());

            // The presenter asks the same server for the order of a chapter (index 2: chapter 3).
            asked.clear();
            ((BookBrowserPresenter) fragment.getPresenter()).requestReadOrder("8001", 2);
            String readOrder = asked.poll(20, TimeUnit.SECONDS);
            assertTrue(readOrder, readOrder.startsWith("/zyuc/api/chap_fee?bid=8001&cid=3&"));
        } finally {
            requester.setNeedsInsertRefresh(false);
            URL.URL_CHAP_FEE = oldFee;
            URL.URL_DRM_CHAP_TOKEN_DOWNLOAD = oldToken;
            server.stop(0);
            ReadHistoryModel read = ReadHistoryDbHelper.getInstance().queryByBookId(String.valueOf(item.mBookID));
            if (read != null) ReadHistoryDbHelper.getInstance().deleteByUniqueId(read.makeUniqueId());
            DBAdapter.getInstance().deleteBook(file.getAbsolutePath());
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
