package com.torbedor.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.DB.TaskDatabase;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.Util;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The connectivity receiver the Application registers: a network that comes back (none to some) uploads the read
 * time TaskMgr kept; a change between two networks does not.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkBackUploadTest {
    private HttpServer server;
    private String oldReport;
    private final LinkedBlockingQueue<String> uploads = new LinkedBlockingQueue<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/zyuc/api/read_time_report", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            uploads.add(out.toString("UTF-8"));
            byte[] body = "{\"code\":0}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        oldReport = URL.URL_READ_TIME_REPORT;
        URL.URL_READ_TIME_REPORT = "http://localhost:" + server.getAddress().getPort() + "/zyuc/api/read_time_report";
        Account.getInstance().setAccountInfo("n", "", null, "reader2", "", "", "", "");
        // The task database outlives a test in this JVM: what other tests kept goes first.
        TaskDatabase.getInstance().clearBefore(new java.util.Date(System.currentTimeMillis() + 86_400_000L));
    }

    @After
    public void stopServer() {
        URL.URL_READ_TIME_REPORT = oldReport;
        server.stop(0);
    }

    private static void send(Application app, int type) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(info);
        Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        intent.putExtra("networkInfo", info);
        app.sendBroadcast(intent);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aNetworkComingBackUploadsTheKeptReadTime() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TaskMgr.getInstance().addReadTask("12", "Book", 90, "acct");
        for (int i = 0; i < 500 && TaskDatabase.getInstance().queryReadTasks("reader2").length() == 0; i++) Thread.sleep(20);

        // Wi-Fi to mobile data is a change, not a return: the kept time waits.
        DeviceInfor.setNetType(Device.NET_WIFI);
        send(app, ConnectivityManager.TYPE_MOBILE);
        assertEquals(Device.NET_MOBILE, DeviceInfor.getLastNetType(app));
        assertNull(uploads.poll(2, TimeUnit.SECONDS));

        DeviceInfor.setNetType(Device.NET_NONE);
        send(app, ConnectivityManager.TYPE_WIFI);
        String sent = uploads.poll(10, TimeUnit.SECONDS);
        assertNotNull(sent);
        JSONObject params = new JSONObject(Util.encrypt(sent));
        assertEquals("reader2", params.getString("usr"));
        assertEquals("12", new JSONObject(params.getString("data")).getJSONArray("read").getJSONObject(0).getString("bookId"));
        // Uploaded: the kept time goes.
        for (int i = 0; i < 250 && TaskDatabase.getInstance().queryReadTasks("reader2").length() > 0; i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, TaskDatabase.getInstance().queryReadTasks("reader2").length());
    }
}
