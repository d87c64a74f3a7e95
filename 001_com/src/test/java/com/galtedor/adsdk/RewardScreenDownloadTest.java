package com.galtedor.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.galtedor.adsdk.base.BaseAdData;
import com.galtedor.adsdk.base.VideoAdData;
import com.galtedor.adsdk.download.DownloadManager;
import com.galtedor.adsdk.download.DownloadReporter;
import com.galtedor.adsdk.video.AdCacheManager;
import com.galtedor.adsdk.video.MHRewardVideoNewActivity;
import com.galtedor.adsdk.view.dialog.RewardDownloadConfirmDialog;
import com.galtedor.adsdk.view.ext.MhDownloadCancelDialog;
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

/** The reward video screen's app download: the confirm sheet before it starts and the cancel dialog while it runs. */
@RunWith(RobolectricTestRunner.class)
public class RewardScreenDownloadTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private VideoAdData ad;

    @Before
    public void setUp() throws Exception {
        server = WaitingApk.serve("/game.apk", 8 * 1024);
        ad = new VideoAdData(app);
        ad.setAdType(BaseAdData.VIDEO);
        ad.interact_type = 1;
        ad.download_url = "http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk";
        ad.app_name = "Game";
        ad.app_version = "3.0";
        ad.publisher = "Game Co";
        ad.package_name = "com.example.game";
        ad.privacy_url = "http://127.0.0.1:1/privacy";
        ad.permission = "camera";
        ad.duration = 15000;
        // the server asks for the download to be confirmed
        ad.setDownloadConfirmConfig(1);
        DownloadReporter.getInstance().register(ad.getDownloadUrl(), WaitingApk.recorder(events));
    }

    @After
    public void tearDown() {
        DownloadManager.getInstance().cancel(ad.getDownloadUrl());
        server.stop(0);
    }

    private MHRewardVideoNewActivity open() {
        AdCacheManager.getInstance().put(21, ad);
        Intent intent = new Intent(app, MHRewardVideoNewActivity.class).putExtra("ad_key", 21);
        MHRewardVideoNewActivity screen = Robolectric.buildActivity(MHRewardVideoNewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void actionAsksBeforeDownloadingAndTheCancelDialogStopsTheDownload() throws Exception {
        MHRewardVideoNewActivity screen = open();
        screen.findViewById(R.id.sdk_reward_bar_action).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof RewardDownloadConfirmDialog && sheet.isShowing());
        assertEquals("Game", ((TextView) sheet.findViewById(R.id.mh_app_name_tv)).getText().toString());
        assertEquals("Game Co", ((TextView) sheet.findViewById(R.id.mh_app_publisher_tv)).getText().toString());
        // nothing is downloaded before the confirm
        assertTrue(events.isEmpty());

        sheet.findViewById(R.id.mh_ok).performClick();
        assertFalse(sheet.isShowing());
        WaitingApk.runUntil(events, "start");

        // the cancel dialog's "continue" keeps the download, its cancel stops it
        screen.findViewById(R.id.mh_app_download_cancel).performClick();
        Dialog cancel = ShadowDialog.getLatestDialog();
        assertTrue(cancel instanceof MhDownloadCancelDialog && cancel.isShowing());
        cancel.findViewById(R.ViewIds.mh_ok).performClick();
        assertFalse(cancel.isShowing());
        assertFalse(events.contains("cancel"));

        screen.findViewById(R.id.mh_app_download_cancel).performClick();
        cancel.findViewById(R.ViewIds.mh_cancel).performClick();
        WaitingApk.runUntil(events, "cancel");
    }

    @Test
    public void cancelledSheetDownloadsNothing() throws Exception {
        MHRewardVideoNewActivity screen = open();
        screen.findViewById(R.id.sdk_reward_bar_action).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.mh_cancel).performClick();
        assertFalse(sheet.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.toString(), events.isEmpty());
        assertFalse(screen.isFinishing());
    }
}
