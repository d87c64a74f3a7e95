package com.peldedex.adcode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.peldedex.adsdk.model.AdCode;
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

    private static AdCode code(String codeId, int count) {
        return new AdCode.Builder().setCodeId(codeId).setAdCount(count).build();
    }

    private PeldedexAdNative adNative() {
        return AdSdk.getAdManager().createAdNative(RuntimeEnvironment.getApplication());
    }

    private List<PeldedexFeed> loadFeed(String codeId) throws Exception {
        final List<PeldedexFeed> loaded = new CopyOnWriteArrayList<>();
        AdSdk.getAdManager().createAdNative(RuntimeEnvironment.getApplication()).loadFeedAd(
                new AdCode.Builder().setCodeId(codeId).setAdCount(1).build(),
                new PeldedexAdNative.FeedAdLoadListener() {
                    @Override
                    public void onFeedAdLoad(List<PeldedexFeed> ads) {
                        loaded.addAll(ads);
                        events.add("loaded " + ads.size());
                    }

                    @Override
                    public void onError(int code, String message) {
                        events.add("error " + code);
                    }
                });
        await(1);
        return loaded;
    }

    @Test
    public void aJdFeedAdLoadsThroughItsPluginAndReportsShowAndClick() throws Exception {
        plan = "{\"code\":0,\"groups\":[[{\"platform\":14,\"unitId\":\"jd-1\",\"timeout\":5000}]]}";
        List<PeldedexFeed> ads = loadFeed("jd-feed");

        assertEquals(Arrays.asList("loaded 1"), events);
        PeldedexFeed ad = ads.get(0);
        assertEquals("JD jd-feed", ad.getTitle());

        ad.setAdInteractionListener(new PeldedexFeed.AdInteractionListener() {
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
        ad.registerViewForInteraction(container, button);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("loaded 1", "show", "click"), events);
    }

    @Test
    public void aCsjFeedAdLoadsThroughItsPluginAndReportsShowAndClick() throws Exception {
        plan = "{\"code\":0,\"groups\":[[{\"platform\":3,\"unitId\":\"csj-1\",\"timeout\":5000}]]}";
        final List<PeldedexFeed> ads = new CopyOnWriteArrayList<>();
        adNative().loadFeedAd(code("csj-feed", 1), new PeldedexAdNative.FeedAdLoadListener() {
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

        assertEquals(Arrays.asList("loaded 1"), events);
        assertEquals("Stand-in ad 0", ads.get(0).getTitle());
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
        ads.get(0).registerViewForInteraction(container, button);
        button.performClick();

        assertEquals(Arrays.asList("loaded 1", "show", "click"), events);
    }

    @Test
    public void aCsjBannerLoadsItsExpressViewThatReportsShowAndClick() throws Exception {
        plan = "{\"code\":0,\"groups\":[[{\"platform\":3,\"unitId\":\"csj-3\",\"timeout\":5000}]]}";
        final List<PeldedexBanner> ads = new CopyOnWriteArrayList<>();
        adNative().loadBannerAd(code("csj-banner", 1), new PeldedexAdNative.BannerAdLoadListener() {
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
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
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
        adNative().loadRewardVideoAd(code("reward-slot", 1), new PeldedexAdNative.RewardVideoAdLoadListener() {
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
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<PeldedexSplash> ads = new CopyOnWriteArrayList<>();
        AdSdk.getAdManager().createAdNative(activity).loadSplashAd(code("jd-splash", 1), new PeldedexAdNative.SplashAdLoadListener() {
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

        // The ad's view sits inside the SDK's touch-tracking layers the container was given.
        clickable(container).performClick();
        assertEquals(Arrays.asList("loaded", "show", "click"), events);
    }

    @Test
    public void aCsjInterstitialIsReadyOnceRenderedAndReportsItsShow() throws Exception {
        plan = "{\"code\":0,\"groups\":[[{\"platform\":3,\"unitId\":\"csj-i\",\"timeout\":5000}]]}";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<PeldedexInterstitial> ads = new CopyOnWriteArrayList<>();
        AdSdk.getAdManager().createAdNative(activity).loadInterstitialAd(code("csj-interstitial", 1), new PeldedexAdNative.InterstitialAdLoadListener() {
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
    public void aJdFeedAdOfTheOlderPluginLoadsAndReportsShowAndClick() throws Exception {
        plan = "{\"code\":0,\"groups\":[[{\"platform\":19,\"unitId\":\"jd-n\",\"timeout\":5000}]]}";
        List<PeldedexFeed> ads = loadFeed("jd-native");

        assertEquals(Arrays.asList("loaded 1"), events);
        PeldedexFeed ad = ads.get(0);
        assertEquals("JD jd-native", ad.getTitle());
        ad.setAdInteractionListener(new PeldedexFeed.AdInteractionListener() {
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
        ad.registerViewForInteraction(container, button);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("loaded 1", "show", "click"), events);
    }

    private static View clickable(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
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
