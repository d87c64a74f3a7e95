package com.torbedor.iReader.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.DB.TaskDatabase;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.Util;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Read time and feature use kept by TaskMgr (started by the Application) and uploaded to the server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class TaskMgrTest {
    private HttpServer server;
    private final String oldReport = URL.URL_READ_TIME_REPORT;
    private final LinkedBlockingQueue<String> bodies = new LinkedBlockingQueue<>();
    private volatile String answer = "{\"code\":0}";

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            bodies.add(out.toString("UTF-8"));
            byte[] body = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        URL.URL_READ_TIME_REPORT = "http://localhost:" + server.getAddress().getPort() + "/zyuc/api/read_time_report";
        Account.getInstance().setAccountInfo("n", "", null, "reader1", "", "", "", "");
        // The task database outlives a test in this JVM: what other tests kept (read time, feature bits) goes first.
        TaskDatabase.getInstance().clearBefore(new java.util.Date(System.currentTimeMillis() + 86_400_000L));
    }

    @After
    public void stopServer() {
        server.stop(0);
        URL.URL_READ_TIME_REPORT = oldReport;
    }

    private JSONArray readTasks() throws Exception {
        return TaskDatabase.getInstance().queryReadTasks("reader1");
    }

    @Test
    public void readTimeIsKeptThenUploadedAndCleared() throws Exception {
        TaskMgr.getInstance().addReadTask("11", "Book", 120, "acct");
        for (int i = 0; i < 500 && readTasks().length() == 0; i++) Thread.sleep(20);
        TaskMgr.getInstance().addReadTask("11", "Book", 30, "acct");
        for (int i = 0; i < 500 && (readTasks().length() == 0 || readTasks().getJSONObject(0).getInt("readTime") < 150); i++) Thread.sleep(20);
        // The second read adds to the day's total of the book.
        assertEquals(1, readTasks().length());
        assertEquals(150, readTasks().getJSONObject(0).getInt("readTime"));
        TaskMgr.getInstance().addFeatureTask(17);
        assertEquals(1L << 16, TaskDatabase.getInstance().queryFeatureTasks().getJSONObject(0).getLong("feature1"));

        // A refused upload keeps what was recorded.
        answer = "{\"code\":1}";
        TaskMgr.getInstance().uploadTasks();
        String sent = bodies.poll(10, TimeUnit.SECONDS);
        JSONObject params = new JSONObject(Util.encrypt(sent));
        assertEquals("reader1", params.getString("usr"));
        JSONObject data = new JSONObject(params.getString("data"));
        assertEquals("11", data.getJSONArray("read").getJSONObject(0).getString("bookId"));
        // Until the refused upload ended (its answer read): only then can the next one start.
        for (int i = 0; i < 500 && ReflectionHelpers.<Boolean>getField(TaskMgr.getInstance(), "uploading"); i++) Thread.sleep(20);
        assertEquals(1, readTasks().length());

        // What another reader kept yesterday is not in this upload: the accepted upload drops the days before today.
        TaskDatabase.getInstance().insertReadTask(new ReadTask(new java.util.Date(System.currentTimeMillis() - 86_400_000L),
                "other", "12", "acct", "Old", 60));
        answer = "{\"code\":0}";
        TaskMgr.getInstance().uploadTasks();
        assertTrue(bodies.poll(10, TimeUnit.SECONDS) != null);
        for (int i = 0; i < 500 && readTasks().length() > 0; i++) Thread.sleep(20);
        assertEquals(0, readTasks().length());
        assertEquals(0, TaskDatabase.getInstance().queryFeatureTasks().length());
        assertEquals(0, TaskDatabase.getInstance().queryReadTasks("other").length());
    }
}
