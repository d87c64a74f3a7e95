package com.peldedex.adcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;

import com.peldedex.adsdk.starmsgapi.AdSdk;
import com.peldedex.adsdk.starmsgapi.PeldedexAdNative;
import com.peldedex.adsdk.starmsgapi.PeldedexBanner;
import com.peldedex.adsdk.starmsgapi.PeldedexFeed;
import com.peldedex.adsdk.starmsgapi.PeldedexFullScreenVideo;
import com.peldedex.adsdk.starmsgapi.PeldedexInterstitial;
import com.peldedex.adsdk.starmsgapi.PeldedexNativeExpress;
import com.peldedex.adsdk.starmsgapi.PeldedexRewardVideo;
import com.peldedex.adsdk.starmsgapi.PeldedexSplash;
import com.sigmob.windad.WindAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Baidu's (platform 8) and Sigmob's (12) plugins, started by AdSdk.init: their ads through the SDK's entry. */
@RunWith(RobolectricTestRunner.class)
public class BaiduSigmobNetworkTest extends PlanServerTest {

    @Test
    public void aBaiduSplashShowsInTheAppsContainerAndReportsShowAndClick() throws Exception {
        plan = "{\"code\":0,\"groups\":[[{\"platform\":8,\"unitId\":\"bd-s\",\"timeout\":5000}]]}";
        loadShowAndClickSplash("bd-splash");
    }

    @Test
    public void aSigmobSplashStartsTheSdkWithTheSourcesAppIdsAndShowsInTheAppsContainer() throws Exception {
        plan = "{\"code\":0,\"groups\":[[{\"platform\":12,\"unitId\":\"sig-s\",\"appId\":\"sig-app,sig-key\",\"timeout\":5000}]]}";
        loadShowAndClickSplash("sig-splash");
        assertEquals("sig-app", WindAds.sharedAds().options.appId);
        assertEquals("sig-key", WindAds.sharedAds().options.appKey);
    }

    @Test
    public void aSigmobSourceWithoutItsAppIdsLoadsNothingAndTheNextLayerServes() throws Exception {
        plan = "{\"code\":0,\"groups\":[[{\"platform\":12,\"unitId\":\"sig-s\",\"timeout\":300}],"
                + "[{\"platform\":8,\"unitId\":\"bd-s\",\"timeout\":5000}]]}";
        // The ad came once the silent Sigmob layer's 300 ms were out.
        assertTrue(loadShowAndClickSplash("splash-slot") >= 300);
    }

