package com.peldedex.adcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.peldedex.adsdk.ads.rewardvideo.RewardVideoAd;
import com.peldedex.adsdk.ads.rewardvideo.RewardVideoAdListener;
import com.peldedex.adsdk.starmsgapi.PeldedexAdNative;
import com.peldedex.adsdk.starmsgapi.PeldedexSplash;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Loads after the routing: the slot's plan is asked of the ad server (a local stand-in), LoadTask
 * hands it to the manager AdAdapterFactory makes for the listener's kind (AdTypeProvider for a
 * reward video from the application's context, AdSourceFactory for a splash from an Activity),
 * whose loader walks the waterfall; the outcome reaches the public listener.
 */
@RunWith(RobolectricTestRunner.class)
public class AdLoadTest {
    private static HttpServer server;
    private static final List<String> bodies = new CopyOnWriteArrayList<>();
    private static volatile String plan;

    private final List<String> events = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            bodies.add(body);
            // The plan request names the slot's code id; the SDK's event reports get an empty answer.
            byte[] answer = (body.contains("\"codeId\"") ? plan : "{}").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, answer.length);
            ex.getResponseBody().write(answer);
            ex.close();
        });
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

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
    public void setUp() {
        AdFactoryRegistry.AdManagerBuilder.instance.adapters.put(96, network);
        SdkSettings.host = "http://127.0.0.1:" + server.getAddress().getPort();
        bodies.clear();
        AdSdkInitializer2.init((Application) RuntimeEnvironment.getApplication(), "app-1", "user-1", null);
    }

    private void load(String codeId) throws Exception {
        RewardVideoAdListener listener = new RewardVideoAdListener() {
            @Override
            public void onRewardVideoAdLoad(RewardVideoAd ad) {
                InteractionAd loaded = ((RewardVideoAdListenerAdapter.RewardVideoAdWrapper) ad).ad;
                events.add("loaded " + ((RewardVideoAd2) loaded).adInfo.unitId);
            }

            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onReward(String bundle) {
            }

            @Override
            public void onError(int code, int subCode, String message) {
                events.add("error " + subCode + " " + message);
            }
        };
        request(new AdTypeProvider(RuntimeEnvironment.getApplication(),
                new RewardVideoAdListenerAdapter(listener)), codeId, 4);
    }

    /** What AdFlags.handleAd does with the manager AdAdapterFactory picked. */
    private void request(AdReportCallback manager, String codeId, int adType) throws Exception {
        AdConfig config = new AdConfig();
        config.codeId = codeId;
        config.adType = adType;
        TimestampedEntry entry = new TimestampedEntry(codeId, AdSdkUtils.adTypeName(adType), manager);
        AdUtils.submitRequest(new AdResultCallback(entry, true),
                new AdPlanRequest(RuntimeEnvironment.getApplication(), config));
        for (int i = 0; i < 250 && events.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theWaterfallGoesOnToTheNextLayerWhenANetworkHasNoFill() throws Exception {
        plan = "{\"code\":0,\"groups\":[[{\"platform\":96,\"unitId\":\"fail-1\",\"timeout\":5000}],"
                + "[{\"platform\":96,\"unitId\":\"u2\",\"timeout\":5000}]]}";
        load("reward-slot");

        assertTrue(bodies.get(0).contains("\"reward-slot\"") && bodies.get(0).contains("\"VIDEO\""));
        assertEquals(Arrays.asList("fail-1", "u2"), network.created);
        assertEquals(Arrays.asList("loaded u2"), events);
    }

    @Test
    public void biddingShowsTheHighestBidOfTheLayer() throws Exception {
        plan = "{\"code\":0,\"groups\":[[{\"platform\":96,\"unitId\":\"low\",\"price\":30,\"bidType\":\"s2s\"},"
                + "{\"platform\":96,\"unitId\":\"high\",\"price\":50,\"bidType\":\"s2s\"},"
                + "{\"platform\":96,\"unitId\":\"fail-3\",\"price\":90,\"bidType\":\"s2s\"}]]}";
        load("bidding-slot");

        assertEquals(Arrays.asList("low", "high", "fail-3"), network.created);
        assertEquals(Arrays.asList("loaded high"), events);
    }

    @Test
    public void aSplashLoadsForTheActivityAndShowsInTheAppsContainer() throws Exception {
        plan = "{\"code\":0,\"groups\":[[{\"platform\":96,\"unitId\":\"s1\",\"timeout\":5000}]]}";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final PeldedexSplash[] loaded = new PeldedexSplash[1];
        AdSourceFactory manager = new AdSourceFactory(activity, new SplashAdWrapper(new PeldedexAdNative.SplashAdLoadListener() {
            @Override
            public void onSplashAdLoad(PeldedexSplash ad) {
                loaded[0] = ad;
                events.add("loaded");
            }

            @Override
            public void onError(int code, String message) {
                events.add("error " + code);
            }
        }));
        request(manager, "splash-slot", 5);
        assertEquals(Arrays.asList("loaded"), events);

        loaded[0].setAdInteractionListener(new PeldedexSplash.AdInteractionListener() {
            @Override
            public void onAdShow() {
                events.add("show");
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClose() {
            }

            @Override
            public void onAdExposure() {
            }
        });
        FrameLayout container = new FrameLayout(activity);
        loaded[0].showAd(container);
        assertTrue(container.getChildCount() > 0);
        assertEquals(Arrays.asList("loaded", "show"), events);
    }

    @Test
    public void aPlanTheServerRefusesReachesTheListenerWithItsCode() throws Exception {
        plan = "{\"code\":40001,\"msg\":\"slot closed\"}";
        load("closed-slot");

        assertEquals(1, events.size());
        assertEquals("error 40001 slot closed", events.get(0));
    }
}
