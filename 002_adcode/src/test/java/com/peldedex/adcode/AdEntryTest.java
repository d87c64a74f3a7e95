package com.peldedex.adcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK as the app calls it: AdSdk.init starts the plugin (SdkInitializer), and a feed load of
 * the AdManager goes AdProtoLoader → Starmsgadfy.getAd → AdFlags.handleAd → AdAdapterFactory
 * (NativeAdLoader, its InteractionAdLoader pages) → the network's feed ad → the public listener.
 */
@RunWith(RobolectricTestRunner.class)
public class AdEntryTest {
    private static HttpServer server;
    private static volatile String plan;
    private final List<String> events = new CopyOnWriteArrayList<>();

    /** A network whose feed ads load one item at once, unless their unit id begins with "fail". */
    public static class FeedNetwork extends AdLoadTest.TestNetwork {
        @Override
        public AbstractFeedAd createAd6(Context context, AdInfo adData, AdLoadParams params, FeedAdListener listener) {
            created.add(adData.unitId);
            return new AbstractFeedAd(context, adData, params, listener) {
                @Override
                public void load() {
                    if (adInfo.unitId.startsWith("fail")) {
                        callback.onError(getAdType(), 5004, "no fill");
                        return;
                    }
                    items.add((NativeAdData3) Proxy.newProxyInstance(getClass().getClassLoader(),
                            new Class[]{NativeAdData3.class}, (proxy, method, args) ->
                                    method.getName().equals("getTitle") ? adInfo.unitId : null));
                    callback.onLoad(this, items);
                }

                @Override
                public boolean isValid() {
                    return true;
                }

                @Override
                public int getAdType() {
                    return 6;
                }

                @Override
                public String getSdkName() {
                    return "test";
                }

                @Override
                public int getMaxCount() {
                    return 1;
                }
            };
        }
    }

    private final FeedNetwork network = new FeedNetwork();

    @BeforeClass
    public static void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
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

    @Before
    public void initSdk() throws Exception {
        SdkSettings.host = "http://127.0.0.1:" + server.getAddress().getPort();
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
        AdFactoryRegistry.AdManagerBuilder.instance.adapters.put(96, network);
    }

    private void await(int count) throws Exception {
        for (int i = 0; i < 250 && events.size() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void loadFeed(String codeId) throws Exception {
        AdSdk.getAdManager().createAdNative(RuntimeEnvironment.getApplication()).loadFeedAd(
                new AdCode.Builder().setCodeId(codeId).setAdCount(1).build(),
                new PeldedexAdNative.FeedAdLoadListener() {
                    @Override
                    public void onFeedAdLoad(List<PeldedexFeed> ads) {
                        events.add("loaded " + ads.size());
                    }

                    @Override
                    public void onError(int code, String message) {
                        events.add("error " + code);
                    }
                });
        await(2);
    }

    @Test
    public void initStartsThePluginAndHandsOutItsAdManager() {
        assertEquals(Arrays.asList("started"), events);
        assertNotNull(AdSdk.getAdManager());
    }

    @Test
    public void aFeedLoadOfTheAppGoesThroughTheRoutingToTheNetwork() throws Exception {
        plan = "{\"code\":0,\"groups\":[[{\"platform\":96,\"unitId\":\"fail-1\",\"timeout\":5000}],"
                + "[{\"platform\":96,\"unitId\":\"f2\",\"timeout\":5000}]]}";
        loadFeed("feed-slot");

        assertEquals(Arrays.asList("fail-1", "f2"), network.created);
        assertEquals(Arrays.asList("started", "loaded 1"), events);
    }
}
