package com.milavex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;

import com.milavex.sdk.api.AdError;
import com.milavex.sdk.api.AdRequest;
import com.milavex.sdk.api.InterstitialAd;
import com.milavex.sdk.api.ApkDownloadListener;
import com.milavex.sdk.api.InterstitialAdListener;
import com.milavex.sdk.api.NativeAdData;
import com.milavex.sdk.api.NativeAdLoadListener;
import com.milavex.sdk.api.NativeUnifiedAd;
import com.milavex.sdk.api.RewardAd;
import com.milavex.sdk.api.RewardAdListener;

import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.plugin.PluginRely;
import com.vellelor.iReader.ui.activity.WelcomeActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MilavexSdkTest {
    private static HttpServer server;
    private static final AtomicInteger hits = new AtomicInteger();
    private static final AtomicInteger winHits = new AtomicInteger();
    private static volatile int status = 200;
    private static String base;

    @BeforeClass
    public static void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/sdk/app_cfg", ex -> {
            hits.incrementAndGet();
            byte[] body = ("{\"code\":200,\"config\":{\"account_id\":\"acc1\",\"common_config\":{\"configRefresh\":600,"
                    + "\"urlConfig\":{\"ads\":\"\",\"log\":\"" + base + "/sdk/log\"},"
                    + "\"splashConfig\":{\"cacheTop\":3,\"ad_load_timeout\":8}},"
                    + "\"android_config\":{\"apk_expired_time\":100,\"enable_report_crash\":true}}}").getBytes(StandardCharsets.UTF_8);
            if (status != 200) {
                ex.sendResponseHeaders(status, -1);
            } else {
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
            }
            ex.close();
        });
        server.createContext("/sdk/ad_get", ex -> {
            String request = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String ads = request.contains("\"empty\"") ? "[]"
                    : request.contains("\"native1\"") ? "[{\"log_id\":\"n1\",\"uuid\":\"u1\",\"title\":\"Native title\","
                    + "\"download_url\":\"" + base + "/app.apk\",\"win_url\":\"" + base + "/win\"}]"
                    : "[{\"log_id\":\"l1\",\"title\":\"Ad title\",\"price\":250}]";
            byte[] body = ("{\"code\":200,\"ads\":" + ads + "}").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.createContext("/win", ex -> {
            winHits.incrementAndGet();
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("milavex.test.host", base);
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
        System.clearProperty("milavex.test.host");
    }

    @After
    public void restoreDefaults() {
        ConfigManager.useTestEnv = 0;
        ConfigManager.requestFailed = false;
        SpUtils.putString("gt_sdk_version", null);
        new java.io.File(FileDirs.getBaseDir() + "/gt_config").delete();
    }

    private static void waitForHits(int n) throws InterruptedException {
        for (int i = 0; i < 500 && hits.get() < n; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(n, hits.get());
    }

    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @org.junit.Before
    public void agree() {
        PluginRely.setAllowPrivacyAndAgreement(true);
    }

    @Test
    public void a_initLoadsTheRemoteConfigAppliesAndStoresIt() throws Exception {
        ConfigManager.useTestEnv = 1;
        status = 200;
        hits.set(0);
        // The Application's onCreate ran MilaVexSdk.init; the load it starts goes to the test server now,
        // once the user agreed to the privacy terms (before, the load asks nothing).
        assertTrue(MilaVexSdk.getInstance().isInit());
        PluginRely.setAllowPrivacyAndAgreement(false);
        ConfigManager.getInstance().startLoading();
        shadowOf(Looper.getMainLooper()).idle();
        // a request would be on its way by now
        Thread.sleep(300);
        assertEquals(0, hits.get());
        PluginRely.setAllowPrivacyAndAgreement(true);
        ConfigManager.getInstance().startLoading();
        final ConfigManager manager = ConfigManager.getInstance();
        // Before the answer the built-in default is active.
        assertSame(manager.defaultConfig, manager.getActiveConfig());
        assertEquals(5000L, manager.getAdLoadTimeout());

        waitForHits(1);
        idleUntil(() -> manager.config != manager.defaultConfig);
        assertEquals("acc1", manager.getAccountId());
        assertEquals(3, manager.getSplashCacheTop());
        assertEquals(8000L, manager.getAdLoadTimeout());
        assertEquals(100000L, manager.getApkExpiredTimeMs());
        assertEquals(600000L, manager.configRefreshMs);
        // An empty ads URL falls back to the built-in one on the test server.
        assertEquals(base + "/sdk/ad_get", manager.getAdsUrl());
        assertEquals(base + "/sdk/log", TrackingController.getInstance().getLogUrl());

        // A new manager reads the stored config back from its file.
        idleUntil(() -> "4.1.7".equals(SpUtils.getString("gt_sdk_version")));
        ConfigManager reread = new ConfigManager();
        assertNotSame(reread.defaultConfig, reread.getActiveConfig());
        assertEquals("acc1", reread.getAccountId());
        assertEquals(3, reread.getSplashCacheTop());
    }

    @Test
    public void b_failedRequestIsRetriedOnceThenLeftAndTheConfigKept() throws Exception {
        ConfigManager.useTestEnv = 1;
        // the load the SDK's init starts, as in a_
        ConfigManager manager = ConfigManager.getInstance();
        Object before = manager.getActiveConfig();
        status = 500;
        hits.set(0);
        ConfigManager.requestFailed = false;
        manager.startLoading();
        waitForHits(2);
        idleUntil(() -> ConfigManager.requestFailed);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, hits.get());
        assertTrue(ConfigManager.requestFailed);
        assertSame(before, manager.getActiveConfig());
    }

    static class Recorder implements RewardAdListener, InterstitialAdListener {
        final List<String> events = new ArrayList<>();

        public void onRewardAdLoadSuccess() { events.add("loaded"); }
        public void onRewardAdLoadCached() { events.add("cached"); }
        public void onRewardAdLoadError(AdError error) { events.add("loadError " + error.getCode()); }
        public void onRewardAdShow() { events.add("show"); }
        public void onRewardAdShowError(AdError error) { events.add("showError " + error.getCode()); }
        public void onRewardAdPlayStart() { events.add("playStart"); }
        public void onRewardAdPlayEnd() { events.add("playEnd"); }
        public void onRewardAdClick() { events.add("click"); }
        public void onAdSkip() { events.add("skip"); }
        public void onRewardAdClosed() { events.add("closed"); }
        public void onRewardVerify() { events.add("reward"); }
        public void onInterstitialAdLoadSuccess() { events.add("loaded"); }
        public void onInterstitialAdLoadCached() { events.add("cached"); }
        public void onInterstitialAdLoadError(AdError error) { events.add("loadError " + error.getCode()); }
        public void onInterstitialAdShow() { events.add("show"); }
        public void onInterstitialAdShowError(AdError error) { events.add("showError " + error.getCode()); }
        public void onInterstitialAdPlayEnd() { events.add("playEnd"); }
        public void onInterstitialAdClick() { events.add("click"); }
        public void onInterstitialAdClosed() { events.add("closed"); }
    }

    private static void clickSkip() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(ResourceUtil.getId(dialog.getContext(), "gt_reward_skip_button")).performClick();
    }

    @Test
    public void c_rewardAdLoadsFromTheAdServerPlaysAndRewards() throws Exception {
        ConfigManager.useTestEnv = 1;
        status = 200;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder recorder = new Recorder();
        final RewardAd ad = new RewardAd(new AdRequest("slot1"), recorder);
        assertTrue(ad.loadAd());
        idleUntil(ad::isReady);
        assertEquals(Arrays.asList("loaded", "cached"), recorder.events);
        assertEquals(250, ad.getBidPrice());

        ad.showAd(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AdStatus.AdStatusPlaying, ad.status);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // No video: the reward countdown runs its minimum of 5 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        clickSkip();
        assertEquals(Arrays.asList("loaded", "cached", "show", "playStart", "playEnd", "reward", "closed"), recorder.events);
        assertEquals(AdStatus.AdStatusClose, ad.status);
        assertFalse(ad.isReady());
    }

    @Test
    public void d_closedEarlyIsSkippedAndAnEmptySlotOrUnreadyShowFails() throws Exception {
        ConfigManager.useTestEnv = 1;
        status = 200;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder rewardRecorder = new Recorder();
        final RewardAd reward = new RewardAd(new AdRequest("slot2"), rewardRecorder);
        reward.loadAd();
        idleUntil(reward::isReady);
        reward.showAd(activity);
        shadowOf(Looper.getMainLooper()).idle();
        clickSkip();
        assertEquals(Arrays.asList("loaded", "cached", "show", "playStart", "skip", "closed"), rewardRecorder.events);

        Recorder recorder = new Recorder();
        final InterstitialAd empty = new InterstitialAd(new AdRequest("empty"), recorder);
        empty.loadAd();
        idleUntil(() -> !recorder.events.isEmpty());
        assertEquals("loadError " + AdError.ERROR_AD_NO_FILL.getCode(), recorder.events.get(0));
        empty.showAd(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("showError " + AdError.ERROR_AD_NOT_READY.getCode(), recorder.events.get(1));
        assertEquals(AdStatus.AdStatusNone, empty.status);
    }

    /** A native ad made without a listener hears its load through one the app sets afterwards. */
    @Test
    public void e_aLoadListenerSetAfterConstructionHearsTheLoad() throws Exception {
        ConfigManager.useTestEnv = 1;
        status = 200;
        final List<NativeAdData> loaded = new ArrayList<>();
        final NativeUnifiedAd ad = new NativeUnifiedAd(new AdRequest("native1"));
        ad.setNativeAdListener(new NativeAdLoadListener() {
            public void onAdLoad(List<NativeAdData> ads) { loaded.addAll(ads); }
            public void onAdError(AdError error) { fail("load error " + error); }
        });
        assertTrue(ad.loadAd());
        idleUntil(() -> !loaded.isEmpty());
        assertEquals("Native title", loaded.get(0).getTitle());
        ad.destroyAd();
    }

    @Test
    public void e_nativeAdsLoadWithTheirMaterialAndTrackTheirDownload() throws Exception {
        ConfigManager.useTestEnv = 1;
        status = 200;
        final List<NativeAdData> loaded = new ArrayList<>();
        final NativeUnifiedAd ad = new NativeUnifiedAd(new AdRequest("native1"), new NativeAdLoadListener() {
            public void onAdLoad(List<NativeAdData> ads) { loaded.addAll(ads); }
            public void onAdError(AdError error) { fail("load error " + error); }
        });
        final List<String> downloads = new ArrayList<>();
        ad.setApkDownloadListener(new ApkDownloadListener() {
            public void onDownloadStart(boolean success) { downloads.add("start " + success); }
            public void onDownloadPaused(boolean success) { downloads.add("pause"); }
            public void onDownloadEnd(boolean success) { downloads.add("end " + success); }
            public void onInstallStart(boolean success) { downloads.add("install"); }
            public void onInstallEnd(boolean success) { downloads.add("installed"); }
        });
        assertTrue(ad.loadAd());
        idleUntil(ad::isReady);
        assertEquals(1, loaded.size());
        assertEquals("Native title", loaded.get(0).getTitle());
        assertTrue(loaded.get(0).isDownloadAd());

        // The loaded download ad is tracked, and its download steps reach the ad's listener.
        assertNotNull(ad.downloadTask);
        ad.downloadListener.onInterstitialDownloadAPKStart(true, 7);
        assertEquals(Collections.singletonList("start true"), downloads);

        winHits.set(0);
        ad.sendWinNotification(null);
        for (int i = 0; i < 500 && winHits.get() == 0; i++) Thread.sleep(20);
        assertEquals(1, winHits.get());

        ad.destroyAd();
        assertFalse(ad.isReady());
        assertNull(ad.downloadTask);
    }

    /** The app starts again: the SDK's init makes its config manager anew, which reads the stored config. */
    private static ConfigManager restartSdk() {
        ConfigManager.instance = null;
        ReflectionHelpers.setField(MilaVexSdk.getInstance(), "init", false);
        MilaVexSdk.getInstance().init(RuntimeEnvironment.getApplication());
        return ConfigManager.getInstance();
    }

    @Test
    public void f_anUnreadableStoredConfigGivesTheDefaultAndIsDeleted() throws Exception {
        ConfigManager.useTestEnv = 1;
        ConfigManager previous = ConfigManager.instance;
        try {
            // the SDK keeps its files and settings under the context of its init: this test's application
            restartSdk();
            java.io.File file = new java.io.File(FileDirs.getBaseDir() + "/gt_config");
            file.getParentFile().mkdirs();
            java.nio.file.Files.write(file.toPath(), "not a config".getBytes(StandardCharsets.UTF_8));
            SpUtils.putString("gt_sdk_version", "4.1.7");

            ConfigManager manager = restartSdk();
            assertSame(manager.defaultConfig, manager.getActiveConfig());
            assertFalse(file.exists());

            // A file written under another SDK version is not read at all.
            java.nio.file.Files.write(file.toPath(), "not a config".getBytes(StandardCharsets.UTF_8));
            SpUtils.putString("gt_sdk_version", "4.0.0");
            manager = restartSdk();
            assertSame(manager.defaultConfig, manager.getActiveConfig());
            assertTrue(file.exists());
        } finally {
            ConfigManager.instance = previous;
        }
    }

    /** A new user's start holds the config load back; agreeing on the launcher's privacy dialog starts it in the same process. */
    @Test
    public void g_theAgreementOnTheLauncherStartsTheLoadHeldBack() throws Exception {
        ConfigManager.useTestEnv = 1;
        status = 200;
        ConfigManager previous = ConfigManager.instance;
        try {
            PluginRely.setAllowPrivacyAndAgreement(false);
            restartSdk();
            shadowOf(Looper.getMainLooper()).idle();
            hits.set(0);
            Thread.sleep(300);
            assertEquals(0, hits.get());

            Robolectric.buildActivity(WelcomeActivity.class).setup();
            shadowOf(Looper.getMainLooper()).idle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitForHits(1);
        } finally {
            ConfigManager.instance = previous;
        }
    }
}
