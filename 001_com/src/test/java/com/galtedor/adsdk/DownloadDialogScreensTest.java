package com.galtedor.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.galtedor.adsdk.base.VideoAdData;
import com.galtedor.adsdk.download.DownloadManager;
import com.galtedor.adsdk.download.DownloadReporter;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** An ad's download confirm: the dialog screen, its detail screens, and the download it starts. */
@RunWith(RobolectricTestRunner.class)
public class DownloadDialogScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private VideoAdData ad;

    @Before
    public void setUp() throws Exception {
        server = WaitingApk.serve("/shop.apk", 8 * 1024);
        ad = new VideoAdData(app);
        ad.download_url = "http://127.0.0.1:" + server.getAddress().getPort() + "/shop.apk";
        ad.app_name = "Shop";
        ad.app_version = "2.1";
        ad.publisher = "Shop Co";
        ad.package_name = "com.example.shop";
        ad.privacy_url = "http://127.0.0.1:1/privacy";
        ad.permission = "camera, storage";
        ad.appinfo = "A shop.";
    }

    @After
    public void tearDown() {
        DownloadManager.getInstance().cancel(ad.getDownloadUrl());
        server.stop(0);
    }

    private Activity openConfirm() {
        ad.showDownloadConfirm();
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(DownloadDialogActivity.class.getName(), screen.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(DownloadDialogActivity.class, screen).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Shop", ((TextView) dialog.findViewById(R.id.mh_app_name_tv)).getText().toString());
        return activity;
    }

    @Test
    public void detailLinksOpenTheirScreens() {
        Activity activity = openConfirm();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.mh_privacy_detail_tv).performClick();
        Intent privacy = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewDialogActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("http://127.0.0.1:1/privacy", privacy.getStringExtra("content"));
        // no permission page: the permission text shows in a message screen
        dialog.findViewById(R.id.mh_app_permissions_tv).performClick();
        Intent message = shadowOf(app).getNextStartedActivity();
        assertEquals(MessageDialogActivity.class.getName(), message.getComponent().getClassName());
        assertEquals("camera, storage", message.getStringExtra("content"));
        dialog.findViewById(R.id.mh_app_info_detail_tv).performClick();
        Intent info = shadowOf(app).getNextStartedActivity();
        assertEquals(TextDialogActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("A shop.", info.getStringExtra("content"));

        dialog.findViewById(R.id.mh_cancel).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void confirmingDownloadsTheApp() throws Exception {
        DownloadReporter.getInstance().register(ad.getDownloadUrl(), WaitingApk.recorder(events));
        Activity activity = openConfirm();
        ShadowDialog.getLatestDialog().findViewById(R.id.mh_ok).performClick();
        assertTrue(activity.isFinishing());
        WaitingApk.runUntil(events, "start");
        assertEquals("[click, start]", events.toString());
    }

    @Test
    public void screenWithoutAnAdCloses() {
        assertTrue(Robolectric.buildActivity(DownloadDialogActivity.class).setup().get().isFinishing());
    }
}
