package com.torbedor.iReader.read.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.ebk3.CloudDownloadManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.history.model.ReadHistoryModel;
import com.torbedor.iReader.tools.ABTestUtil;
import com.torbedor.iReader.ui.presenter.BookBrowserPresenter;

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

import readhistory.ReadHistoryDbHelper;

/** The addresses the reader asks its server at: each is its path with the query after a '?'. */
@RunWith(RobolectricTestRunner.class)
public class ReaderServerAddressesTest {
    private final List<String> asked = new CopyOnWriteArrayList<>();

    private boolean askedAt(String path, String key, String value) {
        for (String uri : asked) {
            Uri u = Uri.parse("http://h" + uri);
            if (path.equals(u.getPath()) && value.equals(u.getQueryParameter(key))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void openingAnOnlineBookAsksForItsUpdateNoticeAndRecommendations() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            asked.add(ex.getRequestURI().toString());
            byte[] bytes = "{\"code\":0,\"body\":{}}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        String oldNotify = URL.URL_GET_UPDATE_NOTIFY;
        String oldFee = URL.URL_CHAP_FEE;
        String oldRecommend = URL.URL_RECOMMEND_BOOKS;
        URL.URL_RECOMMEND_BOOKS = oldRecommend.replace(URL.URL_BASE_PHP, base);
        // The experiment group that asks the recommendations through RecBookFetcher.
        SPHelper.getInstance().setString(ABTestUtil.KEY_PREFIX + "powerUpRecommend", "test"); // as the server's answer would
        URL.URL_GET_UPDATE_NOTIFY = oldNotify.replace(URL.URL_BASE_PHP, base);
        URL.URL_CHAP_FEE = oldFee.replace(URL.URL_BASE_PHP, base);

        PluginRely.setAllowPrivacyAndAgreement(true);
        CloudDownloadManager.getInstance().setNeedsFinish(false);
        File file = new File(PATH.getBookDir(), "update-notice.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("第1章 开始\n免费的文字。\n".getBytes("UTF-8"));
        }
        BookItem item = new BookItem();
        item.mFile = file.getAbsolutePath();
        item.mName = "update-notice";
        item.mType = 1;
        item.mBookID = 8003;
        DBAdapter.getInstance().insertBook(item);
        try {
            Intent open = new Intent().putExtra(Activity_BookBrowser_TXT.KEY_BOOK_PATH, file.getAbsolutePath());
            Robolectric.buildActivity(Activity_BookBrowser_TXT.class, open).setup();
            for (int i = 0; i < 500 && !(askedAt("/zyuc/api/get_update_notify", "bookId", "8003")
                    && askedAt("/zyuc/api/recommend_books", "bookId", "8003")); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(asked.toString(), askedAt("/zyuc/api/get_update_notify", "bookId", "8003"));
            assertTrue(asked.toString(), askedAt("/zyuc/api/recommend_books", "position", "power_up_recommend_v2"));
        } finally {
            URL.URL_GET_UPDATE_NOTIFY = oldNotify;
            URL.URL_CHAP_FEE = oldFee;
            URL.URL_RECOMMEND_BOOKS = oldRecommend;
            SPHelper.getInstance().setString(ABTestUtil.KEY_PREFIX + "powerUpRecommend", "");
            server.stop(0);
            BookBrowserPresenter.readOrderCache.clear();
            ReadHistoryModel read = ReadHistoryDbHelper.getInstance().queryByBookId(String.valueOf(item.mBookID));
            if (read != null) ReadHistoryDbHelper.getInstance().deleteByUniqueId(read.makeUniqueId());
            DBAdapter.getInstance().deleteBook(file.getAbsolutePath());
        }
    }
}
