package com.torbedor.iReader.read.ui;

import static com.torbedor.iReader.read.ui.ReadingScreenTest.openFromShelf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.drm.DrmKeyUtil;
import com.torbedor.iReader.core.drm.DrmPaths;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;
import com.vellelor.iReaderFree.R;

import db.ChapterFeeRequester;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A serialized EPUB (type 24) whose chapter token the server refuses shows the DRM dialog; its buy button asks the
 * server for the chapter's order. A server that does not sell it leaves the chapter locked, and the order's progress
 * dialog goes once its answer is in.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingDrmChapterBuyTest {
    private final List<String> asked = new CopyOnWriteArrayList<>();

    @Test
    public void buyFromDrmDialogAsksTheChapterOrderAndKeepsItLocked() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().toString();
            asked.add(path);
            // The token is refused (20708); the order is priced, without the download a sold chapter carries.
            String answer = path.contains("drm_chap_token_download") ? "{\"code\":20708,\"msg\":\"need buy\"}"
                    : "{\"code\":0,\"body\":{\"Charging\":{\"price\":10,\"feeType\":1},\"LockInfo\":{\"type\":1}}}";
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String oldToken = URL.URL_DRM_CHAP_TOKEN_DOWNLOAD;
        String oldFee = URL.URL_CHAP_FEE;
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        URL.URL_DRM_CHAP_TOKEN_DOWNLOAD = base + "/zyuc/api/drm_chap_token_download";
        URL.URL_CHAP_FEE = base + "/zyuc/api/chap_fee";
        File file = new File(PATH.getBookDir(), "reading-drm-chapter.epub");
        FILE.delete(DrmKeyUtil.getKeyPath(9401));
        BookItem item = new BookItem();
        item.mType = 24;
        item.mBookID = 9401;
        try {
            BookBrowserFragment fragment = openFromShelf(file, item,
                    "#book 9401 5\n第1章 开始\n受保护的文字。\n".getBytes(StandardCharsets.UTF_8));
            for (int i = 0; i < 500 && (asked.isEmpty() || ShadowDialog.getLatestDialog() instanceof ProgressDialog); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            AlertDialog drm = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("need buy", shadowOf(drm).getMessage().toString());

            drm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The order's progress dialog was shown; it goes once the server has answered.
            ProgressDialog order = (ProgressDialog) ShadowDialog.getLatestDialog();
            assertEquals(fragment.getString(R.string.loading_order), shadowOf(order).getMessage().toString());
            for (int i = 0; i < 500 && (order.isShowing() || asked.size() < 2); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The chapter's order was asked (chapter 1, not bought for the reader); unsold, nothing is kept or shown.
            assertTrue(asked.toString(), asked.stream().anyMatch(uri -> uri.startsWith("/zyuc/api/chap_fee?bid=9401&cid=1&autoBuy=0&")));
            assertFalse(order.isShowing());
            assertFalse(FILE.isExist(DrmKeyUtil.getKeyPath(9401)));
            assertFalse(FILE.isExist(DrmPaths.getChapterDrmPath(9401, 1)));
            assertFalse(FILE.isExist(PATH.getSerializedEpubChapPathName(9401, 1)));
            assertFalse(fragment.layoutCore.getBookProperty().bookHasToken());
            assertNull(fragment.layoutCore.getCurtPageBitmap());
        } finally {
            URL.URL_DRM_CHAP_TOKEN_DOWNLOAD = oldToken;
            URL.URL_CHAP_FEE = oldFee;
            server.stop(0);
            ChapterFeeRequester.getInstance().prepareOrder();
            ChapterFeeRequester.getInstance().setNeedsInsertRefresh(false);
            DBAdapter.getInstance().deleteBook(file.getAbsolutePath());
        }
    }
}
