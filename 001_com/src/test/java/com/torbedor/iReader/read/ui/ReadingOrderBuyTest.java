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
import com.torbedor.iReader.core.ebk3.CloudDownloadManager;
import com.torbedor.iReader.core.fee.FeeManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.history.model.ReadHistoryModel;
import com.torbedor.iReader.ui.presenter.BookBrowserPresenter;
import com.vellelor.iReaderFree.R;

import db.ChapterFeeRequester;
import readhistory.ReadHistoryDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The order page's buy button sends the order's command to the server; a refused order changes nothing, an accepted one
 * turns on auto-buy for the book as the order page had it ticked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ReadingHighlightTest.ShadowEmptyPicture.class)
public class ReadingOrderBuyTest {
    private final List<String> asked = new CopyOnWriteArrayList<>();
    private volatile boolean accept;

    @Test
    public void acceptedOrderTurnsOnAutoBuyAsTicked() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:%d";
        server.createContext("/", ex -> {
            String uri = ex.getRequestURI().toString();
            String answer;
            if (uri.startsWith("/zyuc/api/order")) {
                answer = "{\"code\":" + (accept ? 0 : 1) + "}";
            } else {
                // Chapter 2 is priced; its order page has auto-buy ticked and one button, the buy command.
                boolean paid = uri.contains("cid=2&");
                String buy = "api_command@@" + String.format(base, server.getAddress().getPort()) + "/zyuc/api/order?cid=2";
                answer = "{\"code\":0,\"body\":{\"Charging\":{\"price\":" + (paid ? 10 : 0) + ",\"feeType\":" + (paid ? 1 : 0) + "},"
                        + "\"DownloadInfo\":{\"bookId\":8003,\"chapterId\":" + (paid ? 2 : 1) + ",\"feeUnit\":20},\"LockInfo\":{\"type\":1},"
                        + "\"tplInfo\":{\"autoBuy\":true,\"amount\":\"10\",\"buttons\":[{\"type\":\"api_command\",\"name\":\"buy\","
                        + "\"url\":\"" + buy + "\",\"detailType\":\"subscribe\"}]}}}";
            }
            // Kept once its answer is fixed: the test changes accept after it sees the order.
            asked.add(uri);
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        String oldFee = URL.URL_CHAP_FEE;
        URL.URL_CHAP_FEE = String.format(base, server.getAddress().getPort()) + "/zyuc/api/chap_fee";

        PluginRely.setAllowPrivacyAndAgreement(true);
        CloudDownloadManager.getInstance().setNeedsFinish(false);
        File file = new File(PATH.getBookDir(), "order-buy.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("第1章 开始\n免费的文字。\n第2章 付费\n".getBytes("UTF-8"));
        }
        BookItem item = new BookItem();
        item.mFile = file.getAbsolutePath();
        item.mName = "order-buy";
        item.mType = 24;
        item.mBookID = 8003;
        DBAdapter.getInstance().insertBook(item);
        try {
            Intent open = new Intent().putExtra(Activity_BookBrowser_TXT.KEY_BOOK_PATH, file.getAbsolutePath());
            BookBrowserFragment fragment = Robolectric.buildActivity(Activity_BookBrowser_TXT.class, open).setup().get().getReadDelegate();
            idle();
            fragment.layoutCore.onNextPage(0, 0);
            ReadOrderView order = order(fragment);
            View buy = order.findViewById(R.ResourceIds.Id_button_top);
            assertEquals("buy", ((android.widget.TextView) buy).getText().toString());

            // Refused: auto-buy stays off.
            tap(buy, 1);
            assertFalse(FeeManager.isAutoBuyBook(8003));

            // Accepted with the box unticked: auto-buy stays off.
            Thread.sleep(600);
            order.findViewById(R.ResourceIds.Id_auto_buy_tv).performClick();
            accept = true;
            tap(buy, 2);
            assertFalse(FeeManager.isAutoBuyBook(8003));

            // Ticked again and accepted: auto-buy is on for the book, as the order page had it.
            order = order(fragment);
            Thread.sleep(600);
            order.findViewById(R.ResourceIds.Id_auto_buy_tv).performClick();
            tap(order.findViewById(R.ResourceIds.Id_button_top), 3);
            for (int i = 0; i < 500 && !FeeManager.isAutoBuyBook(8003); i++) {
                Thread.sleep(20);
                idle();
            }
            assertTrue(FeeManager.isAutoBuyBook(8003));
            assertEquals(1, fragment.book.getBookItem().mAutoOrder);
        } finally {
            URL.URL_CHAP_FEE = oldFee;
            server.stop(0);
            FeeManager.saveAutoBuy(8003, false);
            FeeManager.getInstance().setAutoBuy(8003, false);
            BookBrowserPresenter.readOrderCache.clear();
            FeeManager.getInstance().setFeeType(2, 0);
            // An accepted order asks for the chapter again, which this server does not sell: its order waits.
            ChapterFeeRequester.getInstance().prepareOrder();
            ChapterFeeRequester.getInstance().setNeedsInsertRefresh(false);
            ReadHistoryModel read = ReadHistoryDbHelper.getInstance().queryByBookId(String.valueOf(item.mBookID));
            if (read != null) ReadHistoryDbHelper.getInstance().deleteByUniqueId(read.makeUniqueId());
            DBAdapter.getInstance().deleteBook(file.getAbsolutePath());
        }
    }

    /** Taps the button past the quick-click guard and waits until the server has had the {@code n}th order and its answer is taken. */
    private void tap(View button, int n) throws Exception {
        Thread.sleep(600);
        button.performClick();
        for (int i = 0; i < 500 && asked.stream().filter(u -> u.startsWith("/zyuc/api/order")).count() < n; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(n, asked.stream().filter(u -> u.startsWith("/zyuc/api/order?cid=2")).count());
        Thread.sleep(200);
        idle();
    }

    /** Waits for the reader's order page. */
    static ReadOrderView order(BookBrowserFragment fragment) throws Exception {
        ReadOrderView order = null;
        for (int i = 0; i < 500 && order == null; i++) {
            Thread.sleep(20);
            idle();
            order = find(fragment.getView());
        }
        assertNotNull(order);
        return order;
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
