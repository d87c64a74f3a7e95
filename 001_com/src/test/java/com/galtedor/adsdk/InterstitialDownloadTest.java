package com.galtedor.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galtedor.adsdk.download.DownloadManager;
import com.galtedor.adsdk.download.DownloadReporter;
import com.galtedor.adsdk.interstitial.InterstitialAd2;
import com.galtedor.adsdk.interstitial.state.ExposureState;
import com.galtedor.adsdk.view.dialog.MhInterstitialDialog;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The interstitial dialog of an ad for an app: the app's details and the download's cancel popup. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialDownloadTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private InterstitialAd2 ad;

    @Before
    public void setUp() throws Exception {
        server = WaitingApk.serve("/shop.apk", 8 * 1024);
    }

    @After
    public void tearDown() {
        DownloadManager.getInstance().cancel(ad.getDownloadUrl());
        server.stop(0);
    }

    @Test
    public void dialogShowsTheAppAndItsCancelPopupStopsTheDownload() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ad = new InterstitialAd2(activity);
        ad.title = "Shop";
        ad.interact_type = 1;
        ad.download_url = "http://127.0.0.1:" + server.getAddress().getPort() + "/shop.apk";
        ad.package_name = "com.example.shop";
        ad.app_name = "Shop app";
        ad.app_version = "2.1";
        ad.publisher = "Shop Co";
        ad.permission = "camera";
        MhInterstitialDialog dialog = new MhInterstitialDialog(activity);
        dialog.show();
        dialog.setAdData(ad, new ExposureState(), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Shop app", ((TextView) dialog.findViewById(R.id.mh_app_name_tv)).getText().toString());
        assertEquals("2.1", ((TextView) dialog.findViewById(R.id.mh_app_version_tv)).getText().toString());
        assertEquals("Shop Co", ((TextView) dialog.findViewById(R.id.mh_app_publisher_tv)).getText().toString());
        dialog.findViewById(R.id.mh_app_permissions_tv).performClick();
        Intent permissions = shadowOf(app).getNextStartedActivity();
        assertEquals(MessageDialogActivity.class.getName(), permissions.getComponent().getClassName());
        assertEquals("camera", permissions.getStringExtra("content"));

        DownloadReporter.getInstance().register(ad.getDownloadUrl(), WaitingApk.recorder(events));
        ad.downloadApp();
        WaitingApk.runUntil(events, "start");

        // the popup's cancel stops the download
        dialog.findViewById(R.id.mh_app_download_cancel).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.mh_cancel).performClick();
        assertFalse(popup.isShowing());
        WaitingApk.runUntil(events, "cancel");
    }
}
