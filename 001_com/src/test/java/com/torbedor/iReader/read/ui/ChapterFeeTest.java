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
import com.torbedor.iReader.core.fee.FeeManager;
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

/** A bought chapter of an online book: turning to it, the server's order carries its download info, so its file and DRM token are fetched. */
@RunWith(RobolectricTestRunner.class)
public class ChapterFeeTest {

    @Test
    public void boughtChapterIsFetchedWithItsToken() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String[] base = new String[1];
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            String body = path.endsWith("/chap_fee") ? "{\"code\":0,\"body\":{\"Charging\":{\"price\":0,\"feeType\":0},\"DownloadInfo\":{\"downloadUrl\":\"" + base[0] + "/chapter.epub\"}}}"
                    : path.endsWith("/drm_chap_token_download") ? "{\"code\":0,\"body\":{\"2\":{\"token\":\"" + BASE64.encode(new byte[]{7, 7}) + "\"}}}"
                    : "chapter";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        base[0] = "http://127.0.0.1:" + server.getAddress().getPort();
        String oldFee = URL.URL_CHAP_FEE, oldToken = URL.URL_DRM_CHAP_TOKEN_DOWNLOAD;
        URL.URL_CHAP_FEE = base[0] + "/zyuc/api/chap_fee";
        URL.URL_DRM_CHAP_TOKEN_DOWNLOAD = base[0] + "/zyuc/api/drm_chap_token_download";

        PluginRely.setAllowPrivacyAndAgreement(true);
        CloudDownloadManager.getInstance().setNeedsFinish(false);
        File file = new File(PATH.getBookDir(), "chapter-fee.ebk3");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The book holds chapter 1; chapter 2 is listed, bought, still on the server.
            out.write("#book 8001 24\n第1章 开始\n免费的文字。\n第2章 已购\n".getBytes("UTF-8"));
        }
        BookItem item = new BookItem();
        item.mFile = file.getAbsolutePath();
        item.mName = "chapter-fee";
        item.mType = 24;
        item.mBookID = 8001;
        DBAdapter.getInstance().insertBook(item);
        String chapter = PATH.getSerializedEpubChapPathName(8001, 2);
        FILE.delete(chapter);
        try {
            Intent open = new Intent().putExtra(Activity_BookBrowser_TXT.KEY_BOOK_PATH, file.getAbsolutePath());
            BookBrowserFragment fragment = Robolectric.buildActivity(Activity_BookBrowser_TXT.class, open).setup().get().getReadDelegate();
            idle();
            fragment.layoutCore.onNextPage(0, 0);
            // the chapter's download is heard on the main thread, which then asks for its token
            for (int i = 0; i < 200 && DrmTokenTask.getDrmTokenBytes(8001, 2, null) == null; i++) {
                Thread.sleep(50);
                idle();
            }
            assertEquals("chapter", FILE.read(chapter));
            assertNotNull(DrmTokenTask.getDrmTokenBytes(8001, 2, null));
            assertFalse(ChapterFeeRequester.getInstance().needOrder());
        } finally {
            URL.URL_CHAP_FEE = oldFee;
            URL.URL_DRM_CHAP_TOKEN_DOWNLOAD = oldToken;
            server.stop(0);
            BookBrowserPresenter.readOrderCache.clear();
            FeeManager.getInstance().setFeeType(2, 0);
            FILE.delete(chapter);
            ReadHistoryModel read = ReadHistoryDbHelper.getInstance().queryByBookId(String.valueOf(item.mBookID));
            if (read != null) ReadHistoryDbHelper.getInstance().deleteByUniqueId(read.makeUniqueId());
            DBAdapter.getInstance().deleteBook(file.getAbsolutePath());
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
