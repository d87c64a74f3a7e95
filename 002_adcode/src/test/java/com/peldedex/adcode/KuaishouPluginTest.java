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
import com.peldedex.adsdk.starmsgapi.ContentPage;
import com.peldedex.adsdk.starmsgapi.PeldedexBanner;
import com.peldedex.adsdk.starmsgapi.PeldedexRewardVideo;
import com.peldedex.adsdk.starmsgapi.PeldedexFeed;
import com.peldedex.adsdk.starmsgapi.PeldedexNativeExpress;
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
 * Kuaishou's plugin (KsAdapter, platform 10), started by AdSdk.init with the other plugins: the
 * plan's Kuaishou layer sets the SDK up with its app id and loads the slot (a number) from it.
 */
@RunWith(RobolectricTestRunner.class)
public class KuaishouPluginTest extends PlanServerTest {
    private static final String KS_PLAN = "{\"code\":0,\"groups\":[[{\"platform\":10,\"appId\":\"ks-app\",\"unitId\":\"ks\",\"timeout\":5000}]]}";

    @Before
    public void clearEvents() {
        events.clear();
        plan = KS_PLAN;
    }

    private List<PeldedexFeed> loadFeed(String codeId) throws Exception {
        final List<PeldedexFeed> ads = new CopyOnWriteArrayList<>();
        AdSdk.getAdManager().createAdNative(RuntimeEnvironment.getApplication()).loadFeedAd(
                new AdCode.Builder().setCodeId(codeId).setAdCount(1).build(),
                new PeldedexAdNative.FeedAdLoadListener() {
                    @Override
                    public void onFeedAdLoad(List<PeldedexFeed> loaded) {
                        ads.addAll(loaded);
                        events.add("loaded " + loaded.size());
                    }

                    @Override
                    public void onError(int code, String message) {
                        events.add("error " + code);
                    }
                });
        await(1);
        return ads;
    }

    @Test
    public void aFeedAdLoadsThroughThePluginAndReportsShowAndClick() throws Exception {
        List<PeldedexFeed> ads = loadFeed("1001");
        assertEquals(Arrays.asList("loaded 1"), events);
        assertEquals("Kuaishou 1001", ads.get(0).getTitle());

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
        View button = new View(activity);
        container.addView(button);
        activity.setContentView(container);
        ads.get(0).registerViewForInteraction(container, button);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("loaded 1", "show", "click"), events);
    }

    @Test
    public void aSlotThatIsNoKuaishouNumberFailsTheLoad() throws Exception {
        List<PeldedexFeed> ads = loadFeed("ks-feed");
        assertEquals(0, ads.size());
        assertEquals(1, events.size());
        assertEquals(true, events.get(0).startsWith("error"));
    }

    @Test
    public void aSplashLoadsAndReportsShowAndClickInTheAppsContainer() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<PeldedexSplash> ads = new CopyOnWriteArrayList<>();
        AdSdk.getAdManager().createAdNative(activity).loadSplashAd(
                new AdCode.Builder().setCodeId("2002").setAdCount(1).build(),
                new PeldedexAdNative.SplashAdLoadListener() {
                    @Override
                    public void onSplashAdLoad(PeldedexSplash ad) {
                        ads.add(ad);
                        events.add("loaded");
                    }

                    @Override
                    public void onError(int code, String message) {
                        events.add("error " + code);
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
    public void aNativeExpressAdRendersItsFeedViewThatReportsShowAndClick() throws Exception {
        plan = KS_PLAN.replace("\"timeout\"", "\"adType\":\"FEED\",\"timeout\"");
        final List<PeldedexNativeExpress> ads = new CopyOnWriteArrayList<>();
        AdSdk.getAdManager().createAdNative(RuntimeEnvironment.getApplication()).loadNativeExpressAd(
                new AdCode.Builder().setCodeId("4004").setAdCount(1).build(),
                new PeldedexAdNative.NativeExpressAdLoadListener() {
                    @Override
                    public void onNativeExpressAdLoad(List<PeldedexNativeExpress> loaded) {
                        ads.addAll(loaded);
                        events.add("loaded " + loaded.size());
                    }

                    @Override
                    public void onError(int code, String message) {
                        events.add("error " + code);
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
        View view = ad.getAdView();
        ad.render();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("loaded 1", "show", "rendered", "click"), events);
    }

    @Test
    public void aBannerLaysTheNativeAdOutAndReportsShowClickAndClose() throws Exception {
        final List<PeldedexBanner> ads = new CopyOnWriteArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdSdk.getAdManager().createAdNative(activity).loadBannerAd(
                new AdCode.Builder().setCodeId("5005").setAdCount(1).build(),
                new PeldedexAdNative.BannerAdLoadListener() {
                    @Override
                    public void onBannerAdLoad(PeldedexBanner ad) {
                        ads.add(ad);
                        events.add("loaded");
                    }

                    @Override
                    public void onError(int code, String message) {
                        events.add("error " + code);
                    }
                });
        await(1);
        assertEquals(Arrays.asList("loaded"), events);
        ads.get(0).setAdInteractionListener(new PeldedexBanner.AdInteractionListener() {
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
        ViewGroup banner = (ViewGroup) ads.get(0).getAdView();
        activity.setContentView(banner);
        shadowOf(Looper.getMainLooper()).idle();
        banner.performClick();
        banner.getChildAt(banner.getChildCount() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("loaded", "show", "click", "close"), events);
    }

    @Test
    public void aRewardVideoLoadsShowsAndPaysItsReward() throws Exception {
        final List<PeldedexRewardVideo> ads = new CopyOnWriteArrayList<>();
        AdSdk.getAdManager().createAdNative(RuntimeEnvironment.getApplication()).loadRewardVideoAd(
                new AdCode.Builder().setCodeId("6006").setAdCount(1).build(),
                new PeldedexAdNative.RewardVideoAdLoadListener() {
                    @Override
                    public void onRewardVideoAdLoad(PeldedexRewardVideo ad) {
                        ads.add(ad);
                        events.add("loaded");
                    }

                    @Override
                    public void onError(int code, String message) {
                        events.add("error " + code);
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
        ads.get(0).showAd(Robolectric.buildActivity(Activity.class).setup().get());
        // The reward is paid once the ad server has confirmed it.
        await(5);

        assertEquals(Arrays.asList("loaded", "show", "complete", "close", "reward"), events);
    }

    @Test
    public void aContentPageLoadsAndTellsThePagesTheUserEnters() throws Exception {
        final List<ContentPage<Object>> pages = new CopyOnWriteArrayList<>();
        AdSdk.getAdManager().createAdNative(RuntimeEnvironment.getApplication()).loadContentPage(
                new AdCode.Builder().setCodeId("7007").setAdCount(1).build(),
                new PeldedexAdNative.ContentPageLoadListener<Object>() {
                    @Override
                    public void onContentPageLoad(ContentPage<Object> page) {
                        pages.add(page);
                        events.add("loaded");
                    }

                    @Override
                    public void onError(int code, String message) {
                        events.add("error " + code);
                    }
                });
        await(1);
        assertEquals(Arrays.asList("loaded"), events);
        ContentPage<Object> page = pages.get(0);
        page.setPageChangeListener((position, item) -> events.add("page " + position + " " + item.id));
        page.refresh();

        assertEquals(Arrays.asList("loaded", "page 0 1"), events);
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
