package com.peldedex.adcode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.peldedex.adsdk.model.AdCode;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Baidu's (platform 8) and Sigmob's (12) plugins, started by AdSdk.init: their ads through the SDK's entry. */
@RunWith(RobolectricTestRunner.class)
public class BaiduSigmobNetworkTest extends PlanServerTest {

    private static AdCode code(String codeId) {
        return new AdCode.Builder().setCodeId(codeId).setAdCount(1).build();
    }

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
        loadShowAndClickSplash("splash-slot");
    }

    private void loadShowAndClickSplash(String codeId) throws Exception {
        events.clear();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<PeldedexSplash> ads = new CopyOnWriteArrayList<>();
        AdSdk.getAdManager().createAdNative(activity).loadSplashAd(code(codeId), new PeldedexAdNative.SplashAdLoadListener() {
            @Override
            public void onSplashAdLoad(PeldedexSplash ad) {
                ads.add(ad);
                events.add("loaded");
            }

            @Override
            public void onError(int code, String message) {
                events.add("error " + code + " " + message);
            }
        });
        // The main looper's clock runs on, so a layer that loads nothing times out.
        for (int i = 0; i < 250 && events.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(Arrays.asList("loaded"), events);

        ads.get(0).setAdInteractionListener(new PeldedexSplash.AdInteractionListener() {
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
            public void onAdExposure() {
            }
        });
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        ads.get(0).showAd(container);
        shadowOf(Looper.getMainLooper()).idle();

        clickable(container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("loaded", "show", "click"), events);
    }

    @Test
    public void aBaiduRewardVideoPlaysThroughAndPaysTheReward() throws Exception {
        plan = "{\"code\":0,\"groups\":[[{\"platform\":8,\"unitId\":\"bd-r\",\"timeout\":5000}]]}";
        events.clear();
        final List<PeldedexRewardVideo> ads = new CopyOnWriteArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdSdk.getAdManager().createAdNative(activity).loadRewardVideoAd(code("bd-reward"), new PeldedexAdNative.RewardVideoAdLoadListener() {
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

        ads.get(0).setAdInteractionListener(new PeldedexRewardVideo.AdInteractionListener() {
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
        ads.get(0).showAd(activity);
        // The reward is paid once the ad server has heard of it.
        await(5);

        assertEquals(Arrays.asList("loaded true", "show", "complete", "close", "reward"), events);
    }

    @Test
    public void aBaiduFeedAdLoadsAndReportsShowAndClick() throws Exception {
        plan = "{\"code\":0,\"groups\":[[{\"platform\":8,\"unitId\":\"bd-f\",\"timeout\":5000}]]}";
        events.clear();
        final List<PeldedexFeed> ads = new CopyOnWriteArrayList<>();
        AdSdk.getAdManager().createAdNative(RuntimeEnvironment.getApplication()).loadFeedAd(code("bd-feed"), new PeldedexAdNative.FeedAdLoadListener() {
            @Override
            public void onFeedAdLoad(List<PeldedexFeed> loaded) {
                ads.addAll(loaded);
                events.add("loaded " + loaded.size());
            }

            @Override
            public void onError(int code, String message) {
                events.add("error " + code + " " + message);
            }
        });
        await(1);
        assertEquals(Arrays.asList("loaded 1"), events);
        assertEquals("Baidu bd-feed", ads.get(0).getTitle());

        ads.get(0).setAdInteractionListener(new PeldedexFeed.AdInteractionListener() {
            @Override
            public void onAdShow() {
                events.add("show");
            }

            @Override
            public void onAdClicked() {
                events.add("click");
            }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        View button = new View(activity);
        container.addView(button);
        ads.get(0).registerViewForInteraction(container, button);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("loaded 1", "show", "click"), events);
    }

    @Test
    public void aBaiduExpressAdRendersItsViewThatReportsShowAndClick() throws Exception {
        plan = "{\"code\":0,\"groups\":[[{\"platform\":8,\"unitId\":\"bd-e\",\"adType\":\"FEED\",\"timeout\":5000}]]}";
        events.clear();
        final List<PeldedexNativeExpress> ads = new CopyOnWriteArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdSdk.getAdManager().createAdNative(activity).loadNativeExpressAd(code("bd-express"), new PeldedexAdNative.NativeExpressAdLoadListener() {
            @Override
            public void onNativeExpressAdLoad(List<PeldedexNativeExpress> loaded) {
                ads.addAll(loaded);
                events.add("loaded " + loaded.size());
            }

            @Override
            public void onError(int code, String message) {
                events.add("error " + code + " " + message);
            }
        });
        await(1);
        assertEquals(Arrays.asList("loaded 1"), events);

        PeldedexNativeExpress ad = ads.get(0);
        ad.setAdInteractionListener(new PeldedexNativeExpress.AdInteractionListener() {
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
        });
        ad.setRenderListener(new PeldedexNativeExpress.RenderListener() {
            @Override
            public void onRenderSuccess(View adView, float width, float height) {
                events.add("rendered");
            }

            @Override
            public void onRenderFail(View adView, int code, String msg) {
                events.add("render failed " + code);
            }
        });
        ad.render();
        shadowOf(Looper.getMainLooper()).idle();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        root.addView(ad.getAdView());
        shadowOf(Looper.getMainLooper()).idle();
        clickable(ad.getAdView()).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("loaded 1", "rendered", "show", "click"), events);
    }

    @Test
    public void aBaiduBannerIsLaidOutFromItsNativeAdAndReportsShowAndClick() throws Exception {
        plan = "{\"code\":0,\"groups\":[[{\"platform\":8,\"unitId\":\"bd-b\",\"timeout\":5000}]]}";
        events.clear();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<PeldedexBanner> ads = new CopyOnWriteArrayList<>();
        AdSdk.getAdManager().createAdNative(activity).loadBannerAd(code("bd-banner"), new PeldedexAdNative.BannerAdLoadListener() {
            @Override
            public void onBannerAdLoad(PeldedexBanner ad) {
                ads.add(ad);
                events.add("loaded");
            }

            @Override
            public void onError(int code, String message) {
                events.add("error " + code + " " + message);
            }
        });
        await(1);
        assertEquals(Arrays.asList("loaded"), events);

        PeldedexBanner banner = ads.get(0);
        banner.setAdInteractionListener(new PeldedexBanner.AdInteractionListener() {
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
        });
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        root.addView(banner.getAdView());
        shadowOf(Looper.getMainLooper()).idle();
        clickable(banner.getAdView()).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("loaded", "show", "click"), events);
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
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<PeldedexInterstitial> ads = new CopyOnWriteArrayList<>();
        AdSdk.getAdManager().createAdNative(activity).loadInterstitialAd(code(codeId), new PeldedexAdNative.InterstitialAdLoadListener() {
            @Override
            public void onInterstitialAdLoad(PeldedexInterstitial ad) {
                ads.add(ad);
                events.add("loaded");
            }

            @Override
            public void onError(int code, String message) {
                events.add("error " + code + " " + message);
            }
        });
        await(1);
        assertEquals(Arrays.asList("loaded"), events);

        ads.get(0).setAdInteractionListener(new PeldedexInterstitial.AdInteractionListener() {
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
        });
        ads.get(0).showAd(activity);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("loaded", "show"), events);
    }

    @Test
    public void aBaiduFullScreenVideoPlaysThrough() throws Exception {
        plan = "{\"code\":0,\"groups\":[[{\"platform\":8,\"unitId\":\"bd-v\",\"timeout\":5000}]]}";
        events.clear();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<PeldedexFullScreenVideo> ads = new CopyOnWriteArrayList<>();
        AdSdk.getAdManager().createAdNative(activity).loadFullScreenVideoAd(code("bd-video"), new PeldedexAdNative.FullScreenVideoAdLoadListener() {
            @Override
            public void onFullScreenVideoAdLoad(PeldedexFullScreenVideo ad) {
                ads.add(ad);
                events.add("loaded");
            }

            @Override
            public void onError(int code, String message) {
                events.add("error " + code + " " + message);
            }
        });
        await(1);
        assertEquals("loaded", events.get(0));

        events.clear();
        ads.get(0).setAdInteractionListener(new PeldedexFullScreenVideo.AdInteractionListener() {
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
        ads.get(0).showAd(activity);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("show", "complete", "close"), events);
    }

    @Test
    public void aSigmobRewardVideoLoadsForTheActivity() throws Exception {
        plan = "{\"code\":0,\"groups\":[[{\"platform\":12,\"unitId\":\"sig-r\",\"appId\":\"sig-app,sig-key\",\"timeout\":5000}]]}";
        events.clear();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdSdk.getAdManager().createAdNative(activity).loadRewardVideoAd(code("sig-reward"), new PeldedexAdNative.RewardVideoAdLoadListener() {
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
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Starmsgadfy.getAd(new Object[]{activity, code("bd-draw"), new ExpressVideoAdCallback() {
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

    static View clickable(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = clickable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
