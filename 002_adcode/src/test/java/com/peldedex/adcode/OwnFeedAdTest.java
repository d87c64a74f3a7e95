package com.peldedex.adcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.liulishuo.okdownload.OkDownloadProvider;
import com.peldedex.adsdk.activity.AdDetailActivity;
import com.peldedex.adsdk.model.AdCode;
import com.peldedex.adsdk.model.PeldedexConfig;
import com.peldedex.adsdk.starmsgapi.AdSdk;
import com.peldedex.adsdk.starmsgapi.PeldedexAdNative;
import com.peldedex.adsdk.starmsgapi.PeldedexFeed;
import com.sun.net.httpserver.HttpServer;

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
 * The SDK's own feed ad as the app gets it: the slot's plan names the own source (platform 1), whose ads the ad
 * server answers (AdLoader through NativeAdManager, handed on by DrawAdImpl); bound to the app's view it is shown
 * (its impression urls are called) and a click opens its landing page.
 */
@RunWith(RobolectricTestRunner.class)
public class OwnFeedAdTest {
    private static HttpServer server;
    private static volatile byte[] ownAds;
    private static final List<String> tracked = new CopyOnWriteArrayList<>();
    private final List<String> events = new CopyOnWriteArrayList<>();

    private static String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            byte[] body = ex.getRequestBody().readAllBytes();
            byte[] answer;
            if ("application/x-protobuf".equals(ex.getRequestHeaders().getFirst("Content-Type"))) {
                answer = ownAds;
            } else if (new String(body, StandardCharsets.UTF_8).contains("\"codeId\"")) {
                answer = "{\"code\":0,\"groups\":[[{\"platform\":1,\"unitId\":\"own-1\",\"timeout\":5000}]]}"
                        .getBytes(StandardCharsets.UTF_8);
            } else {
                if (ex.getRequestURI().getPath().startsWith("/track/")) {
                    tracked.add(ex.getRequestURI().getPath());
                }
                answer = "{}".getBytes(StandardCharsets.UTF_8);
            }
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

    @Before
    public void setUp() throws Exception {
        tracked.clear();
        Robolectric.setupContentProvider(OkDownloadProvider.class);
        SdkSettings.host = url("");
        AdSdk.init(RuntimeEnvironment.getApplication(), new PeldedexConfig.Builder().setAppId("app-1").setUserId("u").build());
        AdSdk.start(new AdSdk.Callback() {
            @Override
            public void onSuccess() {
                events.add("started");
            }

            @Override
            public void onFail(int errorCode, String msg) {
                events.add("start failed " + errorCode);
            }
        });
        await(1);
        AdSdkState.appContext = RuntimeEnvironment.getApplication();
        AdUtils.detailActivityName = AdDetailActivity.class.getName();
    }

    private void await(int count) throws Exception {
        for (int i = 0; i < 300 && events.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Two own ads that open a landing page (type 1), each with its impression url. */
    private static byte[] ownAds() {
        AdCodeProto.AdCodeInfo.Builder info = AdCodeProto.AdCodeInfo.newBuilder();
        for (String id : new String[]{"ad-1", "ad-2"}) {
            info.addEntry(AdCodeProto.AdCodeInfo.AdCodeEntry.newBuilder().setAdId(id).setWidth(1)
                    .setAppName("Shop " + id).setDescription("Sale")
                    .setLandingPage(url("/page/" + id))
                    .addGroup(AdCodeProto.AdCodeInfo.AdCodeEntry.Group.newBuilder().setName("impression")
                            .addUrl(url("/track/impression/" + id)).build())
                    .build());
        }
        return info.build().toByteArray();
    }

    private List<PeldedexFeed> loadFeed() throws Exception {
        final List<PeldedexFeed> loaded = new CopyOnWriteArrayList<>();
        AdSdk.getAdManager().createAdNative(RuntimeEnvironment.getApplication()).loadFeedAd(
                new AdCode.Builder().setCodeId("feed-slot").setAdCount(2).build(),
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
        await(2);
        return loaded;
    }

    @Test
    public void anOwnFeedAdIsLoadedShownAndItsClickOpensTheLandingPage() throws Exception {
        ownAds = ownAds();
        List<PeldedexFeed> ads = loadFeed();
        assertEquals(Arrays.asList("started", "loaded 2"), events);
        PeldedexFeed ad = ads.get(0);
        assertEquals("Shop ad-1", ad.getTitle());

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
        activity.setContentView(container);
        ad.registerViewForInteraction(container, button);
        for (int i = 0; i < 100 && tracked.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList("started", "loaded 2", "show"), events);
        assertEquals(Arrays.asList("/track/impression/ad-1"), tracked);

        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("started", "loaded 2", "show", "click"), events);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(page);
        assertEquals(AdDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(url("/page/ad-1"), page.getStringExtra("url"));
    }

    @Test
    public void anEmptyAnswerOfTheAdServerEndsInTheAppsOnError() throws Exception {
        ownAds = AdCodeProto.AdCodeInfo.newBuilder().build().toByteArray();
        loadFeed();
        assertEquals(Arrays.asList("started", "error 100028"), events);
    }
}
