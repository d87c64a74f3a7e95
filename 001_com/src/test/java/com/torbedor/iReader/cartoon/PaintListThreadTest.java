package com.torbedor.iReader.cartoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.FILE;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/** A cartoon's paint list: fetched from the server (on this machine), kept, and later fetched on from its last paint. */
@RunWith(RobolectricTestRunner.class)
public class PaintListThreadTest {
    private HttpServer server;
    private final String oldUpdate = URL.URL_CARTOON_CHAPLIST_UPDATE;
    private final LinkedBlockingQueue<String> queries = new LinkedBlockingQueue<>();
    private volatile String answer;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            queries.add(exchange.getRequestURI().getQuery());
            byte[] body = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        URL.URL_CARTOON_CHAPLIST_UPDATE = "http://localhost:" + server.getAddress().getPort() + "/zyuc/api/cartoon_chaplist_update";
        PATH.init();
    }

    @After
    public void stopServer() {
        server.stop(0);
        URL.URL_CARTOON_CHAPLIST_UPDATE = oldUpdate;
    }

    private static String list(int version, int... ids) {
        StringBuilder chapters = new StringBuilder();
        for (int id : ids) {
            chapters.append(chapters.length() == 0 ? "" : ",").append("{\"id\":").append(id).append(",\"chapterName\":\"p").append(id).append("\",\"size\":100}");
        }
        return "{\"attr\":{\"bookId\":\"7\",\"bookName\":\"Cats\",\"version\":" + version + "},\"freecp\":[1],\"chapters\":[" + chapters + "]}";
    }

    private List<Object[]> run(boolean offline) throws Exception {
        final List<Object[]> results = new ArrayList<>();
        PaintListThread thread = new PaintListThread(new PaintListThread.ListRequest(offline, false, "7"));
        thread.setListener((status, paints, msg) -> {
            synchronized (results) {
                results.add(new Object[]{status, paints});
            }
        });
        thread.start();
        for (int i = 0; i < 200; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            synchronized (results) {
                if (!results.isEmpty() && (Integer) results.get(results.size() - 1)[0] == 4) break;
            }
            Thread.sleep(50);
        }
        return results;
    }

    @Test
    public void fetchesKeepsAndFetchesOnFromTheLastPaint() throws Exception {
        FILE.delete(PATH.getPaintListPath("7"));
        answer = list(2, 1, 2);
        List<Object[]> first = run(false);
        ParserPaints paints = (ParserPaints) first.get(first.size() - 1)[1];
        assertEquals(4, first.get(first.size() - 1)[0]);
        assertEquals(2, paints.getSize());
        assertTrue(paints.getPaints().get(0).isFree);
        assertEquals("Cats", paints.getPaints().get(1).getBookName());
        assertTrue(queries.poll().startsWith("bid=7&sid=1&vs=0"));

        // the kept list answers first; an update asks only for what comes after paint 2 and joins it on
        answer = list(2, 3);
        List<Object[]> second = run(true);
        assertEquals(3, second.get(0)[0]);
        assertEquals(2, ((ParserPaints) second.get(0)[1]).getSize());
        assertTrue(queries.poll().startsWith("bid=7&sid=3&vs=2"));
        ParserPaints joined = (ParserPaints) second.get(second.size() - 1)[1];
        assertEquals(3, joined.getSize());
        assertEquals(3, CartoonFileUtil.parsePaints(CartoonFileUtil.readFile(PATH.getPaintListPath("7"))).getSize());
    }

    @Test
    public void aKeptListWithoutPaintsIsFetchedAgain() throws Exception {
        FILE.createDirWithFile(PATH.getPaintListPath("7"));
        FILE.writeFile(list(2).getBytes("UTF-8"), PATH.getPaintListPath("7"));
        answer = list(2, 1, 2);
        List<Object[]> results = run(false);
        assertFalse(results.isEmpty());
        assertEquals(4, results.get(results.size() - 1)[0]);
        assertEquals(2, ((ParserPaints) results.get(results.size() - 1)[1]).getSize());
    }
}