    /** The main looper's time the load took. */
    private long loadShowAndClickSplash(String codeId) throws Exception {
        events.clear();
        long start = SystemClock.uptimeMillis();
        Activity activity = newActivity();
        final List<PeldedexSplash> ads = new CopyOnWriteArrayList<>();
        AdSdk.getAdManager().createAdNative(activity).loadSplashAd(adCode(codeId), recording(PeldedexAdNative.SplashAdLoadListener.class, ads));
        // The main looper's clock runs on, so a layer that loads nothing times out.
        for (int i = 0; i < 250 && events.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(Arrays.asList("loaded"), events);
        long took = SystemClock.uptimeMillis() - start;

        ads.get(0).setAdInteractionListener(recording(PeldedexSplash.AdInteractionListener.class));
        showAndClick(ads.get(0), activity);
        assertEquals(Arrays.asList("loaded", "show", "click"), events);
        return took;
    }

    @Test
    public void aBaiduRewardVideoPlaysThroughAndPaysTheReward() throws Exception {
        plan = "{\"code\":0,\"groups\":[[{\"platform\":8,\"unitId\":\"bd-r\",\"timeout\":5000}]]}";
        events.clear();
        final List<PeldedexRewardVideo> ads = new CopyOnWriteArrayList<>();
        Activity activity = newActivity();
        AdSdk.getAdManager().createAdNative(activity).loadRewardVideoAd(adCode("bd-reward"), new PeldedexAdNative.RewardVideoAdLoadListener() {
            @Override
            public void onRewardVideoAdLoad(PeldedexRewardVideo ad) {
                ads.add(ad);
                events.add("loaded " + ad.isValid());
            }

            @Override
            public void onError(int code, String message) {
                events.add("error " + code + " " + message);
            }
        });
        await(1);
        assertEquals(Arrays.asList("loaded true"), events);

        ads.get(0).setAdInteractionListener(recording(PeldedexRewardVideo.AdInteractionListener.class));
        ads.get(0).showAd(activity);
        // The reward is paid once the ad server has heard of it.
        await(5);

        assertEquals(Arrays.asList("loaded true", "show", "complete", "close", "reward"), events);
    }

    @Test
    public void aBaiduFeedAdLoadsAndReportsShowAndClick() throws Exception {
        plan = "{\"code\":0,\"groups\":[[{\"platform\":8,\"unitId\":\"bd-f\",\"timeout\":5000}]]}";
        events.clear();
        List<PeldedexFeed> ads = loadFeed(RuntimeEnvironment.getApplication(), adCode("bd-feed"));
        assertEquals(Arrays.asList("loaded 1"), events);
        assertEquals("Baidu bd-f", ads.get(0).getTitle());

        ads.get(0).setAdInteractionListener(recording(PeldedexFeed.AdInteractionListener.class));
        bindAndClick(ads.get(0));

        assertEquals(Arrays.asList("loaded 1", "show", "click"), events);
    }

    @Test
    public void aBaiduExpressAdRendersItsViewThatReportsShowAndClick() throws Exception {
        plan = "{\"code\":0,\"groups\":[[{\"platform\":8,\"unitId\":\"bd-e\",\"adType\":\"FEED\",\"timeout\":5000}]]}";
        events.clear();
        Activity activity = newActivity();
        PeldedexNativeExpress ad = loadNativeExpress(activity, adCode("bd-express")).get(0);
        assertEquals(Arrays.asList("loaded 1"), events);

        ad.setAdInteractionListener(recording(PeldedexNativeExpress.AdInteractionListener.class));
        ad.setRenderListener(recording(PeldedexNativeExpress.RenderListener.class));
        ad.render();
        shadowOf(Looper.getMainLooper()).idle();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        root.addView(ad.getAdView());
        shadowOf(Looper.getMainLooper()).idle();
        clickableIn(ad.getAdView()).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("loaded 1", "rendered", "show", "click"), events);
    }

