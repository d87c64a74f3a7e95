package com.peldedex.adcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.peldedex.adsdk.starmsgapi.AdSdk;
import com.peldedex.adsdk.starmsgapi.PeldedexAdNative;
import com.peldedex.adsdk.starmsgapi.PeldedexFeed;
import com.peldedex.adsdk.starmsgapi.PeldedexRewardVideo;
import com.peldedex.adsdk.starmsgapi.PeldedexSplash;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Loads after the routing, through the SDK's entry as the app calls it: the slot's plan is asked of the ad server (a
 * local stand-in), LoadTask hands it to the manager AdAdapterFactory makes for the listener's kind (AdTypeProvider for
 * a reward video from the application's context, AdSourceFactory for a splash from an Activity), whose loader walks
 * the waterfall; the outcome reaches the public listener.
 */
@RunWith(RobolectricTestRunner.class)
public class AdLoadTest extends PlanServerTest {
    /** The unit ids of the reward ads shown. */
    static final List<String> shown = new CopyOnWriteArrayList<>();

    /** A reward ad that loads at once, unless its unit id begins with "fail". */
    public static class TestRewardAd extends RewardVideoAd2 {
        public TestRewardAd(Context context, AdInfo adData, InterstitialAdListener2 listener) {
            super(context, adData, listener);
        }

        @Override
        public void requestAd() {
            if (adInfo.unitId.startsWith("fail")) {
                callback.onError(getAdType(), 5004, "no fill");
            } else {
                callback.onAdLoaded(this);
            }
        }

        @Override
        public void displayAd(Activity activity) {
            AdLoadTest.shown.add(adInfo.unitId);
        }

        @Override
        public boolean isValid() {
            return true;
        }

        @Override
        public int getAdType() {
            return 4;
        }

        @Override
        public String getSdkName() {
            return "test";
        }

        @Override
        public int getMaxCount() {
            return 1;
        }
    }

    /** A network whose reward ads load at once, unless their unit id begins with "fail". */
    public static class TestNetwork implements AdFactory3 {
        public final List<String> created = new CopyOnWriteArrayList<>();

        @Override
        public RewardVideoAd2 createAd3(Context context, AdInfo adData, InterstitialAdListener2 listener) {
            created.add(adData.unitId);
            return new TestRewardAd(context, adData, listener);
        }

        @Override
        public void init(int adType, Context context, String appId, String appKey) {
        }

        @Override
        public BaseBannerAd createAd1(Context context, AdInfo adData, AdEventListener listener) {
            return null;
        }

        @Override
        public AbstractAdView createAd1(Context context, AdInfo adData, AdConfig2 config, SplashAdCallback callback) {
            created.add(adData.unitId);
            return new TestSplash(context, adData, config, callback);
        }

        @Override
        public BaseAd createAd2(Context context, AdInfo adData, FullScreenVideoListener listener) {
            return null;
        }

        @Override
        public FullScreenAdBase createAd4(Context context, AdInfo adData, FullScreenAdListener listener) {
            return null;
        }

        @Override
        public BaseAdLoader createAd5(Context context, AdInfo adData, AdLoadListener listener) {
            return null;
        }

        @Override
        public AdContextHolder createAd5(Context context, AdInfo adData, AdLoadParams params, AdInteractionListener2 listener) {
            return null;
        }

        @Override
        public AbstractFeedAd createAd6(Context context, AdInfo adData, AdLoadParams params, FeedAdListener listener) {
            return null;
        }

        @Override
        public BaseAdAdapter createContent(Context context, AdInfo adData, RequestCallback callback) {
            return null;
        }

        @Override
        public JSONObject getAdnToken(Context context, AdInfo adData) {
            return null;
        }

        @Override
        public void setValue(boolean value) {
        }

        @Override
        public double getECPM(AdInfo adData, Object ad) {
            return adData.priceCpm;
        }

        @Override
        public String getVersion() {
            return "test";
        }
    }

    /** A splash that loads at once and, shown, puts its view into the container. */
    public static class TestSplash extends AbstractAdView implements SplashAdData {
        public TestSplash(Context context, AdInfo adInfo, AdConfig2 config, SplashAdCallback callback) {
            super(context, adInfo, config, callback);
        }

