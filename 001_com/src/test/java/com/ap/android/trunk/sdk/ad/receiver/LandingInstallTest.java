package com.ap.android.trunk.sdk.ad.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.ap.android.trunk.sdk.ad.activity.APADViewActivity;
import com.ap.android.trunk.sdk.ad.api.APIAD;
import com.ap.android.trunk.sdk.ad.api.APIAdLoadListener;
import com.ap.android.trunk.sdk.ad.api.APIAdLoader;
import com.ap.android.trunk.sdk.ad.api.APIBaseAD;
import com.ap.android.trunk.sdk.ad.download.DownloadCompleteDb;
import com.ap.android.trunk.sdk.ad.download.DownloadItem;
import com.ap.android.trunk.sdk.ad.service.DownloadService;
import com.ap.android.trunk.sdk.ad.utils.WebViewPathReporter;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.track.TrackRecord;
import com.ap.android.trunk.sdk.core.track.TrackStorage;
import com.ap.android.trunk.sdk.core.utils.ConfigLoader;
import com.ap.android.trunk.sdk.core.utils.IdentifierGetter;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * An API ad's app downloaded from its landing page is tracked when installed: the download is handed the ad's
 * request id, by which APKInstallReceiver finds the ad (it was handed the material's landing id, so no ad was found).
 */
@RunWith(RobolectricTestRunner.class)
public class LandingInstallTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private final Context oldContext = ReflectionHelpers.getStaticField(APCore.class, "appContext");

    @After
    public void tearDown() {
        server.stop(0);
        ReflectionHelpers.setStaticField(APCore.class, "appContext", oldContext);
        ConfigLoader.reset();
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    private TrackRecord installRecord() {
        for (TrackRecord record : TrackStorage.loadRecords(app)) {
            if ("ad_install".equals(record.getType())) {
                return record;
            }
        }
        return null;
    }

    @Test
    public void installOfAnAppDownloadedFromTheLandingPageReachesItsAd() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/ad", ex -> {
            byte[] ad = ("{\"code\":200,\"ad\":{\"landing_url\":\"" + base + "/page\",\"title\":\"Game\",\"lp_id\":\"lp-3\"}}")
                    .getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, ad.length);
            ex.getResponseBody().write(ad);
            ex.close();
        });
        server.start();
        ReflectionHelpers.setStaticField(APCore.class, "appContext", app);
        app.getSharedPreferences("ap_configs", Context.MODE_PRIVATE).edit()
                .putString("CoreConfig", new JSONObject().put("api", new JSONObject().put("ad", base + "/ad")).toString())
                .commit();
        ConfigLoader.reset();
        TrackStorage.clearRecords(app);

        AtomicReference<APIBaseAD> received = new AtomicReference<>();
        APIAdLoader loader = new APIAdLoader(app, "p1");
        loader.setListener((APIAdLoadListener) Proxy.newProxyInstance(APIAdLoadListener.class.getClassLoader(),
                new Class<?>[]{APIAdLoadListener.class}, (p, m, a) -> {
                    if (m.getName().equals("onAdReceived")) {
                        received.set((APIBaseAD) a[0]);
                    }
                    return null;
                }));
        loader.load("req-42");
        idleUntil(() -> received.get() != null);
        APIAD ad = (APIAD) received.get();

        View material = new View(app);
        ad.registerViews(material, Collections.singletonList(material), APIBaseAD.MaterialClickPatterns.JUMP_LP);
        material.performClick();
        APADViewActivity page = Robolectric.buildActivity(APADViewActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        WebView web = page.findViewById(IdentifierGetter.getIDIdentifier(page, "ap_ad_webview_webview"));
        shadowOf(web).getDownloadListener().onDownloadStart(base + "/game.apk", "ua", null, "application/vnd.android.package-archive", 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        WebViewPathReporter.WebTrackInfo track = (WebViewPathReporter.WebTrackInfo) download.getSerializableExtra("track");
        assertEquals("req-42", track.getLandingId());

        // the service records the downloaded APK under that id (LandingDownloadTest downloads one)
        File apk = new File(app.getCacheDir(), "game.apk");
        assertTrue(apk.createNewFile());
        DownloadCompleteDb.getInstance().add(new DownloadItem(app.getPackageName(), track.getLandingId(), apk.getPath(), "42"));

        // the download's finished notification goes with the install
        android.app.NotificationManager nm = (android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(42, new android.app.Notification());
        new APKInstallReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + app.getPackageName())));
        idleUntil(() -> installRecord() != null);
        JSONObject payload = new JSONObject(installRecord().getPayload());
        assertEquals("req-42", payload.getString("request_id"));
        assertEquals("p1", payload.getString("slot_id"));
        assertTrue(DownloadCompleteDb.getInstance().findByPackageName(app.getPackageName()).isEmpty());
        assertTrue(!apk.exists());
        assertEquals(ad, APIBaseAD.findByRequestId("req-42"));
        idleUntil(() -> shadowOf(nm).getNotification(42) == null);
    }
}
