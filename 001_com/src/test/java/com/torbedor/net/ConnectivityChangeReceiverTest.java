package com.torbedor.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.DB.TaskDatabase;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.download.logic.BatchDownloaderManager;
import com.torbedor.iReader.fileDownload.FileDownloadInfor;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.Util;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The connectivity broadcast through the receiver the Application registers. */
@RunWith(RobolectricTestRunner.class)
public class ConnectivityChangeReceiverTest {
    private static final byte[] AUDIO = "chapter-audio".getBytes();
    private HttpServer server;
    private String oldUrl;
    private String oldReport;
    private final LinkedBlockingQueue<String> uploads = new LinkedBlockingQueue<>();
    private volatile boolean serving;
    private final List<String> changes = new CopyOnWriteArrayList<>();
    private final PluginRely.OnDownloadStateChangedListener observer = new PluginRely.OnDownloadStateChangedListener() {
        public void onStart(int type, int chapterId) { changes.add("start"); }
        public void onWait(int type, int chapterId) { changes.add("wait"); }
        public void onProgressChanged(int type, int chapterId, int percent) { }
        public void onStop(int type, int chapterId) { changes.add("stop"); }
        public void onCompleted(int type, int chapterId) { changes.add("done"); }
        public void onError(int type, int chapterId, Exception e) { changes.add("error"); }
        public void onCancelFee(int type, int chapterId) { }
    };

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(serving ? 200 : 503, serving ? AUDIO.length : -1);
            if (serving) exchange.getResponseBody().write(AUDIO);
            exchange.close();
        });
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
        oldUrl = URL.URL_VOICE_CHAPTER_DOWNLOAD;
        URL.URL_VOICE_CHAPTER_DOWNLOAD = "http://localhost:" + server.getAddress().getPort() + "/zyuc/api/voice_chap_download";
        BatchDownloaderManager.instance().addDownloadObserver(observer);
    }

    @After
    public void stopServer() {
        BatchDownloaderManager.instance().removeDownloadObserver(observer);
        BatchDownloaderManager.instance().clearAllRunningTasks();
        URL.URL_VOICE_CHAPTER_DOWNLOAD = oldUrl;
        URL.URL_READ_TIME_REPORT = oldReport;
        server.stop(0);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static Intent connectivity(int type) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        // The system's active network is the one the broadcast tells of.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(info);
        Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        intent.putExtra("networkInfo", info);
        return intent;
    }

    private static List<Intent> netChanges(Application app) {
        List<Intent> found = new java.util.ArrayList<>();
        for (Intent it : Shadows.shadowOf(app).getBroadcastIntents()) {
            if ("com.torbedor.iReader.net.change".equals(it.getAction())) found.add(it);
        }
        return found;
    }

    @Test
    public void broadcastRestartsFailedDownloads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BatchDownloaderManager.instance().restartDownloadWithCheckNetwork(9, "book", 2, "chapter 2", 27);
        await(() -> changes.contains("error"));
        // A chapter the user stopped stays stopped when the network comes back.
        BatchDownloaderManager.instance().restartDownloadWithCheckNetwork(9, "book", 3, "chapter 3", 27);
        await(() -> changes.lastIndexOf("error") > changes.indexOf("error"));
        BatchDownloaderManager.instance().stopDownload(9, 3, 27);
        await(() -> changes.contains("stop"));
        assertEquals(2, BatchDownloaderManager.instance().getNoneFinishTaskCount());

        serving = true;
        changes.clear();
        app.sendBroadcast(connectivity(ConnectivityManager.TYPE_WIFI));
        await(() -> changes.contains("done"));

        assertEquals(changes.toString(), "wait", changes.get(0));
        assertEquals(changes.toString(), 1, changes.stream().filter("wait"::equals).count());
        assertTrue(BatchDownloaderManager.instance().isDownloaded(9, 2, 27));
        assertEquals(1, BatchDownloaderManager.instance().getNoneFinishTaskCount());
    }

    /** The read time TaskMgr keeps for the account (what other tests kept in this JVM goes first). */
    private static void keepReadTime() throws Exception {
        TaskDatabase.getInstance().clearBefore(new java.util.Date(System.currentTimeMillis() + 86_400_000L));
        TaskMgr.getInstance().addReadTask("12", "Book", 90, "acct");
        for (int i = 0; i < 500 && TaskDatabase.getInstance().queryReadTasks("reader2").length() == 0; i++) Thread.sleep(20);
    }

    @Test
    public void onlyATypeChangeIsAnnounced() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Account.getInstance().setAccountInfo("n", "", null, "reader2", "", "", "", "");
        keepReadTime();
        DeviceInfor.setNetType(Device.NET_NONE);
        String base = URL.URL_BASE_PHP;
        URL.URL_BASE_PHP = "http://localhost:" + server.getAddress().getPort();
        serving = true;
        // An app download waiting for the network.
        FileDownloadInfor apk = new FileDownloadInfor(FileDownloadInfor.PROPERTY_TYPE_APK, app.getFilesDir() + "/w.apk",
                URL.URL_BASE_PHP + "/w.apk", "", "w.apk", "", 1.0, "w.apk", true);
        FileDownloadManager.getInstance().add(apk, 3);
        app.sendBroadcast(connectivity(ConnectivityManager.TYPE_WIFI));
        await(() -> !netChanges(app).isEmpty());
        assertNotEquals(3, apk.mDownload_INFO.downloadStatus);
        FileDownloadManager.getInstance().cancel(apk.getFilePath(), true);
        // The network that came back takes the server's clock from its Date header.
        await(() -> !com.torbedor.iReader.tools.Util.isServerTimeException());
        URL.URL_BASE_PHP = base;
        assertTrue(Math.abs(com.torbedor.iReader.tools.Util.getServerTime() - System.currentTimeMillis()) < 5000);

        List<Intent> sent = netChanges(app);
        assertEquals(1, sent.size());
        assertEquals(Device.NET_NONE, sent.get(0).getIntExtra("lastType", 0));
        assertEquals(Device.NET_WIFI, sent.get(0).getIntExtra("newType", 0));
        assertEquals(Device.NET_WIFI, DeviceInfor.getLastNetType(app));

        // The network that came back uploads the read time kept; uploaded, the kept time goes.
        String upload = uploads.poll(10, TimeUnit.SECONDS);
        assertNotNull(upload);
        JSONObject params = new JSONObject(Util.encrypt(upload));
        assertEquals("reader2", params.getString("usr"));
        assertEquals("12", new JSONObject(params.getString("data")).getJSONArray("read").getJSONObject(0).getString("bookId"));
        for (int i = 0; i < 500 && TaskDatabase.getInstance().queryReadTasks("reader2").length() > 0; i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, TaskDatabase.getInstance().queryReadTasks("reader2").length());

        // The same type again refreshes only: no second announcement.
        app.sendBroadcast(connectivity(ConnectivityManager.TYPE_WIFI));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, netChanges(app).size());

        // Wi-Fi to mobile data is a change, not a return: the kept time waits.
        keepReadTime();
        app.sendBroadcast(connectivity(ConnectivityManager.TYPE_MOBILE));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Device.NET_MOBILE, DeviceInfor.getLastNetType(app));
        assertNull(uploads.poll(2, TimeUnit.SECONDS));
        TaskDatabase.getInstance().clearBefore(new java.util.Date(System.currentTimeMillis() + 86_400_000L));
    }
}
