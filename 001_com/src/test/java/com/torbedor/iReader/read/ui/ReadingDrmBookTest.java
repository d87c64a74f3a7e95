package com.torbedor.iReader.read.ui;

import static com.torbedor.iReader.read.ui.ReadingScreenTest.openFromShelf;
import static com.torbedor.iReader.read.ui.ReadingScreenTest.removeBook;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.drm.DrmKeyUtil;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.BASE64;
import com.torbedor.iReader.tools.FILE;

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
 * A store-sold EPUB (type 5, with its id) is protected: the engine lays it out only with the book's token, which it asks
 * the reader for. Without it nothing is shown and the reader asks the server for the whole book's token; a refusal keeps
 * none and shows the DRM dialog, a token given is kept where the reader's loader finds it, and the book then opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingDrmBookTest {
    private static final byte[] TOKEN = {1, 2, 3, 4, 5};
    private final List<String> asked = new CopyOnWriteArrayList<>();
    private String oldUrl;

    @Test
    public void protectedBookWithoutTokenShowsNothingAndAsksTheServer() throws Exception {
        HttpServer server = server("{\"code\":20708,\"msg\":\"no right\"}");
        File file = new File(PATH.getBookDir(), "reading-drm-locked.epub");
        FILE.delete(DrmKeyUtil.getKeyPath(9301));
        try {
            BookBrowserFragment fragment = openFromShelf(file, item(9301), book(9301));
            // The open's progress dialog goes once the server has refused (20708), and the DRM dialog tells why.
            for (int i = 0; i < 500 && (asked.isEmpty() || ShadowDialog.getLatestDialog() instanceof ProgressDialog); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                assertEquals(!(dialog instanceof ProgressDialog), dialog.isShowing());
            }
            assertEquals("no right", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            assertFalse(fragment.book.isLoaded());
            assertNull(fragment.layoutCore.getCurtPageBitmap());
            assertFalse(fragment.layoutCore.getBookProperty().bookHasToken());
            // The whole book's token was asked for (no chapter), once; the refusal kept none. What was asked is told when
            // not once.
            assertEquals(asked.toString(), 1, asked.size());
            assertTrue(asked.get(0), asked.get(0).startsWith("/zyuc/api/drm_token_download?") && asked.get(0).contains("bookId=9301"));
            assertFalse(asked.get(0), asked.get(0).contains("chapterId"));
            assertFalse(FILE.isExist(DrmKeyUtil.getKeyPath(9301)));
        } finally {
            stop(server);
            DBAdapter.getInstance().deleteBook(file.getAbsolutePath());
        }
    }

    @Test
    public void tokenTheServerGivesIsKeptAndTheBookThenOpens() throws Exception {
        HttpServer server = server("{\"code\":0,\"type\":2,\"vipCode\":\"\",\"body\":{\"token\":\"" + BASE64.encode(TOKEN) + "\"}}");
        File file = new File(PATH.getBookDir(), "reading-drm-open.epub");
        FILE.delete(DrmKeyUtil.getKeyPath(9302));
        BookItem item = item(9302);
        try {
            BookBrowserFragment locked = openFromShelf(file, item, book(9302));
            // Its bytes, not only the file: the token's thread creates it, then writes them.
            for (int i = 0; i < 500 && !java.util.Arrays.equals(TOKEN, FILE.readToByte(DrmKeyUtil.getKeyPath(9302))); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNull(locked.layoutCore.getCurtPageBitmap());
            // Kept where the reader's token loader (DrmTokenManager) and the EPUB's key path look.
            assertArrayEquals(TOKEN, FILE.readToByte(DrmKeyUtil.getKeyPath(9302)));

            DBAdapter.getInstance().deleteBook(file.getAbsolutePath());
            BookBrowserFragment fragment = openFromShelf(file, item(9302), book(9302));
            assertTrue(fragment.book.isLoaded());
            assertTrue(fragment.layoutCore.getBookProperty().bookHasToken());
            assertNotNull(fragment.layoutCore.getCurtPageBitmap());
            assertTrue(fragment.layoutCore.getPageContent().contains("受保护的文字。"));
            assertEquals(1, asked.size());
            removeBook(file, item);
        } finally {
            stop(server);
            FILE.delete(DrmKeyUtil.getKeyPath(9302));
            DBAdapter.getInstance().deleteBook(file.getAbsolutePath());
        }
    }

    /** The app's token server on this machine, answering every request with {@code answer}. */
    private HttpServer server(String answer) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            asked.add(ex.getRequestURI().getPath() + "?" + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        oldUrl = URL.URL_DRM_TOKEN_DOWNLOAD;
        URL.URL_DRM_TOKEN_DOWNLOAD = "http://127.0.0.1:" + server.getAddress().getPort() + "/zyuc/api/drm_token_download";
        return server;
    }

    private void stop(HttpServer server) {
        URL.URL_DRM_TOKEN_DOWNLOAD = oldUrl;
        server.stop(0);
    }

    private static BookItem item(int bookId) {
        // On the shelf as a local file; the reader takes the type from the book's properties.
        BookItem item = new BookItem();
        item.mType = 1;
        item.mBookID = bookId;
        return item;
    }

    /** The stand-in engine's form of a store EPUB: its properties line (id, type 5), then its text. */
    private static byte[] book(int bookId) {
        return ("#book " + bookId + " 5\n第1章 开始\n受保护的文字。\n").getBytes(StandardCharsets.UTF_8);
    }
}
