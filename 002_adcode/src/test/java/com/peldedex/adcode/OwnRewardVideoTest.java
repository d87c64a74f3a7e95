package com.peldedex.adcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.liulishuo.okdownload.OkDownloadProvider;
import com.peldedex.adsdk.activity.RewardVideoAdActivity;
import com.peldedex.adsdk.model.AdCode;
import com.peldedex.adsdk.model.PeldedexConfig;
import com.peldedex.adsdk.starmsgapi.AdSdk;
import com.peldedex.adsdk.starmsgapi.PeldedexAdNative;
import com.peldedex.adsdk.starmsgapi.PeldedexFullScreenVideo;
import com.peldedex.adsdk.starmsgapi.PeldedexRewardVideo;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's own reward video as the app gets it: the slot's plan names the own source (platform 1), whose ad the
 * ad server answers in its own format (AdLoader); shown, the ad's screen (RewardVideoAdActivity with the own
 * delegate) plays the video, pays the reward, and a click on it downloads the ad's app. The own full-screen video
 * plays on the same screen.
 */
@RunWith(RobolectricTestRunner.class)
public class OwnRewardVideoTest {
    private static HttpServer server;
    private static volatile byte[] ownAds;
    private final List<String> events = new CopyOnWriteArrayList<>();

    private static String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            byte[] body = ex.getRequestBody().readAllBytes();
            byte[] answer;
            if ("application/x-protobuf".equals(ex.getRequestHeaders().getFirst("Content-Type"))) {
                answer = ownAds;
            } else if (new String(body, StandardCharsets.UTF_8).contains("\"codeId\"")) {
                answer = "{\"code\":0,\"groups\":[[{\"platform\":1,\"unitId\":\"own-1\",\"timeout\":5000}]]}"
                        .getBytes(StandardCharsets.UTF_8);
            } else if (ex.getRequestURI().getPath().startsWith("/files/")) {
                answer = new byte[4096];
            } else {
                answer = "{}".getBytes(StandardCharsets.UTF_8);
            }
            ex.sendResponseHeaders(200, answer.length);
            ex.getResponseBody().write(answer);
            ex.close();
        });
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(OkDownloadProvider.class);
        ShadowStatFs.registerStats("/", 100000, 100000, 100000);
        // FileProvider keeps the folders of the first application it served; each test has new ones.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        SdkSettings.host = url("");
        DownloadManager.InstanceHolder.instance = null;
        AdSdk.init(RuntimeEnvironment.getApplication(), new PeldedexConfig.Builder().setAppId("app-1").setUserId("u").build());
        AdSdk.start(new AdSdk.Callback() {
            @Override
            public void onSuccess() {
                events.add("started");
            }

            @Override
            public void onFail(int errorCode, String msg) {
                events.add("start failed " + errorCode);
            }
        });
        await(1);
        // The SDK keeps the context of the first init in this process; each test has a new application.
        AdSdkState.appContext = RuntimeEnvironment.getApplication();
        DownloadManager.InstanceHolder.instance = new DownloadManager();
    }

    private void await(int count) throws Exception {
        for (int i = 0; i < 300 && events.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** An own ad with a 20 s video whose click (type 2) downloads the app "com.example.game". */
    private static byte[] ownAd(String videoUrl) {
        return AdCodeProto.AdCodeInfo.newBuilder()
                .addEntry(AdCodeProto.AdCodeInfo.AdCodeEntry.newBuilder().setAdId("ad-1").setWidth(2)
                        .setAppName("Game").setPackageName("com.example.game")
                        .setDownloadUrl(url("/files/com.example.game.apk"))
                        .setVideo(AdCodeProto.AdCodeInfo.AdCodeEntry.Video.newBuilder().setUrl(videoUrl).setDuration(20).build())
                        .build())
                .build().toByteArray();
    }

    private PeldedexRewardVideo load() throws Exception {
        final PeldedexRewardVideo[] loaded = new PeldedexRewardVideo[1];
        AdSdk.getAdManager().createAdNative(RuntimeEnvironment.getApplication()).loadRewardVideoAd(
                new AdCode.Builder().setCodeId("reward-slot").build(),
                new PeldedexAdNative.RewardVideoAdLoadListener() {
                    @Override
                    public void onRewardVideoAdLoad(PeldedexRewardVideo ad) {
                        loaded[0] = ad;
                        events.add("loaded");
                    }

                    @Override
                    public void onError(int code, String message) {
                        events.add("error " + code);
                    }
                });
        await(2);
        return loaded[0];
    }

    @Test
    public void anOwnRewardVideoIsLoadedShownRewardedAndItsClickDownloadsTheApp() throws Exception {
        String video = url("/files/clip.mp4");
        ownAds = ownAd(video);
        // The player plays any source, from the url or the cached file, as 20 s long.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
        PeldedexRewardVideo ad = load();
        assertEquals("loaded", events.get(1));

        ad.setAdInteractionListener(new PeldedexRewardVideo.AdInteractionListener() {
            @Override
            public void onAdShow() {
                events.add("show");
            }

            @Override
            public void onAdClicked() {
                events.add("click");
            }

            @Override
            public void onAdClose() {
                events.add("close");
            }

            @Override
            public void onVideoComplete() {
                events.add("complete");
            }

            @Override
            public void onReward(String info) {
                events.add("reward");
            }
        });
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ad.showAd(host);
        Intent screen = shadowOf(host).getNextStartedActivity();
        assertEquals(RewardVideoAdActivity.class.getName(), screen.getComponent().getClassName());

        RewardVideoAdActivity activity = Robolectric.buildActivity(RewardVideoAdActivity.class, screen).setup().get();
        assertTrue(!activity.isFinishing());
        TextureView texture = find(activity.getWindow().getDecorView(), TextureView.class);
        assertNotNull(texture);
        // The platform hands the view its surface once drawn.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        // The 20 s video plays on the main looper's clock: the reward comes with under a quarter left, then the end.
        playUntil("reward");
        playUntil("complete");
        assertEquals(Arrays.asList("started", "loaded", "show", "reward", "complete"), events);

        ((View) texture.getParent()).performClick();
        assertTrue(events.contains("click"));
        Application app = RuntimeEnvironment.getApplication();
        Intent install = null;
        for (int i = 0; i < 1000 && install == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && "application/vnd.android.package-archive".equals(next.getType())) {
                install = next;
            }
        }
        assertNotNull(install);
    }

    /** The own reward video (ValidatedAd) plays once: shown, it is no longer valid and a second show opens no screen. */
    @Test
    public void aShownOwnRewardVideoCannotBeShownAgain() throws Exception {
        ownAds = ownAd(url("/files/clip.mp4"));
        PeldedexRewardVideo ad = load();
        assertTrue(ad.isValid());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ad.showAd(host);
        assertNotNull(shadowOf(host).getNextStartedActivity());
        assertTrue(!ad.isValid());
        ad.showAd(host);
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    /**
     * The own full-screen video (SplashAdImpl, from OwnAdFactory for platform 1) loads through the entry and plays on
     * the reward video's screen: shown, played to the end and closed by the close button that shows at the end, with
     * no reward of its own.
     */
    @Test
    public void anOwnFullScreenVideoPlaysOnTheRewardVideoScreen() throws Exception {
        ownAds = ownAd(url("/files/clip.mp4"));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
        final PeldedexFullScreenVideo[] loaded = new PeldedexFullScreenVideo[1];
        AdSdk.getAdManager().createAdNative(RuntimeEnvironment.getApplication()).loadFullScreenVideoAd(
                new AdCode.Builder().setCodeId("video-slot").build(),
                new PeldedexAdNative.FullScreenVideoAdLoadListener() {
                    @Override
                    public void onFullScreenVideoAdLoad(PeldedexFullScreenVideo ad) {
                        loaded[0] = ad;
                        events.add("loaded");
                    }

                    @Override
                    public void onError(int code, String message) {
                        events.add("error " + code);
                    }
                });
        await(2);
        assertEquals("loaded", events.get(1));
        loaded[0].setAdInteractionListener(new PeldedexFullScreenVideo.AdInteractionListener() {
            @Override
            public void onAdShow() {
                events.add("show");
            }

            @Override
            public void onAdClicked() {
                events.add("click");
            }

            @Override
            public void onAdClose() {
                events.add("close");
            }

            @Override
            public void onVideoComplete() {
                events.add("complete");
            }

            @Override
            public void onVideoSkipped() {
                events.add("skipped");
            }

            @Override
            public void onFullScreenVideoCached() {
            }
        });
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        loaded[0].showAd(host);
        Intent screen = shadowOf(host).getNextStartedActivity();
        assertEquals(RewardVideoAdActivity.class.getName(), screen.getComponent().getClassName());
        assertTrue(!loaded[0].isValid());

        org.robolectric.android.controller.ActivityController<RewardVideoAdActivity> controller =
                Robolectric.buildActivity(RewardVideoAdActivity.class, screen).setup();
        TextureView texture = find(controller.get().getWindow().getDecorView(), TextureView.class);
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        playUntil("complete");
        // At the end the close button (hidden while playing) shows and closes the screen.
        android.widget.TextView close = null;
        for (View v : controller.get().getWindow().getDecorView().getTouchables()) {
            if (v instanceof android.widget.TextView && "关闭".contentEquals(((android.widget.TextView) v).getText())) {
                close = (android.widget.TextView) v;
            }
        }
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        assertEquals(Arrays.asList("started", "loaded", "show", "complete", "close"), events);
    }

    /** An own ad with no video is no full-screen video: the load fails (SplashAdImpl's data error) and nothing shows. */
    @Test
    public void anOwnAdWithoutAVideoIsNoFullScreenVideo() throws Exception {
        ownAds = AdCodeProto.AdCodeInfo.newBuilder()
                .addEntry(AdCodeProto.AdCodeInfo.AdCodeEntry.newBuilder().setAdId("ad-2").setAppName("Game").build())
                .build().toByteArray();
        AdSdk.getAdManager().createAdNative(RuntimeEnvironment.getApplication()).loadFullScreenVideoAd(
                new AdCode.Builder().setCodeId("video-slot").build(),
                new PeldedexAdNative.FullScreenVideoAdLoadListener() {
                    @Override
                    public void onFullScreenVideoAdLoad(PeldedexFullScreenVideo ad) {
                        events.add("loaded");
                    }

                    @Override
                    public void onError(int code, String message) {
                        events.add("error");
                    }
                });
        await(2);
        assertEquals(Arrays.asList("started", "error"), events);
    }

    private void playUntil(String event) throws Exception {
        for (int i = 0; i < 400 && !events.contains(event); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
