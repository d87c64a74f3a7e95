package com.torbedor.iReader.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.read.Book.BookItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The daily fetch of the books' extra info: once a day, only for books that have none, kept in the extra table. */
@RunWith(RobolectricTestRunner.class)
public class SyncIntentServiceTest {
    private HttpServer server;
    private final LinkedBlockingQueue<String> asked = new LinkedBlockingQueue<>();
    private String oldUrl;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String bids = exchange.getRequestURI().getQuery().replaceAll(".*bids=([^&]*).*", "$1");
            StringBuilder body = new StringBuilder("{\"code\":0,\"body\":[");
            for (String id : bids.split(",")) {
                if (body.charAt(body.length() - 1) == '}') body.append(',');
                body.append("{\"bookId\":").append(id).append(",\"tag\":\"t").append(id).append("\"}");
            }
            byte[] out = body.append("]}").toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
            asked.add(bids);
        });
        server.start();
        oldUrl = URL.URL_BOOKS_EXTRA_INFO;
        URL.URL_BOOKS_EXTRA_INFO = "http://127.0.0.1:" + server.getAddress().getPort() + "/extra";
        Account.getInstance().setAccountInfo("reader", "", null, "u100", "1", "session-1", "token-1", "");
    }

    @After
    public void stopServer() {
        server.stop(0);
        URL.URL_BOOKS_EXTRA_INFO = oldUrl;
    }

    private static void book(int id) {
        BookItem item = new BookItem("/sdcard/books/" + id + ".epub");
        item.mBookID = id;
        DBAdapter.getInstance().insertBook(item);
    }

    @Test
    public void onceADayOnlyTheBooksWithoutExtraInfoAreAsked() throws Exception {
        book(70011);
        book(70012);
        new SyncIntentService().syncExtraInfoDaily();
        // every kept book without extra info (other tests' books may be kept already)
        assertTrue(java.util.Arrays.asList(asked.poll(40, TimeUnit.SECONDS).split(",")).containsAll(java.util.Arrays.asList("70011", "70012")));
        for (int i = 0; i < 200 && !DBAdapter.getInstance().getAllExtraBookid().containsAll(java.util.Arrays.asList(70011, 70012)); i++) Thread.sleep(50);
        assertTrue(DBAdapter.getInstance().getAllExtraBookid().containsAll(java.util.Arrays.asList(70011, 70012)));

        // the same day: nothing is asked again
        book(70013);
        new SyncIntentService().syncExtraInfoDaily();
        assertEquals(null, asked.poll(300, TimeUnit.MILLISECONDS));
        // another day: only the new book is asked
        SPHelper.getInstance().setString("book_extra_time", "2000-01-01");
        new SyncIntentService().syncExtraInfoDaily();
        assertEquals("70013", asked.poll(40, TimeUnit.SECONDS));
        assertEquals(null, asked.poll(200, TimeUnit.MILLISECONDS));
    }
}
