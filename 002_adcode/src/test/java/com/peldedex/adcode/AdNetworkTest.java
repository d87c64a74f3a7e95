package com.peldedex.adcode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.liulishuo.okdownload.OkDownloadProvider;
import com.peldedex.adsdk.starmsgapi.AdSdk;
import com.peldedex.adsdk.starmsgapi.PeldedexAdNative;
import com.peldedex.adsdk.starmsgapi.PeldedexBanner;
import com.peldedex.adsdk.starmsgapi.PeldedexFeed;
import com.peldedex.adsdk.starmsgapi.PeldedexInterstitial;
import com.peldedex.adsdk.starmsgapi.PeldedexRewardVideo;
import com.peldedex.adsdk.starmsgapi.PeldedexSplash;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The networks' own plugins, as AdSdk.init starts them by name (AdSdkInitializer): a load of the
 * app goes AdProtoLoader → Starmsgadfy.getAd → AdFlags.handleAd → AdAdapterFactory → the loader,
 * which asks the plugin registered under the plan's platform for the network's ad (the network
 * SDKs are the stand-ins in stubs/).
 */
@RunWith(RobolectricTestRunner.class)
public class AdNetworkTest extends PlanServerTest {

    @Before
    public void initSdk() throws Exception {
        events.clear();
    }

    @Test
    public void aJdFeedAdLoadsThroughItsPluginAndReportsShowAndClick() throws Exception {
        plan = "{\"code\":0,\"groups\":[[{\"platform\":14,\"unitId\":\"jd-1\",\"timeout\":5000}]]}";
        List<PeldedexFeed> ads = loadFeed(RuntimeEnvironment.getApplication(), adCode("jd-feed"));

        assertEquals(Arrays.asList("loaded 1"), events);
        PeldedexFeed ad = ads.get(0);

        ad.setAdInteractionListener(recording(PeldedexFeed.AdInteractionListener.class));
        bindAndClick(ad);

        assertEquals(Arrays.asList("loaded 1", "show", "click"), events);
    }

    @Test
    public void aCsjFeedAdLoadsThroughItsPluginAndReportsShowAndClick() throws Exception {
        plan = "{\"code\":0,\"groups\":[[{\"platform\":3,\"unitId\":\"csj-1\",\"timeout\":5000}]]}";
        List<PeldedexFeed> ads = loadFeed(RuntimeEnvironment.getApplication(), adCode("csj-feed"));

        assertEquals(Arrays.asList("loaded 1"), events);
        ads.get(0).setAdInteractionListener(recording(PeldedexFeed.AdInteractionListener.class));
        bindAndClick(ads.get(0));

        assertEquals(Arrays.asList("loaded 1", "show", "click"), events);
    }

