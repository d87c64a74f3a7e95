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
import com.peldedex.adsdk.starmsgapi.AdSdk;
import com.peldedex.adsdk.starmsgapi.PeldedexAdNative;
import com.peldedex.adsdk.starmsgapi.PeldedexFullScreenVideo;
import com.peldedex.adsdk.starmsgapi.PeldedexRewardVideo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.Arrays;

/**
 * The SDK's own reward video as the app gets it: the slot's plan names the own source (platform 1), whose ad the
 * ad server answers in its own format (AdLoader); shown, the ad's screen (RewardVideoAdActivity with the own
 * delegate) plays the video, pays the reward, and a click on it downloads the ad's app. The own full-screen video
 * plays on the same screen.
 */
@RunWith(RobolectricTestRunner.class)
public class OwnRewardVideoTest extends PlanServerTest {

    @Before
    public void setUp() throws Exception {
        plan = "{\"code\":0,\"groups\":[[{\"platform\":1,\"unitId\":\"own-1\",\"timeout\":5000}]]}";
        Robolectric.setupContentProvider(OkDownloadProvider.class);
        ShadowStatFs.registerStats("/", 100000, 100000, 100000);
        // FileProvider keeps the folders of the first application it served; each test has new ones.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // The SDK keeps the context of the first init in this process; each test has a new application.
        AdSdkState.appContext = RuntimeEnvironment.getApplication();
        DownloadManager.InstanceHolder.instance = new DownloadManager();
    }

    /** An own ad with a 20 s video and its impression url, whose click (type 2) downloads the app "com.example.game". */
    private static byte[] ownAd(String videoUrl) {
        return AdCodeProto.AdCodeInfo.newBuilder()
                .addEntry(AdCodeProto.AdCodeInfo.AdCodeEntry.newBuilder().setTitle("ad-1").setAreaType(2)
                        .setCity("Game").setTrackingUrl("com.example.game")
                        .setImageUrl(url("/files/com.example.game.apk"))
                        .setDetail(AdCodeProto.AdCodeInfo.AdCodeEntry.AdCreativeMedia.newBuilder().setUrl(videoUrl).setDuration(20).build())
                        .addExtras(AdCodeProto.AdCodeInfo.AdCodeEntry.AdCreativeExtra.newBuilder().setName("impression")
                                .addUrl(url("/track/impression/__VIDEO_TIME__")).build())
                        .build())
                .build().toByteArray();
    }

    private PeldedexRewardVideo load() throws Exception {
        return loadRewardVideo(RuntimeEnvironment.getApplication(), new AdCode.Builder().setCodeId("reward-slot").build()).get(0);
    }

    @Test
    public void anOwnRewardVideoIsLoadedShownRewardedAndItsClickDownloadsTheApp() throws Exception {
        String video = url("/files/clip.mp4");
        ownAds = ownAd(video);
        // The player plays any source, from the url or the cached file, as 20 s long.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
        PeldedexRewardVideo ad = load();
        assertEquals("loaded", events.get(1));

        ad.setAdInteractionListener(recording(PeldedexRewardVideo.AdInteractionListener.class));
        Activity host = newActivity();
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
        long start = android.os.SystemClock.uptimeMillis();
        // The reward is asked of the ad server: past 16 s the clock waits for its answer, which would otherwise race the end.
        VideoPlayerController player = (VideoPlayerController) texture.getSurfaceTextureListener();
        for (int i = 0; i < 2000 && !events.contains("reward"); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(player.mediaPlayer.getCurrentPosition() < 16000 ? 100 : 0));
        }
        assertTrue(android.os.SystemClock.uptimeMillis() - start >= 15000);
        playUntil("complete");
        assertEquals(Arrays.asList("started", "loaded", "show", "reward", "complete"), events);
        // The show was tracked with the video's length (sent on a thread of its own).
        for (int i = 0; i < 1000 && !tracked.contains("/track/impression/20000"); i++) {
            Thread.sleep(10);
        }
        assertTrue(tracked.toString(), tracked.contains("/track/impression/20000"));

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
        Activity host = newActivity();
        ad.showAd(host);
        assertNotNull(shadowOf(host).getNextStartedActivity());
        assertTrue(!ad.isValid());
        ad.showAd(host);
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    /** A reward video screen whose ad the SDK no longer holds (brought back in a new process) closes. */
    @Test
    public void aRewardVideoScreenWhoseAdIsGoneCloses() throws Exception {
        ownAds = ownAd(url("/files/clip.mp4"));
        Activity host = newActivity();
        load().showAd(host);
        Intent screen = shadowOf(host).getNextStartedActivity();
        AdUtils.adResponses.clear();

        assertTrue(Robolectric.buildActivity(RewardVideoAdActivity.class, screen).setup().get().isFinishing());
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
        PeldedexFullScreenVideo ad = loadFullScreenVideo(RuntimeEnvironment.getApplication(), new AdCode.Builder().setCodeId("video-slot").build()).get(0);
        assertEquals("loaded", events.get(1));
        ad.setAdInteractionListener(recording(PeldedexFullScreenVideo.AdInteractionListener.class));
        Activity host = newActivity();
        ad.showAd(host);
        Intent screen = shadowOf(host).getNextStartedActivity();
        assertEquals(RewardVideoAdActivity.class.getName(), screen.getComponent().getClassName());
        assertTrue(!ad.isValid());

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
                .addEntry(AdCodeProto.AdCodeInfo.AdCodeEntry.newBuilder().setTitle("ad-2").setCity("Game").build())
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
}
