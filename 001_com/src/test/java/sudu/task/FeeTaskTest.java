package sudu.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import db.BookCacheManager;

/** A chapter order page asked for on the app's server (on this machine): its answer ends the task once; an error fails it. */
@RunWith(RobolectricTestRunner.class)
public class FeeTaskTest {
    private HttpServer server;
    private String base;
    private final LinkedBlockingQueue<Object[]> results = new LinkedBlockingQueue<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/order", ex -> {
            boolean refused = ex.getRequestURI().getQuery().contains("bid=13");
            byte[] body = "{\"code\":0,\"order\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(refused ? 500 : 200, refused ? -1 : body.length);
            try (OutputStream out = ex.getResponseBody()) {
                if (!refused) out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private Object[] run(FeeTask task) throws InterruptedException {
        BookCacheManager.getInstance().submit(task, (t, ok, data) -> results.add(new Object[]{ok, data}));
        // the result comes on the main thread
        Object[] result = null;
        for (int i = 0; i < 400 && result == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            result = results.poll(50, TimeUnit.MILLISECONDS);
        }
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("the result comes once", results.poll());
        return result;
    }

    @Test
    public void orderAnswerEndsTheTaskOnceAndAnErrorFailsIt() throws Exception {
        Object[] result = run(new FeeTask(base + "/order?bid=12&cid=3"));
        assertEquals(true, result[0]);
        assertEquals("{\"code\":0,\"order\":\"ok\"}", result[1]);

        result = run(new FeeTask(base + "/order?bid=13&cid=3"));
        assertEquals(false, result[0]);
    }
}
