package com.ap.android.trunk.sdk.ad.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.ap.android.trunk.sdk.ad.activity.APADViewActivity;
import com.ap.android.trunk.sdk.ad.api.APIAdLoadListener;
import com.ap.android.trunk.sdk.ad.download.DownloadCompleteDb;
import com.ap.android.trunk.sdk.ad.download.DownloadItem;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.utils.ConfigLoader;
import com.ap.android.trunk.sdk.core.utils.IdentifierGetter;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * A landing page that offers a file: the user confirms, DownloadService reports the page path (api_1008) and
 * downloads the file with CoreUtils.downloadFile; an APK is recorded for its install and announced.
 */
@RunWith(RobolectricTestRunner.class)
public class LandingDownloadTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> paths = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private String base;

    private final APIAdLoadListener listener = (APIAdLoadListener) Proxy.newProxyInstance(
            APIAdLoadListener.class.getClassLoader(), new Class<?>[]{APIAdLoadListener.class}, (p, m, a) -> null);

    @Before
    public void setUp() throws Exception {
        Properties config = new Properties();
        try (InputStream in = getClass().getResourceAsStream("/com/android/tools/test_config.properties")) {
            config.load(in);
        }
        // a real package to download: the app's own resource package
        byte[] apk = Files.readAllBytes(Paths.get(config.getProperty("android_resource_apk")));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/path", ex -> {
            paths.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] ok = "{\"code\":200}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, ok.length);
            ex.getResponseBody().write(ok);
            ex.close();
        });
        server.createContext("/game.apk", ex -> {
            ex.getResponseHeaders().add("Content-Type", "application/vnd.android.package-archive");
            ex.sendResponseHeaders(200, apk.length);
            ex.getResponseBody().write(apk);
            ex.close();
        });
        server.start();

        // the SDK keeps the context of its first init; in this JVM that may be an earlier test's application
        ReflectionHelpers.setStaticField(APCore.class, "appContext", app);
        // the core config names the landing path API
        app.getSharedPreferences("ap_configs", Context.MODE_PRIVATE).edit()
                .putString("CoreConfig", new JSONObject().put("api", new JSONObject().put("api_1008", base + "/path")).toString())
                .commit();
        ConfigLoader.reset();

        // FileDownloader binds its download service; here it runs in this process
        FileDownloadService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), service.onBind(new Intent()));
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            // FileDownloader hands its messages to the main thread in short steps
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    private ActivityController<APADViewActivity> openLanding(String lpid) {
        APADViewActivity.start(app, base + "/page", "Game", "slot-1", null, lpid, listener);
        return Robolectric.buildActivity(APADViewActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    private void offerDownload(APADViewActivity page, String url, int button) {
        WebView web = page.findViewById(IdentifierGetter.getIDIdentifier(page, "ap_ad_webview_webview"));
        shadowOf(web).getDownloadListener().onDownloadStart(url, "ua", null, "application/vnd.android.package-archive", 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void confirmedDownloadReportsThePathAndRecordsTheApk() throws Exception {
        ActivityController<APADViewActivity> page = openLanding("lp-7");
        offerDownload(page.get(), base + "/game.apk", AlertDialog.BUTTON_POSITIVE);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);

        idleUntil(() -> !paths.isEmpty() && !DownloadCompleteDb.getInstance().findByPackageName(app.getPackageName()).isEmpty());
        JSONObject path = new JSONObject(paths.get(0));
        assertEquals("lp-7", path.getString("landing_id"));
        assertEquals("slot-1", path.getString("slot_id"));
        assertEquals(base + "/page", path.getString("landing_url"));

        DownloadItem item = DownloadCompleteDb.getInstance().findByPackageName(app.getPackageName()).get(0);
        DownloadCompleteDb.getInstance().remove(item);
        assertTrue(new File(item.getApkPath()).exists());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(manager).getNotification(Integer.parseInt(item.getNotificationId())));

        // the path went with the download: leaving the page does not send it again
        page.destroy();
        ActivityController<APADViewActivity> next = openLanding("lp-8");
        next.destroy();
        idleUntil(() -> paths.size() == 2);
        assertTrue(paths.get(1).contains("lp-8"));
    }

    @Test
    public void declinedDownloadStartsNothingAndLeavingReportsThePath() throws Exception {
        ActivityController<APADViewActivity> page = openLanding("lp-9");
        offerDownload(page.get(), base + "/game.apk", AlertDialog.BUTTON_NEGATIVE);
        assertNull(shadowOf(app).getNextStartedService());

        page.destroy();
        idleUntil(() -> paths.size() == 1);
        assertEquals("lp-9", new JSONObject(paths.get(0)).getString("landing_id"));
    }
}
