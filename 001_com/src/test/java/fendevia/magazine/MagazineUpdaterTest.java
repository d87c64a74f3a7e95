package fendevia.magazine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.DB.SPHelper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The magazine updater against a magazine server on this machine: the issue list it downloads is kept, a later
 * list of the same edition is added to it, a higher list version replaces it.
 */
@RunWith(RobolectricTestRunner.class)
public class MagazineUpdaterTest {
    private HttpServer server;
    private final List<String> queries = new ArrayList<>();
    private volatile String reply;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/magazine", ex -> {
            queries.add(ex.getRequestURI().getQuery());
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        SPHelper.getInstance().setString(BookshelfBookItem.KEY_MAGAZINE_BASE_URL,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/magazine");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static String list(int vs, String... issues) {
        StringBuilder sb = new StringBuilder("<result><code>0</code><vs>" + vs + "</vs><newest><vid>"
                + issues[issues.length - 1] + "</vid><dt>d</dt></newest><data>");
        for (String vid : issues) {
            sb.append("<bk><bid>12</bid><name>No.").append(vid).append("</name><vid>").append(vid).append("</vid></bk>");
        }
        return sb.append("</data></result>").toString();
    }

    private Object[] update(MagazineUpdater updater, int vid) throws InterruptedException {
        LinkedBlockingQueue<Object[]> results = new LinkedBlockingQueue<>();
        updater.setUpdateListener((code, id, latest, chapList, isCache, msg, isNewVersion) ->
                results.add(new Object[] {code, latest.vid, chapList.size(), isNewVersion}));
        updater.checkUpdate(12, vid);
        Object[] result = results.poll(10, TimeUnit.SECONDS);
        assertTrue(result != null);
        return result;
    }

    private static List<String> kept(MagazineUpdater updater) {
        List<String> vids = new ArrayList<>();
        for (MagazineItem item : updater.loadChapList(12).items) vids.add(item.vid);
        return vids;
    }

    @Test
    public void keepsMergesAndReplacesTheIssueList() throws Exception {
        MagazineUpdater updater = new MagazineUpdater();
        reply = list(1, "1", "2");
        assertEquals("[0, 2, 2, true]", java.util.Arrays.toString(update(updater, 5)));
        // No list was kept yet, so the edition asked for is 0.
        assertTrue(queries.get(0), queries.get(0).startsWith("dt=xml&m_id=12&v_id=0&vs=0"));
        assertEquals("[1, 2]", kept(updater).toString());

        reply = list(1, "3");
        assertEquals("[0, 3, 1, false]", java.util.Arrays.toString(update(updater, 2)));
        assertTrue(queries.get(1), queries.get(1).startsWith("dt=xml&m_id=12&v_id=2&vs=1"));
        assertEquals("[1, 2, 3]", kept(updater).toString());

        reply = list(2, "7");
        assertEquals("[0, 7, 1, true]", java.util.Arrays.toString(update(updater, 3)));
        assertEquals("[7]", kept(updater).toString());
    }

    @Test
    public void aListOfTheKeptEditionIsAddedToIt() throws Exception {
        MagazineUpdater updater = new MagazineUpdater();
        reply = list(1, "1").replace("<vs>", "<ver>e1</ver><vs>");
        update(updater, 5);
        reply = list(1, "2").replace("<vs>", "<ver>e1</ver><vs>");
        assertEquals("[0, 2, 1, false]", java.util.Arrays.toString(update(updater, 1)));
        assertEquals("[1, 2]", kept(updater).toString());
    }
}
