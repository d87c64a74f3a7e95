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
import com.peldedex.adsdk.starmsgapi.PeldedexInterstitial;
import com.peldedex.adsdk.starmsgapi.PeldedexRewardVideo;
import com.peldedex.adsdk.starmsgapi.PeldedexSplash;
import com.qq.e.comm.managers.GDTAdSdk;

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
 * The GDT plugin (GdtAdFactory, platform 2), started by AdSdk.init with the other plugins: the
 * plan's GDT layer starts GDTAdSdk with its app id and serves each kind through the GDT adapters.
 */
@RunWith(RobolectricTestRunner.class)
public class GdtPluginTest extends PlanServerTest {
    private static final String GDT_PLAN = "{\"code\":0,\"groups\":[[{\"platform\":2,\"appId\":\"gdt-app\",\"unitId\":\"gdt\",\"timeout\":5000}]]}";

    @Before
    public void clearEvents() {
        events.clear();
        plan = GDT_PLAN;
    }

    private static AdCode code(String codeId) {
        return new AdCode.Builder().setCodeId(codeId).setAdCount(1).build();
    }

    private Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void aSplashStartsTheSdkAndShowsInTheAppsContainer() throws Exception {
        Activity activity = activity();
        final List<PeldedexSplash> ads = new CopyOnWriteArrayList<>();
        AdSdk.getAdManager().createAdNative(activity).loadSplashAd(code("gdt-splash"), new PeldedexAdNative.SplashAdLoadListener() {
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
        assertEquals("gdt-app", GDTAdSdk.appId);
        assertEquals(true, SplashBridge.initialized);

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
    public void aBannerShowsOnceAttachedAndReportsTheClick() throws Exception {
        Activity activity = activity();
        final List<PeldedexBanner> ads = new CopyOnWriteArrayList<>();
        AdSdk.getAdManager().createAdNative(activity).loadBannerAd(code("gdt-banner"), new PeldedexAdNative.BannerAdLoadListener() {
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
        View banner = ads.get(0).getAdView();
        activity.setContentView(banner);
        shadowOf(Looper.getMainLooper()).idle();
        clickable(banner).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("loaded", "show", "click"), events);
    }

    @Test
    public void anInterstitialLoadsForTheActivityAndReportsItsShow() throws Exception {
        Activity activity = activity();
        final List<PeldedexInterstitial> ads = new CopyOnWriteArrayList<>();
        AdSdk.getAdManager().createAdNative(activity).loadInterstitialAd(code("gdt-interstitial"), new PeldedexAdNative.InterstitialAdLoadListener() {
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
    public void aRewardVideoLoadsPlaysThroughAndPaysItsReward() throws Exception {
        Activity activity = activity();
        final List<PeldedexRewardVideo> ads = new CopyOnWriteArrayList<>();
        AdSdk.getAdManager().createAdNative(activity).loadRewardVideoAd(code("gdt-reward"), new PeldedexAdNative.RewardVideoAdLoadListener() {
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
        ads.get(0).showAd(activity);
        // The reward is paid once the ad server has confirmed it.
        await(5);

        assertEquals(Arrays.asList("loaded", "show", "complete", "close", "reward"), events);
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