    @Test
    public void aBaiduBannerIsLaidOutFromItsNativeAdAndReportsShowAndClick() throws Exception {
        plan = "{\"code\":0,\"groups\":[[{\"platform\":8,\"unitId\":\"bd-b\",\"timeout\":5000}]]}";
        events.clear();
        Activity activity = newActivity();
        PeldedexBanner banner = loadBanner(activity, adCode("bd-banner")).get(0);
        assertEquals(Arrays.asList("loaded"), events);

        banner.setAdInteractionListener(recording(PeldedexBanner.AdInteractionListener.class));
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        root.addView(banner.getAdView());
        shadowOf(Looper.getMainLooper()).idle();
        clickableIn(banner.getAdView()).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("loaded", "show", "click"), events);
    }

    @Test
    public void aBaiduNativeAdsPatternIsItsMaterialTypeAndNotItsPictureWidth() {
        BaiduNativeAd ad = new BaiduNativeAd(RuntimeEnvironment.getApplication(), new AdInfo(), null);
        ad.nativeResponse = new com.baidu.mobads.sdk.api.NativeResponse("bd-b");
        assertEquals(com.baidu.mobads.sdk.api.NativeResponse.MaterialType.NORMAL.ordinal(), ad.getAdPattern());
    }

    @Test
    public void aBaiduInterstitialIsReadyOnceLoadedAndReportsItsShow() throws Exception {
        plan = "{\"code\":0,\"groups\":[[{\"platform\":8,\"unitId\":\"bd-i\",\"timeout\":5000}]]}";
        loadAndShowInterstitial("bd-interstitial");
    }

    @Test
    public void aSigmobInterstitialIsReadyOnceLoadedAndReportsItsShow() throws Exception {
        plan = "{\"code\":0,\"groups\":[[{\"platform\":12,\"unitId\":\"sig-i\",\"appId\":\"sig-app,sig-key\",\"timeout\":5000}]]}";
        loadAndShowInterstitial("sig-interstitial");
    }

    private void loadAndShowInterstitial(String codeId) throws Exception {
        events.clear();
        Activity activity = newActivity();
        PeldedexInterstitial ad = loadInterstitial(activity, adCode(codeId)).get(0);
        assertEquals(Arrays.asList("loaded"), events);

        ad.setAdInteractionListener(recording(PeldedexInterstitial.AdInteractionListener.class));
        ad.showAd(activity);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("loaded", "show"), events);
    }

    /** The events a full-screen video of the code id reports once shown, after its load's. */
    private List<String> loadAndShowFullScreenVideo(String codeId) throws Exception {
        events.clear();
        Activity activity = newActivity();
        PeldedexFullScreenVideo ad = loadFullScreenVideo(activity, adCode(codeId)).get(0);
        assertEquals("loaded", events.get(0));

        events.clear();
        ad.setAdInteractionListener(recording(PeldedexFullScreenVideo.AdInteractionListener.class));
        ad.showAd(activity);
        shadowOf(Looper.getMainLooper()).idle();
        return events;
    }

    /**
     * Sigmob's full-screen video (platform 12): the entry's loadFullScreenVideoAd routes through AdLoaderProvider's
     * AdCreator to the plugin's createAd4, whose InterstitialAdProvider loads a new-interstitial ad and reports its show.
     */
    @Test
    public void aSigmobFullScreenVideoLoadsAndReportsItsShow() throws Exception {
        plan = "{\"code\":0,\"groups\":[[{\"platform\":12,\"unitId\":\"sig-v\",\"appId\":\"sig-app,sig-key\",\"timeout\":5000}]]}";
        assertEquals(Arrays.asList("show"), loadAndShowFullScreenVideo("sig-video"));
    }

    @Test
    public void aBaiduFullScreenVideoPlaysThrough() throws Exception {
        plan = "{\"code\":0,\"groups\":[[{\"platform\":8,\"unitId\":\"bd-v\",\"timeout\":5000}]]}";
        assertEquals(Arrays.asList("show", "complete", "close"), loadAndShowFullScreenVideo("bd-video"));
    }

    @Test
    public void aSigmobRewardVideoLoadsForTheActivity() throws Exception {
        plan = "{\"code\":0,\"groups\":[[{\"platform\":12,\"unitId\":\"sig-r\",\"appId\":\"sig-app,sig-key\",\"timeout\":5000}]]}";
        events.clear();
        Activity activity = newActivity();
        AdSdk.getAdManager().createAdNative(activity).loadRewardVideoAd(adCode("sig-reward"), new PeldedexAdNative.RewardVideoAdLoadListener() {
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

    /** The app's entry has no draw video yet, so this goes in at the plugin's own entry (Starmsgadfy.getAd). */
    @Test
    public void aBaiduPortraitVideoLoadsAndReportsAClick() throws Exception {
        plan = "{\"code\":0,\"groups\":[[{\"platform\":8,\"unitId\":\"bd-d\",\"timeout\":5000}]]}";
        events.clear();
        final List<NativeExpressAd2> ads = new CopyOnWriteArrayList<>();
        Activity activity = newActivity();
        Starmsgadfy.getAd(new Object[]{activity, adCode("bd-draw"), new ExpressVideoAdCallback() {
            @Override
            public void onAdsLoaded(List<NativeExpressAd2> loaded) {
                ads.addAll(loaded);
                events.add("loaded " + loaded.size());
            }

            @Override
            public void onError(int type, int code, String message) {
                events.add("error " + code + " " + message);
            }

            @Override
            public void onRenderSuccess(NativeExpressAd2 ad, float width, float height) {
                events.add("rendered");
            }

            @Override
            public void onRenderFail(NativeExpressAd2 ad, int code, String msg) {
                events.add("render failed");
            }

            @Override
            public void onVideoLoad(NativeExpressAd2 ad) {
            }

            @Override
            public void onVideoError(NativeExpressAd2 ad, int code, String msg) {
                events.add("video error");
            }

            @Override
            public void onVideoStartPlay(NativeExpressAd2 ad) {
                events.add("playing");
            }

            @Override
            public void onVideoPaused(NativeExpressAd2 ad) {
            }

            @Override
            public void onVideoContinuePlay(NativeExpressAd2 ad) {
            }

            @Override
            public void onVideoProgress(NativeExpressAd2 ad, long position, long duration) {
            }

            @Override
            public void onVideoComplete(NativeExpressAd2 ad) {
            }

            @Override
            public void onAdShow(NativeExpressAd2 ad) {
            }

            @Override
            public void onAdClicked(NativeExpressAd2 ad, View view) {
                events.add("click");
            }
        }});
        await(1);
        assertEquals(Arrays.asList("loaded 1"), events);

        ads.get(0).render();
        ads.get(0).getNativeExpressView().performClick();
        assertEquals(Arrays.asList("loaded 1", "click"), events);
    }
}
