package com.torbedor.iReader.fileDownload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;

/** What follows a file download's end (DownloadCompleteHandler, which FileDownloadManager holds from its start). */
@RunWith(RobolectricTestRunner.class)
public class DownloadCompleteHandlerTest {
    private static final byte[] APK = "not really an apk".getBytes();
    private HttpServer server;
    private String path;

    @After
    public void tearDown() {
        FileDownloadManager.getInstance().cancel(path, true);
        server.stop(0);
    }

    private FileDownloadInfor download(String name, boolean found) throws Exception {
        return download(FileDownloadInfor.PROPERTY_TYPE_APK, name, found);
    }

    private FileDownloadInfor download(int type, String name, boolean found) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(found ? 200 : 404, found ? APK.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (found) out.write(APK);
            }
        });
        server.start();
        DownloadExtras extras = new DownloadExtras();
        extras.fillFields("", "com.example.app", "1.0", 1, false, true, false);
        extras.put(DownloadExtras.KEY_BOOK_ID, "77");
        FileDownloadInfor info = new FileDownloadInfor(type, "", 0,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name, "", name, "", "", "", "", 1.0, "App", true, extras);
        path = info.getFilePath();
        FileDownloadManager.getInstance().add(info);
        FileDownloadManager.getInstance().start(path);
        return info;
    }

    /** The handler runs on the download's thread: the page's broadcast is the last thing it does. What it posted to the
     *  main thread before (its toast) runs too. */
    private static void waitFor(String action) throws InterruptedException {
        for (int i = 0; i < 200 && !broadcast(action); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(broadcast(action));
    }

    private static boolean broadcast(String action) {
        List<Intent> sent = Shadows.shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (Intent intent : sent) {
            if (action.equals(intent.getAction()) && intent.getIntExtra("bookid", 0) == 77) return true;
        }
        return false;
    }

    @Test
    public void aCompletedAppDownloadGoesToTheInstallerAndThePageHearsIt() throws Exception {
        FileDownloadInfor info = download("app.apk", true);
        waitFor("com.torbedor.iReader.download.Finish");
        assertEquals(4, info.mDownload_INFO.downloadStatus);

        Intent install = Shadows.shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(RuntimeEnvironment.getApplication().getPackageName() + ".DownloadFileProvider", install.getData().getAuthority());
        assertEquals(new File(path).getName(), install.getData().getLastPathSegment());
    }

    @Test
    public void aFailedDownloadIsToldToTheUserAndThePage() throws Exception {
        download("missing.apk", false);
        waitFor("com.torbedor.iReader.download.Error");
        assertEquals("Download net error tips", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCompletedSkinGoesToTheSkinsAndTheNoticeServiceTellsIt() throws Exception {
        ServiceController<ServiceDownloadNC> controller = Robolectric.buildService(ServiceDownloadNC.class).create();
        ServiceDownloadNC notices = controller.get();
        download(2, "night.skin", true);
        waitFor("com.torbedor.iReader.download.Finish");

        File skin = new File(FileDownloadConfig.getSkinUnzipDstPath("App") + File.separator + "zy.skin");
        assertArrayEquals(APK, java.nio.file.Files.readAllBytes(skin.toPath()));
        assertEquals("Download text success", ShadowToast.getTextOfLatestToast());
        // The notice service hears the end after the handler (it registered later).
        NotificationManager manager = (NotificationManager) notices.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = null;
        for (int i = 0; i < 100 && (shown = Shadows.shadowOf(manager).getNotification(path.hashCode())) == null; i++) {
            Thread.sleep(50);
        }
        assertEquals("App", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Download text success", shown.extras.getString(Notification.EXTRA_TEXT));
        controller.destroy();
    }
}
