package com.peldedex.adcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
 * The SDK's own reward views as the app gets them: an own reward video whose template (adStyle 101) an own view
 * draws plays on the reward video's screen under AdContext, with RewardOverlayView's skip countdown, card and text
 * over the detail page's video.
 */
@RunWith(RobolectricTestRunner.class)
public class OwnRewardViewsTest extends PlanServerTest {
    private DownloadManager oldDownloads;

    @After
    public void restoreDownloads() {
        DownloadManager.InstanceHolder.instance = oldDownloads;
    }

    @Before
    public void setUp() {
        plan = "{\"code\":0,\"groups\":[[{\"platform\":1,\"unitId\":\"own-1\",\"timeout\":5000}]]}";
        AdSdkState.appContext = RuntimeEnvironment.getApplication();
        // The views follow the download of the ad's app through a download manager of this application.
        Robolectric.setupContentProvider(com.liulishuo.okdownload.OkDownloadProvider.class);
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 100000, 100000, 100000);
        oldDownloads = DownloadManager.InstanceHolder.instance;
        DownloadManager.InstanceHolder.instance = new DownloadManager();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
    }

    /** An own ad of the template with a 20 s video and its impression url, a 5 s skip countdown and the given pop mode, opening its page. */
    private static byte[] ownAd(int style, int popMode) {
        return ownAd(style, popMode, AdCodeProto.AdCodeInfo.AdCodeEntry.newBuilder().setAreaType(1).setIndex(1).setFooter(url("/landing")));
    }

    private static byte[] ownAd(int style, int popMode, AdCodeProto.AdCodeInfo.AdCodeEntry.AdCreativeBuilder entry) {
        return AdCodeProto.AdCodeInfo.newBuilder()
                .setRawConfig(java.util.Base64.getEncoder().encodeToString(("{\"typeCode\":5,\"popMode\":" + popMode + "}").getBytes()))
                .addEntry(entry.setTitle("ad-1").setHeight(style)
                        .setCity("Game").setAdcode("A game").setLink("Open")
                        .setDetail(AdCodeProto.AdCodeInfo.AdCodeEntry.AdCreativeMedia.newBuilder().setUrl(url("/files/clip.mp4")).setDuration(20).build())
                        .addExtras(AdCodeProto.AdCodeInfo.AdCodeEntry.AdCreativeExtra.newBuilder().setName("impression")
                                .addUrl(url("/track/impression/ad-1")).build())
                        .build())
                .build().toByteArray();
    }

    /** Loads the own reward video through the entry, shows it and opens its screen with the video playing. */
    private ActivityController<RewardVideoAdActivity> showOwnAd(int style, int popMode) throws Exception {
        return showOwnAd(ownAd(style, popMode));
    }

    private ActivityController<RewardVideoAdActivity> showOwnAd(byte[] served) throws Exception {
        ownAds = served;
        PeldedexRewardVideo ad = loadRewardVideo(RuntimeEnvironment.getApplication(), new AdCode.Builder().setCodeId("reward-slot").build()).get(0);
        ad.setAdInteractionListener(recording(PeldedexRewardVideo.AdInteractionListener.class));
        Activity host = newActivity();
        ad.showAd(host);
        Intent screen = shadowOf(host).getNextStartedActivity();
        ActivityController<RewardVideoAdActivity> controller = Robolectric.buildActivity(RewardVideoAdActivity.class, screen).setup();
        shadowOf(Looper.getMainLooper()).idle();
        TextureView texture = find(controller.get().getWindow().getDecorView(), TextureView.class, null);
        assertNotNull(texture);
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        play(300);
        return controller;
    }

    @Test
    public void theOverlayPlaysTheVideoPaysTheRewardAfterItsCountdownAndItsSkipCloses() throws Exception {
        ActivityController<RewardVideoAdActivity> controller = showOwnAd(AdContext.STYLE_OVERLAY, 0);
        View root = controller.get().getWindow().getDecorView();
        assertEquals(Arrays.asList("started", "loaded", "show"), events);
        for (int i = 0; i < 1000 && tracked.isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertEquals(Arrays.asList("/track/impression/ad-1"), tracked);
        TextView skip = find(root, TextView.class, "可获得奖励 | 跳过");
        assertNotNull(skip);
        assertNotNull(find(root, TextView.class, "Game | A game"));
        // The reward comes once the skip button's 5 s have run out, the video still playing.
        play(5500);
        // The reward goes through the SDK's check with the ad server first.
        await(4);
        assertEquals(skip.getText().toString(), Arrays.asList("started", "loaded", "show", "reward"), events);
        assertEquals("恭喜获得奖励 | 跳过", skip.getText().toString());
        // At the video's end the controls' close button shows (the view's onClose).
        TextView close = find(root, TextView.class, "关闭");
        assertEquals(View.INVISIBLE, close.getVisibility());
        play(15000);
        assertEquals(View.VISIBLE, close.getVisibility());
        // The card's button is the ad's click view.
        find(root, TextView.class, "Open").performClick();
        assertTrue(events.contains("click"));
        skip.performClick();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        assertEquals("close", events.get(events.size() - 1));
    }

    /** With the play config's pop mode 1 a click on the card asks first: only the dialog's confirm makes the ad's click. */
    @Test
    public void popModeOneAsksBeforeTheClick() throws Exception {
        ActivityController<RewardVideoAdActivity> controller = showOwnAd(AdContext.STYLE_OVERLAY, 1);
        find(controller.get().getWindow().getDecorView(), TextView.class, "Open").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!events.contains("click"));
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.contains("click"));
    }

    /**
     * The guide (template 102) keeps a back press during its countdown and shows its tip instead; a look at the ad
     * (a click on the tip) pays the reward, the tip's leave button closes the ad.
     */
    @Test
    public void theGuideKeepsABackPressForItsTipAndPaysTheRewardForAClick() throws Exception {
        ActivityController<RewardVideoAdActivity> controller = showOwnAd(AdContext.STYLE_GUIDE, 0);
        View root = controller.get().getWindow().getDecorView();
        assertNotNull(find(root, TextView.class, "点广告,可获得奖励 | 跳过"));
        RewardTipView tip = find(root, RewardTipView.class, null);
        assertEquals(View.GONE, tip.getVisibility());
        controller.get().onBackPressed();
        assertTrue(!controller.get().isFinishing());
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("提前拿奖励", tip.titleText.getText().toString());
        assertEquals(Arrays.asList("started", "loaded", "show"), events);
        tip.performClick();
        // The reward goes through the SDK's check with the ad server first.
        await(5);
        assertEquals(Arrays.asList("started", "loaded", "show", "click", "reward"), events);
        find(root, TextView.class, "狠心离开").performClick();
        assertTrue(controller.get().isFinishing());
    }

    /** The guide's tip closed (its ×) lets the video go on muted and from its start again, the controls back. */
    @Test
    public void closingTheGuidesTipRestartsTheVideoMuted() throws Exception {
        ActivityController<RewardVideoAdActivity> controller = showOwnAd(AdContext.STYLE_GUIDE, 0);
        View root = controller.get().getWindow().getDecorView();
        play(3000);
        VideoPlayerController player = find(root, CoverVideoView.class, null).playerController;
        assertTrue(player.mediaPlayer.getCurrentPosition() >= 3000);
        controller.get().onBackPressed();
        RewardTipView tip = find(root, RewardTipView.class, null);
        assertTrue(!player.muted);
        tip.closeButton.performClick();
        assertEquals(View.GONE, tip.getVisibility());
        assertTrue(player.muted);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("at " + player.mediaPlayer.getCurrentPosition(), player.mediaPlayer.getCurrentPosition() < 1000);
        assertEquals(View.VISIBLE, find(root, TextView.class, "声音").getVisibility());
    }

    /** The speed-up view (template 103) also pays its reward once its skip countdown has run out. */
    @Test
    public void theSpeedUpViewPaysItsRewardAfterItsCountdown() throws Exception {
        ActivityController<RewardVideoAdActivity> controller = showOwnAd(AdContext.STYLE_SPEED_UP, 0);
        TextView skip = find(controller.get().getWindow().getDecorView(), TextView.class, "可获得奖励 | 跳过");
        // The ad's config leaves the sound on, as on the other reward views.
        assertNotNull(find(controller.get().getWindow().getDecorView(), TextView.class, "声音 开"));
        play(5500);
        assertEquals("恭喜获得奖励 | 跳过", skip.getText().toString());
        await(4);
        assertEquals(Arrays.asList("started", "loaded", "show", "reward"), events);
    }

    /** The card's status line follows the download of the ad's app that its click starts. */
    @Test
    public void theCardFollowsTheDownloadOfTheAdsApp() throws Exception {
        ActivityController<RewardVideoAdActivity> controller = showOwnAd(ownAd(AdContext.STYLE_OVERLAY, 0,
                AdCodeProto.AdCodeInfo.AdCodeEntry.newBuilder().setAreaType(2).setTrackingUrl("com.example.game")
                        .setImageUrl(url("/files/com.example.game.apk"))));
        View root = controller.get().getWindow().getDecorView();
        AdCloseDecorator card = find(root, AdCloseDecorator.class, null);
        assertEquals("点击了解更多", card.statusView.getText().toString());
        // The SDK caches the ad's video through OkDownload as well. As that download ends, OkDownload frees its id
        // before the call leaves its lists, and the app's task made by a click then gets that id and counts as
        // running (resumeDownload only toasts). A viewer clicks later: the click waits for the video's download.
        awaitNoDownloadOf(url("/files/clip.mp4"));
        card.getBottomButton().performClick();
        for (int i = 0; i < 500 && !ButtonTexts.getInstallText().contentEquals(card.statusView.getText()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(ButtonTexts.getInstallText(), card.statusView.getText().toString());
    }

    /** Waits (at most 5 s) while OkDownload's dispatcher holds a call downloading url, waiting or running. */
    private static void awaitNoDownloadOf(String url) throws Exception {
        com.liulishuo.okdownload.core.dispatcher.DownloadDispatcher dispatcher = com.liulishuo.okdownload.OkDownload.with().downloadDispatcher();
        for (int i = 0; i < 500; i++) {
            boolean busy = false;
            synchronized (dispatcher) {
                for (String name : new String[]{"readyAsyncCalls", "runningAsyncCalls"}) {
                    java.lang.reflect.Field calls = dispatcher.getClass().getDeclaredField(name);
                    calls.setAccessible(true);
                    for (Object call : (java.util.List<?>) calls.get(dispatcher)) {
                        busy |= ((com.liulishuo.okdownload.core.download.DownloadCall) call).task.getUrl().equals(url);
                    }
                }
            }
            if (!busy) {
                return;
            }
            Thread.sleep(10);
        }
    }

    private void play(long millis) throws Exception {
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(2);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The first view of the type in view's tree whose text contains text (a text view's; any view of the type for null). */
    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || ((TextView) view).getText().toString().contains(text))) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