        @Override
        public void load() {
            callback.onAdLoad(this);
        }

        @Override
        public View createView() {
            return new View(getContext());
        }

        @Override
        public void showAd(ViewGroup container) {
            container.addView(createView());
            callback.onAdShow();
        }

        @Override
        public boolean isValid() {
            return true;
        }

        @Override
        public int getAdType() {
            return 5;
        }

        @Override
        public int getUnionType() {
            return 0;
        }

        @Override
        public String getSdkName() {
            return "test";
        }

        @Override
        public int getMaxCount() {
            return 1;
        }
    }

    private final TestNetwork network = new TestNetwork();

    @Before
    public void register() {
        AdFactoryRegistry.AdManagerBuilder.instance.adapters.put(96, network);
        bodies.clear();
        shown.clear();
    }

    @Test
    public void biddingShowsTheHighestBidOfTheLayer() throws Exception {
        plan = "{\"code\":0,\"groups\":[[{\"platform\":96,\"unitId\":\"low\",\"price\":30,\"bidType\":\"s2s\"},"
                + "{\"platform\":96,\"unitId\":\"high\",\"price\":50,\"bidType\":\"s2s\"},"
                + "{\"platform\":96,\"unitId\":\"fail-3\",\"price\":90,\"bidType\":\"s2s\"}]]}";
        List<PeldedexRewardVideo> ads = loadRewardVideo(RuntimeEnvironment.getApplication(), adCode("bidding-slot"));

        assertTrue(bodies.stream().anyMatch(b -> b.contains("\"bidding-slot\"") && b.contains("\"VIDEO\"")));
        assertEquals(Arrays.asList("low", "high", "fail-3"), network.created);
        assertEquals(Arrays.asList("started", "loaded"), events);
        ads.get(0).showAd(newActivity());
        assertEquals(Arrays.asList("high"), shown);
    }

    @Test
    public void aFeedBiddingLayerShowsItsHighestSourceWhateverItsPlace() throws Exception {
        // The sources' feed items bid with their SDK's eCPM (Kuaishou's stand-in: 1000), read as the items' AdPrice.
        String ks = "{\"platform\":10,\"appId\":\"ks-app\",\"bidType\":\"s2s\",";
        plan = "{\"code\":0,\"groups\":[[" + ks + "\"unitId\":\"1001\",\"price\":30}," + ks + "\"unitId\":\"1002\",\"price\":50},"
                + ks + "\"unitId\":\"1003\",\"price\":90}]]}";
        List<PeldedexFeed> ads = loadFeed(RuntimeEnvironment.getApplication(), adCode("bidding-feed"));

        assertEquals("Kuaishou 1003", ads.get(0).getTitle());
    }

    @Test
    public void aSplashLoadsForTheActivityAndShowsInTheAppsContainer() throws Exception {
        plan = "{\"code\":0,\"groups\":[[{\"platform\":96,\"unitId\":\"s1\",\"timeout\":5000}]]}";
        Activity activity = newActivity();
        List<PeldedexSplash> ads = loadSplash(activity, adCode("splash-slot"));
        assertEquals(Arrays.asList("started", "loaded"), events);

        ads.get(0).setAdInteractionListener(recording(PeldedexSplash.AdInteractionListener.class));
        FrameLayout container = new FrameLayout(activity);
        ads.get(0).showAd(container);
        assertTrue(container.getChildCount() > 0);
        assertEquals(Arrays.asList("started", "loaded", "show"), events);
    }

    @Test
    public void aPlanTheServerRefusesReachesTheListenerWithItsCode() throws Exception {
        plan = "{\"code\":40001,\"msg\":\"slot closed\"}";
        AdSdk.getAdManager().createAdNative(RuntimeEnvironment.getApplication()).loadRewardVideoAd(adCode("closed-slot"),
                new PeldedexAdNative.RewardVideoAdLoadListener() {
                    @Override
                    public void onRewardVideoAdLoad(PeldedexRewardVideo ad) {
                        events.add("loaded");
                    }

                    @Override
                    public void onError(int code, String message) {
                        events.add("error " + code + " " + message);
                    }
                });
        await(2);

        assertEquals(Arrays.asList("started", "error 40001 slot closed"), events);
    }
}
