package com.galtedor.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.galtedor.adsdk.base.DownloadInfo2;
import com.galtedor.adsdk.comm.ApkInstaller;
import com.galtedor.adsdk.download.DownloadListener;
import com.galtedor.adsdk.download.DownloadManager;
import com.galtedor.adsdk.download.DownloadReporter;
import com.galtedor.adsdk.download.NotifyHelper;
import com.sun.net.httpserver.HttpServer;

import androidx.core.content.FileProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A finished download's notification opens the install dialog, whose button opens the installer for the apk and clears the notification. */
@RunWith(RobolectricTestRunner.class)
public class InstallAppDialogTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;

    /** FileProvider keeps the roots of the first application that asked, for the process: each test's own here. */
    @Before
    @After
    public void forgetFileProviderRoots() {
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void completedNotificationOpensTheInstallDialog() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/done.apk", exchange -> {
            byte[] data = new byte[8 * 1024];
            exchange.sendResponseHeaders(200, data.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data);
            }
        });
        server.start();
        // a name of its own each run: a completed file of the same name skips the download
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/done.apk?n=" + System.nanoTime();
        GaltedorSDK.getInstance().init(app, "install-app");
        // the downloader keeps the context of its first init; in this JVM that may be an earlier test's application
        ReflectionHelpers.setField(DownloadManager.getInstance(), "context", app);
        List<String> events = new CopyOnWriteArrayList<>();
        DownloadReporter.getInstance().register(url, (DownloadListener) Proxy.newProxyInstance(DownloadListener.class.getClassLoader(),
                new Class<?>[]{DownloadListener.class}, (p, m, a) -> events.add(m.getName())));
        DownloadManager.getInstance().downloadAndNotify(new DownloadInfo2(true, url, "Done", null, null, "com.example.done", null), false);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        int id = NotifyHelper.getNotifyId(url);
        for (int i = 0; i < 400 && !(events.contains("onDownloadFinished") && shadowOf(nm).getNotification(id) != null
                && shadowOf(nm).getNotification(id).contentIntent != null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        File apk = ApkInstaller.getApkFile(app, ApkInstaller.getFileName(url, "com.example.done"));
        assertTrue(apk.exists());
        // the finished download went to the installer at once; the dialog offers it again
        Intent first = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, first.getAction());
        assertTrue(first.getData().getPath().endsWith(apk.getName()));
        while (shadowOf(app).getNextStartedActivity() != null) {
            continue;
        }

        Notification done = shadowOf(nm).getNotification(id);
        Intent opened = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals(InstallAppDialogActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(apk.getAbsolutePath(), opened.getStringExtra(InstallAppDialogActivity.EXTRA_PATH));
        InstallAppDialogActivity dialog = Robolectric.buildActivity(InstallAppDialogActivity.class, opened).setup().get();
        Button install = null;
        for (android.view.View v : dialog.getWindow().getDecorView().getTouchables()) {
            if (v instanceof Button && app.getString(R.string.mh_download_finish).contentEquals(((Button) v).getText())) {
                install = (Button) v;
            }
        }
        install.performClick();
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertTrue(installer.getData().getPath().endsWith(apk.getName()));
        assertNull(shadowOf(nm).getNotification(id));
        assertTrue(dialog.isFinishing());
    }
}