    @Test
    public void aCsjBannerLoadsItsExpressViewThatReportsShowAndClick() throws Exception {
        plan = "{\"code\":0,\"groups\":[[{\"platform\":3,\"unitId\":\"csj-3\",\"timeout\":5000}]]}";
        PeldedexBanner banner = loadBanner(RuntimeEnvironment.getApplication(), adCode("csj-banner")).get(0);
        assertEquals(Arrays.asList("loaded"), events);

        banner.setAdInteractionListener(recording(PeldedexBanner.AdInteractionListener.class));
        Activity activity = newActivity();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        root.addView(banner.getAdView());
        banner.getAdView().performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("loaded", "show", "click"), events);
    }

    @Test
    public void aLayerWhoseNetworkServesNoRewardVideoIsPassedOverForTheNextNetwork() throws Exception {
        // JD's plugin (14) makes no reward video; the CSJ plugin (3) in the next layer does.
        plan = "{\"code\":0,\"groups\":[[{\"platform\":14,\"unitId\":\"jd-r\",\"timeout\":5000}],"
                + "[{\"platform\":3,\"unitId\":\"csj-r\",\"timeout\":5000}]]}";
        AdSdk.getAdManager().createAdNative(RuntimeEnvironment.getApplication()).loadRewardVideoAd(adCode("reward-slot"), new PeldedexAdNative.RewardVideoAdLoadListener() {
            @Override
            public void onRewardVideoAdLoad(PeldedexRewardVideo ad) {
                events.add("loaded " + ad.isValid());
            }

            @Override
            public void onError(int code, String message) {
                events.add("error " + code + " " + message);
            }
        });
        await(1);

        assertEquals(Arrays.asList("loaded true"), events);
    }

    @Test
    public void aJdSplashLoadsForTheActivityAndShowsItsViewInTheAppsContainer() throws Exception {
        plan = "{\"code\":0,\"groups\":[[{\"platform\":14,\"unitId\":\"jd-s\",\"timeout\":5000}]]}";
        Activity activity = newActivity();
        PeldedexSplash ad = loadSplash(activity, adCode("jd-splash")).get(0);
        assertEquals(Arrays.asList("loaded"), events);

        ad.setAdInteractionListener(recording(PeldedexSplash.AdInteractionListener.class));
        showAndClick(ad, activity);
        assertEquals(Arrays.asList("loaded", "show", "click"), events);
    }

    @Test
    public void aCsjInterstitialIsReadyOnceRenderedAndReportsItsShow() throws Exception {
        plan = "{\"code\":0,\"groups\":[[{\"platform\":3,\"unitId\":\"csj-i\",\"timeout\":5000}]]}";
        Activity activity = newActivity();
        PeldedexInterstitial ad = loadInterstitial(activity, adCode("csj-interstitial")).get(0);
        assertEquals(Arrays.asList("loaded"), events);

        ad.setAdInteractionListener(recording(PeldedexInterstitial.AdInteractionListener.class));
        ad.showAd(activity);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("loaded", "show"), events);
    }

    @Test
    public void aJdFeedAdOfTheOlderPluginLoadsAndReportsShowAndClick() throws Exception {
        plan = "{\"code\":0,\"groups\":[[{\"platform\":19,\"unitId\":\"jd-n\",\"timeout\":5000}]]}";
        List<PeldedexFeed> ads = loadFeed(RuntimeEnvironment.getApplication(), adCode("jd-native"));

        assertEquals(Arrays.asList("loaded 1"), events);
        PeldedexFeed ad = ads.get(0);
        ad.setAdInteractionListener(recording(PeldedexFeed.AdInteractionListener.class));
        bindAndClick(ad);

        assertEquals(Arrays.asList("loaded 1", "show", "click"), events);
    }

    /**
     * Shows the video of the older JD plugin's feed ad (its material given a video of a second) in the app's
     * layout, as the system hands it a surface, and returns what its video listener hears once it has heard
     * count events (or after 10 s).
     */
    private List<String> showJdFeedVideo(int count) throws Exception {
        // The system creates the manifest's providers at start; the video cache downloads with OkDownload.
        Robolectric.setupContentProvider(OkDownloadProvider.class);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        plan = "{\"code\":0,\"groups\":[[{\"platform\":19,\"unitId\":\"jd-v\",\"timeout\":5000}]]}";
        PeldedexFeed ad = loadFeed(RuntimeEnvironment.getApplication(), adCode("jd-native")).get(0);
        ((JdNativeAd.NativeAdItem) ((FeedDelegate) ad).delegate).materialData.videoUrl = url("/files/jd-video.mp4");
        final List<String> heard = new CopyOnWriteArrayList<>();
        ad.setVideoListener(new PeldedexFeed.VideoListener() {
            public void onVideoLoad() { heard.add("load"); }
            public void onVideoClicked() { heard.add("click"); }
            public void onVideoError(int code, String message) { heard.add("error"); }
            public void onVideoStart() { heard.add("start"); }
            public void onVideoPause() { heard.add("pause"); }
            public void onVideoResume() { heard.add("resume"); }
            public void onVideoComplete() { heard.add("complete"); }
            public void onVideoStop() { heard.add("stop"); }
        });
        Activity activity = newActivity();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        View view = ad.getVideoView();
        root.addView(view, new FrameLayout.LayoutParams(400, 300));
        shadowOf(Looper.getMainLooper()).idle();
        find(view, TextureView.class).getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 400, 300);
        for (int i = 0; i < 100 && heard.size() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return heard;
    }

    @Test
    public void aJdFeedVideoOfTheOlderPluginIsReadyOncePreparedAndThenPlays() throws Exception {
        assertEquals(Arrays.asList("load", "start"), showJdFeedVideo(2));
    }

    @Test
    public void aJdFeedVideoOfTheOlderPluginReportsItsEnd() throws Exception {
        assertEquals(Arrays.asList("load", "start", "complete"), showJdFeedVideo(3));
    }
}
