package com.torbedor.iReader.read.ui;

import static com.torbedor.iReader.read.ui.ReadingScreenTest.openFromShelf;
import static com.torbedor.iReader.read.ui.ReadingScreenTest.removeBook;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.fee.FeeManager;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.ui.presenter.BookBrowserPresenter;
import com.vellelor.iReaderFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The order page's buy command answered "sign in first" (50000): the login screen opens and nothing is bought. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ReadingHighlightTest.ShadowEmptyPicture.class)
public class ReadingOrderLoginTest {
    private final List<String> asked = new CopyOnWriteArrayList<>();

    @Test
    public void orderNeedingASignInOpensTheLoginScreen() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String uri = ex.getRequestURI().toString();
            asked.add(uri);
            String answer;
            if (uri.startsWith("/zyuc/api/order")) {
                answer = "{\"code\":50000}";
            } else {
                boolean paid = uri.contains("cid=2&");
                String buy = "api_command@@http://127.0.0.1:" + server.getAddress().getPort() + "/zyuc/api/order?cid=2";
                answer = "{\"code\":0,\"body\":{\"Charging\":{\"price\":" + (paid ? 10 : 0) + ",\"feeType\":" + (paid ? 1 : 0) + "},"
                        + "\"DownloadInfo\":{\"bookId\":8006,\"chapterId\":" + (paid ? 2 : 1) + ",\"feeUnit\":20},\"LockInfo\":{\"type\":1},"
                        + "\"tplInfo\":{\"autoBuy\":true,\"amount\":\"10\",\"buttons\":[{\"type\":\"api_command\",\"name\":\"buy\","
                        + "\"url\":\"" + buy + "\",\"detailType\":\"subscribe\"}]}}}";
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        String oldFee = URL.URL_CHAP_FEE;
        URL.URL_CHAP_FEE = "http://127.0.0.1:" + server.getAddress().getPort() + "/zyuc/api/chap_fee";
        // The reader is signed out; the device's account stays.
        String device = Account.getInstance().getUserName();
        Account.getInstance().setAccountInfo("", "", null, device, null, "", "", "");
        File file = new File(PATH.getBookDir(), "order-login.txt");
        BookItem item = new BookItem();
        item.mType = 24;
        item.mBookID = 8006;
        try {
            BookBrowserFragment fragment = openFromShelf(file, item, "第1章 开始\n免费的文字。\n第2章 付费\n".getBytes(StandardCharsets.UTF_8));
            fragment.layoutCore.onNextPage(0, 0);
            ReadOrderView order = null;
            for (int i = 0; i < 500 && order == null; i++) {
                Thread.sleep(20);
                idle();
                order = find(fragment.getView());
            }
            assertNotNull(order);
            while (shadowOf(fragment.getActivity()).getNextStartedActivity() != null) {
                // earlier screens are not this test's
            }

            Thread.sleep(600);
            order.findViewById(R.ResourceIds.Id_button_top).performClick();
            Intent login = null;
            for (int i = 0; i < 500 && login == null; i++) {
                Thread.sleep(20);
                idle();
                login = shadowOf(fragment.getActivity()).getNextStartedActivity();
            }
            assertNotNull(login);
            assertEquals("com.dorvadex.account.Login.ui.LoginActivity", login.getComponent().getClassName());
            assertEquals(1, asked.stream().filter(u -> u.startsWith("/zyuc/api/order?cid=2")).count());
            assertFalse(FeeManager.isAutoBuyBook(8006));
            assertFalse(fragment.getActivity().isFinishing());
            removeBook(file, item);
        } finally {
            URL.URL_CHAP_FEE = oldFee;
            server.stop(0);
            BookBrowserPresenter.readOrderCache.clear();
            FeeManager.getInstance().setFeeType(2, 0);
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
