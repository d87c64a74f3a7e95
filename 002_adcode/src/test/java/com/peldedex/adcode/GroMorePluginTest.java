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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The GroMore plugin (CsjGroMoreAdapter, platform 18), started by AdSdk.init with the other
 * plugins. The CSJ stand-in carries mediation (TTAdConfig.Builder.useMediation), so the plugin
 * serves each kind through CSJ's mediation adapters.
 */
@RunWith(RobolectricTestRunner.class)
public class GroMorePluginTest extends PlanServerTest {
    private static final String GM_PLAN = "{\"code\":0,\"groups\":[[{\"platform\":18,\"appId\":\"gm-app\",\"unitId\":\"gm\",\"timeout\":5000}]]}";

    @Before
    public void clearEvents() {
        events.clear();
        plan = GM_PLAN;
    }

    private static AdCode code(String codeId) {
        return new AdCode.Builder().setCodeId(codeId).setAdCount(1).build();
    }

    private Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void aSplashShowsInTheAppsContainerAndReportsTheClick() throws Exception {
        Activity activity = activity();
        final List<PeldedexSplash> ads = new CopyOnWriteArrayList<>();
        AdSdk.getAdManager().createAdNative(activity).loadSplashAd(code("gm-splash"), new PeldedexAdNative.SplashAdLoadListener() {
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
        await(1);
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

        assertEquals(Arrays.asList("loaded", "show", "click"), events);
    }

    @Test
    public void aFeedAdLoadsAndReportsShowAndClick() throws Exception {
        final List<PeldedexFeed> ads = new CopyOnWriteArrayList<>();
        AdSdk.getAdManager().createAdNative(RuntimeEnvironment.getApplication()).loadFeedAd(code("gm-feed"), new PeldedexAdNative.FeedAdLoadListener() {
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
        Activity activity = activity();
        FrameLayout container = new FrameLayout(activity);
        View button = new View(activity);
        container.addView(button);
        activity.setContentView(container);
        ads.get(0).registerViewForInteraction(container, button);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("loaded 1", "show", "click"), events);
    }

    @Test
    public void aNativeExpressAdRendersItsViewThatReportsShowAndClick() throws Exception {
        plan = GM_PLAN.replace("\"timeout\"", "\"adType\":\"FEED\",\"timeout\"");
        final List<PeldedexNativeExpress> ads = new CopyOnWriteArrayList<>();
        AdSdk.getAdManager().createAdNative(RuntimeEnvironment.getApplication()).loadNativeExpressAd(code("gm-express"), new PeldedexAdNative.NativeExpressAdLoadListener() {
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
        ad.setRenderListener(new PeldedexNativeExpress.RenderListener() {
            @Override
            public void onRenderSuccess(View adView, float width, float height) {
                events.add("rendered");
            }

            @Override
            public void onRenderFail(View adView, int code, String msg) {
                events.add("render failed");
            }
        });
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
            }
        });
        ad.render();
        View view = ad.getAdView();
        Activity activity = activity();
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("loaded 1", "rendered", "show", "click"), events);
    }

    @Test
    public void aBannerShowsItsExpressViewThatReportsTheClick() throws Exception {
        final List<PeldedexBanner> ads = new CopyOnWriteArrayList<>();
        AdSdk.getAdManager().createAdNative(RuntimeEnvironment.getApplication()).loadBannerAd(code("gm-banner"), new PeldedexAdNative.BannerAdLoadListener() {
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
            }
        });
        Activity activity = activity();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        root.addView(banner.getAdView());
        banner.getAdView().performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("loaded", "show", "click"), events);
    }

    @Test
    public void aRewardVideoPlaysThroughAndPaysItsReward() throws Exception {
        final List<PeldedexRewardVideo> ads = new CopyOnWriteArrayList<>();
        AdSdk.getAdManager().createAdNative(RuntimeEnvironment.getApplication()).loadRewardVideoAd(code("gm-reward"), new PeldedexAdNative.RewardVideoAdLoadListener() {
            @Override
            public void onRewardVideoAdLoad(PeldedexRewardVideo ad) {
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
        ads.get(0).showAd(activity());
        await(5);

        assertEquals(Arrays.asList("loaded", "show", "complete", "close", "reward"), events);
    }

    @Test
    public void anInterstitialLoadsForTheActivityAndReportsItsShow() throws Exception {
        Activity activity = activity();
        final List<PeldedexInterstitial> ads = new CopyOnWriteArrayList<>();
        AdSdk.getAdManager().createAdNative(activity).loadInterstitialAd(code("gm-interstitial"), new PeldedexAdNative.InterstitialAdLoadListener() {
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

        assertEquals(Arrays.asList("loaded", "show", "close"), events);
    }

    @Test
    public void aFullScreenVideoPlaysThrough() throws Exception {
        Activity activity = activity();
        final List<PeldedexFullScreenVideo> ads = new CopyOnWriteArrayList<>();
        AdSdk.getAdManager().createAdNative(activity).loadFullScreenVideoAd(code("gm-video"), new PeldedexAdNative.FullScreenVideoAdLoadListener() {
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

    private static View clickable(View view) {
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
