package com.peldedex.adcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.TextureView;

import com.peldedex.adsdk.activity.RewardVideoAdActivity;
import com.peldedex.adsdk.model.AdCode;
import com.peldedex.adsdk.starmsgapi.PeldedexRewardVideo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.Arrays;

/**
 * The video of an own reward view (AdContext's detail page, CoverVideoView over VideoPlayerController) on the reward
 * video's screen as the screen goes to the background and comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class OwnRewardPlaybackTest extends PlanServerTest {

    private DownloadManager oldDownloads;

    @After
    public void restoreDownloads() {
        DownloadManager.InstanceHolder.instance = oldDownloads;
    }

    @Before
    public void setUp() {
        // The view follows the download of the ad's app through a download manager of this application.
        Robolectric.setupContentProvider(com.liulishuo.okdownload.OkDownloadProvider.class);
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 100000, 100000, 100000);
        oldDownloads = DownloadManager.InstanceHolder.instance;
        DownloadManager.InstanceHolder.instance = new DownloadManager();
        plan = "{\"code\":0,\"groups\":[[{\"platform\":1,\"unitId\":\"own-1\",\"timeout\":5000}]]}";
        AdSdkState.appContext = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
        ownAds = AdCodeProto.AdCodeInfo.newBuilder()
                .addEntry(AdCodeProto.AdCodeInfo.AdCodeEntry.newBuilder().setTitle("ad-1").setHeight(AdContext.STYLE_OVERLAY)
                        .setAreaType(1).setIndex(1).setFooter(url("/landing")).setCity("Game")
                        .setDetail(AdCodeProto.AdCodeInfo.AdCodeEntry.AdCreativeMedia.newBuilder().setUrl(url("/files/clip.mp4")).setDuration(20).build())
                        .addExtras(AdCodeProto.AdCodeInfo.AdCodeEntry.AdCreativeExtra.newBuilder().setName("video_pause")
                                .addUrl(url("/track/video_pause/ad-1")).build())
                        .addExtras(AdCodeProto.AdCodeInfo.AdCodeEntry.AdCreativeExtra.newBuilder().setName("video_resume")
                                .addUrl(url("/track/video_resume/ad-1")).build())
                        .build())
                .build().toByteArray();
    }

    /** Shows the own reward video and plays it for a moment; the screen's video view. */
    private CoverVideoView play(ActivityController<RewardVideoAdActivity> screen) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        TextureView texture = find(screen.get().getWindow().getDecorView(), TextureView.class);
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        for (int t = 0; t < 300; t += 100) {
            Thread.sleep(2);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return find(screen.get().getWindow().getDecorView(), CoverVideoView.class);
    }

    private static void awaitTracked(int count) throws Exception {
        for (int i = 0; i < 250 && tracked.size() < count; i++) {
            Thread.sleep(20);
        }
    }

    private ActivityController<RewardVideoAdActivity> show() throws Exception {
        PeldedexRewardVideo ad = loadRewardVideo(RuntimeEnvironment.getApplication(), new AdCode.Builder().setCodeId("reward-slot").build()).get(0);
        ad.setAdInteractionListener(recording(PeldedexRewardVideo.AdInteractionListener.class));
        Activity host = newActivity();
        ad.showAd(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(RewardVideoAdActivity.class, intent).setup();
    }

    /** The video and the reward's countdown stop while the screen is in the background and go on when it comes back; both are tracked. */
    @Test
    public void theVideoPausesWithTheScreenAndGoesOnWhenItComesBack() throws Exception {
        ActivityController<RewardVideoAdActivity> screen = show();
        CoverVideoView video = play(screen);
        assertNotNull(video);
        assertTrue(video.playerController.mediaPlayer.isPlaying());

        screen.pause();
        assertTrue(!video.playerController.mediaPlayer.isPlaying());
        awaitTracked(1);
        // The reward's countdown (30 s without a play config) holds while the screen is away.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList("started", "loaded", "show"), events);
        screen.resume();
        assertTrue(video.playerController.mediaPlayer.isPlaying());
        awaitTracked(2);
        assertEquals(Arrays.asList("/track/video_pause/ad-1", "/track/video_resume/ad-1"), tracked);
    }

    /**
     * An ad of no own view's template plays on RewardVideoController: its video stops with the screen and goes on
     * when the screen comes back, and the reward still comes once under a quarter of it is left.
     */
    @Test
    public void thePlainRewardVideoPausesWithTheScreenAndStillPaysItsReward() throws Exception {
        ownAds = AdCodeProto.AdCodeInfo.newBuilder()
                .addEntry(AdCodeProto.AdCodeInfo.AdCodeEntry.newBuilder().setTitle("ad-2").setAreaType(1).setCity("Game")
                        .setFooter(url("/landing"))
                        .setDetail(AdCodeProto.AdCodeInfo.AdCodeEntry.AdCreativeMedia.newBuilder().setUrl(url("/files/clip.mp4")).setDuration(20).build())
                        .build())
                .build().toByteArray();
        ActivityController<RewardVideoAdActivity> screen = show();
        assertNull(play(screen));
        VideoPlayerController player = (VideoPlayerController) find(screen.get().getWindow().getDecorView(), TextureView.class).getSurfaceTextureListener();
        assertTrue(player.mediaPlayer.isPlaying());

        screen.pause();
        assertTrue(!player.mediaPlayer.isPlaying());
        screen.resume();
        assertTrue(player.mediaPlayer.isPlaying());
        // The reward, due with under a quarter left, is asked of the ad server: past 16 s the clock waits for its answer,
        // which would otherwise race the video's end at 20 s.
        for (int i = 0; i < 5000 && !events.contains("reward"); i++) {
            Thread.sleep(2);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(player.mediaPlayer.getCurrentPosition() < 16000 ? 100 : 0));
        }
        assertEquals(Arrays.asList("started", "loaded", "show", "reward"), events);
    }

    /** The ring shows how much of the video the player has buffered. */
    @Test
    public void theRingShowsTheBufferedShare() throws Exception {
        CoverVideoView video = play(show());
        video.playerController.onBufferingUpdate(video.playerController.mediaPlayer, 40);
        assertEquals(40, video.progressView.progress);
    }
}
