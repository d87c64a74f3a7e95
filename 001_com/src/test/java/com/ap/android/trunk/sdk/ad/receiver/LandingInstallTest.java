package com.ap.android.trunk.sdk.ad.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ap.android.trunk.sdk.APAdServerTestBase;
import com.ap.android.trunk.sdk.ad.activity.APADViewActivity;
import com.ap.android.trunk.sdk.ad.banner.APAdBannerSize;
import com.ap.android.trunk.sdk.ad.banner.APAdBannerView;
import com.ap.android.trunk.sdk.ad.download.DownloadCompleteDb;
import com.ap.android.trunk.sdk.ad.download.DownloadItem;
import com.ap.android.trunk.sdk.ad.listener.APAdBannerViewListener;
import com.ap.android.trunk.sdk.ad.service.DownloadService;
import com.ap.android.trunk.sdk.ad.utils.WebViewPathReporter;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.track.TrackRecord;
import com.ap.android.trunk.sdk.core.track.TrackStorage;
import com.ap.android.trunk.sdk.core.utils.IdentifierGetter;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An API ad's app downloaded from its landing page is tracked when installed: the download is handed the ad's
 * request id, by which APKInstallReceiver finds the ad (it was handed the material's landing id, so no ad was found).
 */
@RunWith(RobolectricTestRunner.class)
public class LandingInstallTest extends APAdServerTestBase {
    private static final AtomicReference<String> requestId = new AtomicReference<>();

    @BeforeClass
    public static void startServer() throws IOException {
        startServer("{\"slots\":{\"banner1\":{\"platforms\":[{\"platform\":\"appicplay\",\"placement_id\":\"p1\",\"weight\":1}]}}}",
                request -> {
                    Matcher id = Pattern.compile("\"request_id\":\"([^\"]+)\"").matcher(request);
                    if (id.find()) requestId.set(id.group(1));
                    return "{\"code\":200,\"ad\":{\"image_url\":\"" + base + "/img.png\",\"landing_url\":\"" + base
                            + "/lp\",\"title\":\"Game\",\"lp_id\":\"lp-3\"}}";
                }, 64, 10);
    }

    private static TrackRecord installRecord(Application app) {
        for (TrackRecord record : TrackStorage.loadRecords(app)) {
            if ("ad_install".equals(record.getType())) {
                return record;
            }
        }
        return null;
    }

    @Test
    public void installOfAnAppDownloadedFromABannersLandingPageReachesItsAd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        idleUntil(() -> "tok".equals(APCore.getToken()));
        TrackStorage.clearRecords(app);
        AtomicBoolean shown = new AtomicBoolean();
        APAdBannerView banner = new APAdBannerView("banner1", APAdBannerSize.APAdBannerSize320x50,
                (APAdBannerViewListener) Proxy.newProxyInstance(APAdBannerViewListener.class.getClassLoader(),
                        new Class<?>[]{APAdBannerViewListener.class}, (p, m, a) -> {
                            shown.compareAndSet(false, m.getName().equals("onAPAdBannerViewPresentSuccess"));
                            return null;
                        }));
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(banner,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        banner.setImageAcceptedSize(320, 50);
        banner.load();
        idleUntil(shown::get);

        // The banner's landing page offers the app; the download is handed the ad's request id.
        banner.performClick();
        APADViewActivity page = Robolectric.buildActivity(APADViewActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        WebView web = page.findViewById(IdentifierGetter.getIDIdentifier(page, "ap_ad_webview_webview"));
        shadowOf(web).getDownloadListener().onDownloadStart(base + "/game.apk", "ua", null, "application/vnd.android.package-archive", 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        WebViewPathReporter.WebTrackInfo track = (WebViewPathReporter.WebTrackInfo) download.getSerializableExtra("track");
        assertEquals(requestId.get(), track.getLandingId());

        // the service records the downloaded APK under that id (LandingDownloadTest downloads one)
        File apk = new File(app.getCacheDir(), "game.apk");
        assertTrue(apk.createNewFile());
        DownloadCompleteDb.getInstance().add(new DownloadItem(app.getPackageName(), track.getLandingId(), apk.getPath(), "42"));

        // the download's finished notification goes with the install
        android.app.NotificationManager nm = (android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(42, new android.app.Notification());
        // (The manifest's receiver: Robolectric registers it with its action only, so no broadcast with a package: URI reaches it.)
        new APKInstallReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + app.getPackageName())));
        // the record is stored by a task the receiver's task starts before it deletes the file and drops the entry
        idleUntil(() -> installRecord(app) != null && DownloadCompleteDb.getInstance().findByPackageName(app.getPackageName()).isEmpty()
                && !apk.exists());
        JSONObject payload = new JSONObject(installRecord(app).getPayload());
        assertEquals(requestId.get(), payload.getString("request_id"));
        assertEquals("p1", payload.getString("slot_id"));
        assertTrue(DownloadCompleteDb.getInstance().findByPackageName(app.getPackageName()).isEmpty());
        assertTrue(!apk.exists());
        idleUntil(() -> shadowOf(nm).getNotification(42) == null);
    }
}
