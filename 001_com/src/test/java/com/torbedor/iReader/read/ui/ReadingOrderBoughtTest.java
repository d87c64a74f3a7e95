package com.torbedor.iReader.read.ui;

import static com.torbedor.iReader.read.ui.ReadingScreenTest.idle;
import static com.torbedor.iReader.read.ui.ReadingScreenTest.openFromShelf;
import static com.torbedor.iReader.read.ui.ReadingScreenTest.removeBook;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.fee.FeeManager;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.BASE64;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.ui.presenter.BookBrowserPresenter;
import com.vellelor.iReaderFree.R;

import db.ChapterFeeRequester;
import sudu.task.DrmTokenTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * An online book's (type 24) unbought chapter 2, tapped on the shelf and turned to: its order page shows the price, and
 * its buy, once the server took it, has the chapter asked for again, fetched with its DRM token and opened.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ReadingHighlightTest.ShadowEmptyPicture.class)
public class ReadingOrderBoughtTest {
    private static final int BOOK = 8031;
    private final File file = new File(PATH.getBookDir(), "order-bought.txt");
    private final BookItem item = new BookItem();
    private volatile boolean bought;
    private HttpServer server;
    private String oldFee, oldToken;

    @Before
    public void serve() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:";
        server.createContext("/", ex -> {
            String uri = ex.getRequestURI().toString();
            String host = base + server.getAddress().getPort();
            String answer;
            if (uri.startsWith("/zyuc/api/order")) {
                bought = true;
                answer = "{\"code\":0}";
            } else if (uri.startsWith("/zyuc/api/drm_chap_token_download")) {
                answer = "{\"code\":0,\"body\":{\"2\":{\"token\":\"" + BASE64.encode(new byte[]{7, 7}) + "\"}}}";
            } else if (uri.startsWith("/chapter2")) {
                answer = "买下的文字。\n";
            } else if (!uri.contains("cid=2&")) {
                answer = "{\"code\":0,\"body\":{\"Charging\":{\"price\":0,\"feeType\":0},\"DownloadInfo\":{\"bookId\":" + BOOK + ",\"chapterId\":1,\"feeUnit\":20}}}";
            } else if (bought) {
                // Bought: the order carries the chapter's download.
                answer = "{\"code\":0,\"body\":{\"Charging\":{\"price\":0,\"feeType\":0},\"DownloadInfo\":{\"bookId\":" + BOOK
                        + ",\"chapterId\":2,\"feeUnit\":20,\"downloadUrl\":\"" + host + "/chapter2\"}}}";
            } else {
                // Priced at 10, with one button: the buy command.
                answer = "{\"code\":0,\"body\":{\"Charging\":{\"price\":10,\"feeType\":1},\"DownloadInfo\":{\"bookId\":" + BOOK
                        + ",\"chapterId\":2,\"feeUnit\":20},\"LockInfo\":{\"type\":1},\"tplInfo\":{\"autoBuy\":false,\"amount\":\"10\","
                        + "\"buttons\":[{\"type\":\"api_command\",\"name\":\"buy\",\"url\":\"api_command@@" + host + "/zyuc/api/order?cid=2\","
                        + "\"detailType\":\"subscribe\"}]}}}";
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        oldFee = URL.URL_CHAP_FEE;
        oldToken = URL.URL_DRM_CHAP_TOKEN_DOWNLOAD;
        URL.URL_CHAP_FEE = base + server.getAddress().getPort() + "/zyuc/api/chap_fee";
        URL.URL_DRM_CHAP_TOKEN_DOWNLOAD = base + server.getAddress().getPort() + "/zyuc/api/drm_chap_token_download";
        FILE.delete(PATH.getSerializedEpubChapPathName(BOOK, 2));
        item.mType = 24;
        item.mBookID = BOOK;
    }

    @After
    public void stop() {
        URL.URL_CHAP_FEE = oldFee;
        URL.URL_DRM_CHAP_TOKEN_DOWNLOAD = oldToken;
        server.stop(0);
        BookBrowserPresenter.readOrderCache.clear();
        FeeManager.getInstance().setFeeType(2, 0);
        ChapterFeeRequester.getInstance().prepareOrder();
        ChapterFeeRequester.getInstance().setNeedsInsertRefresh(false);
        FILE.delete(PATH.getSerializedEpubChapPathName(BOOK, 2));
        removeBook(file, item);
    }

    @Test
    public void orderPageShowsThePrice() throws Exception {
        ReadOrderView order = orderPage();
        String amount = ((TextView) order.findViewById(R.ResourceIds.Id_amount_tv)).getText().toString();
        assertTrue(amount, amount.contains("10"));
    }

    @Test
    public void boughtChapterIsFetchedAndOpens() throws Exception {
        BookBrowserFragment fragment = openBook();
        ReadOrderView order = orderPage(fragment);
        // Past the quick-click guard.
        Thread.sleep(600);
        order.findViewById(R.ResourceIds.Id_button_top).performClick();
        for (int i = 0; i < 500 && fragment.layoutCore.isHtmlFeePageCur(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(bought);
        assertNotNull(DrmTokenTask.getDrmTokenBytes(BOOK, 2, null));
        assertFalse(fragment.layoutCore.isHtmlFeePageCur());
        assertEquals(1, fragment.layoutCore.getChapIndexCur());
        String page = fragment.layoutCore.getPageContent();
        assertTrue(page, page.contains("买下的文字。"));
    }

    private BookBrowserFragment openBook() throws Exception {
        return openFromShelf(file, item, ("#book " + BOOK + " 24\n第1章 开始\n免费的文字。\n第2章 付费\n").getBytes(StandardCharsets.UTF_8));
    }

    private ReadOrderView orderPage() throws Exception {
        return orderPage(openBook());
    }

    /** Turns to chapter 2 and waits for its order page. */
    private static ReadOrderView orderPage(BookBrowserFragment fragment) throws Exception {
        fragment.layoutCore.onNextPage(0, 0);
        return ReadingOrderBuyTest.order(fragment);
    }
}
