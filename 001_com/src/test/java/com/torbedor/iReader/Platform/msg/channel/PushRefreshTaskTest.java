package com.torbedor.iReader.Platform.msg.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.app.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The message channel's refresh against the task server on this machine: the tasks the server sends run and hand
 * their data on; a later refresh asks for the kept tasks with their versions, and a repeated version runs nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class PushRefreshTaskTest {
    private HttpServer server;
    private String oldUrl;
    private final LinkedBlockingQueue<String> requests = new LinkedBlockingQueue<>();
    private final LinkedBlockingQueue<String> handedOn = new LinkedBlockingQueue<>();
    private volatile String reply;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/msgtask", ex -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = ex.getRequestBody()) {
                in.transferTo(body);
            }
            requests.add(body.toString("UTF-8"));
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        oldUrl = URL.URL_INIT_MSG_TASK;
        URL.URL_INIT_MSG_TASK = "http://127.0.0.1:" + server.getAddress().getPort() + "/msgtask";
        TaskReporter.getInstance().setLoaded(false);
        TaskReporter.getInstance().setListener(TaskIds.TASK_PLUGIN_VERSIONS, (taskId, version, data) -> handedOn.add(version + ":" + data));
    }

    @After
    public void stopServer() {
        URL.URL_INIT_MSG_TASK = oldUrl;
        TaskReporter.getInstance().setListener(TaskIds.TASK_PLUGIN_VERSIONS, null);
        server.stop(0);
    }

    private ScheduledTask last;

    private String refresh() throws InterruptedException {
        // A run still going (it hands its data on before it ends) drops this one.
        for (int i = 0; i < 400 && last != null && last.getLock().isLocked(); i++) {
            Thread.sleep(25);
        }
        last = new PushRefreshTask(1, "u1");
        TaskReporter.getInstance().schedule(last);
        String request = requests.poll(10, TimeUnit.SECONDS);
        assertNotNull(request);
        return request;
    }

    @Test
    public void tasksFromTheServerRunAndAKeptVersionIsNotRunAgain() throws Exception {
        reply = "{\"data\":[{\"task\":26,\"interval\":3600,\"version\":\"3\",\"flag\":\"Y\",\"preTime\":0,\"data\":\"plugins\"}]}";
        String first = refresh();
        assertTrue(first, first.startsWith("tasks=26&versions=0"));
        assertTrue(first, first.endsWith("&oldUsr=u1"));
        assertEquals("3:plugins", handedOn.poll(10, TimeUnit.SECONDS));
        assertTrue(TaskReporter.getInstance().isBusy());
        assertTrue(TaskStore.getInstance().readState("26").contains("\"version\":\"3\""));
        // the next run asks for it, not due for an hour, as a forced task with the version kept
        TaskReporter.getInstance().setLoaded(false);
        String second = refresh();
        assertTrue(second, second.startsWith("tasks=26,26&versions=3,0"));
        // the plugin versions task carries the plugins the app has
        assertTrue(second, second.contains("&data="));
        // the same version again: the kept state goes and nothing runs
        for (int i = 0; i < 100 && !TaskStore.getInstance().readState("26").isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals("", TaskStore.getInstance().readState("26"));
        assertNull(handedOn.poll(300, TimeUnit.MILLISECONDS));
    }
}
