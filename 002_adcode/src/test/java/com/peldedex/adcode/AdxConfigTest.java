package com.peldedex.adcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import com.peldedex.adsdk.SdkState;
import com.peldedex.adsdk.model.PeldedexConfig;
import com.peldedex.adsdk.starmsgapi.AdSdk;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The ADX config from the SDK's init (AdSdk.init → SdkInitializer → AdProviders → AdInitializer): the
 * device is reported to the ad server (a local stand-in), whose answer names the creatives and their
 * daily limits; the config is kept and stored, and the day's counters of an ad key are checked against it.
 * The push list asked of the server at the same init is answered with the listed apps installed here.
 */
@RunWith(RobolectricTestRunner.class)
public class AdxConfigTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> bodies = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private String config;
    private String pushList = "{}";

    @Before
    public void setUp() throws Exception {
        String creatives = "{\"od\":\"order-7\",\"sts\":[{\"n\":\"k1\",\"on\":1,\"rl\":2},{\"n\":\"k2\",\"on\":0}]}";
        config = new JSONObject().put(Constants.KEY_PAYLOAD,
                Base64.encodeToString(creatives.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP)).toString();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            bodies.add(ex.getRequestURI().getPath() + " " + body);
            String path = ex.getRequestURI().getPath();
            byte[] answer = (path.equals("/") ? config : path.equals("/sdk/push") ? pushList : "{}")
                    .getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, answer.length);
            ex.getResponseBody().write(answer);
            ex.close();
        });
        server.start();
        SdkSettings.host = "http://127.0.0.1:" + server.getAddress().getPort();
        SdkState.state = 0;
        SdkState.future = null;
        SdkState.initResult = null;
        AdProviders.registry.clear();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void initFetchesTheConfigAndKeepsIt() throws Exception {
        AdSdk.init(context, new PeldedexConfig.Builder().setAppId("app-x").setUserId("u").build());
        AdInitializer provider = null;
        // a config kept by an earlier init in this process is used at once; the fetch from the server follows
        // the fetched config is stored after it is kept (AdInitializer.fetchAndSaveConfig)
        // the push list asked at the same init may reach the server first
        for (int i = 0; i < 1000 && (provider == null || provider.adConfig == null || bodies.stream().noneMatch(b -> b.startsWith("/ {")) || !config.equals(
                AdReporter.openStore(AdSdkState.appContext, "_peldedex_sdk_ad_adx").getDecryptedString("adx_init_cf", null))); i++) {
            Thread.sleep(20);
            provider = (AdInitializer) AdProviders.registry.get("app-x");
        }
        assertNotNull(provider);
        assertNotNull(provider.adConfig);
        assertTrue(bodies.stream().anyMatch(b -> b.startsWith("/ {") && b.contains("\"adxAppId\":\"app-x\"")));
        assertEquals("order-7", provider.adConfig.orderId);

        AdxConfigCache store = (AdxConfigCache) provider.getConfigStore();
        assertTrue(store.isAdAvailable("k1"));
        assertFalse(store.isAdAvailable("k2"));
        assertFalse(store.isAdAvailable("k3"));
        // kept (in the SDK's context, set once a process) for the next start, which uses it at once
        assertEquals(config, AdReporter.openStore(AdSdkState.appContext, "_peldedex_sdk_ad_adx").getDecryptedString("adx_init_cf", null));
        AdInitializer next = new AdInitializer("app-x");
        assertTrue(AdInitializer.loadCachedConfig(next));
        assertTrue(((AdxConfigCache) next.getConfigStore()).isAdAvailable("k1"));
    }

    @Test
    public void thePushListsAppsInstalledHereAreReported() throws Exception {
        pushList = "{\"list\":[{\"i\":\"a1\",\"pn\":\"" + context.getPackageName() + "\",\"push_time\":5},"
                + "{\"i\":\"a2\",\"pn\":\"com.example.absent\"}]}";
        AdSdk.init(context, new PeldedexConfig.Builder().setAppId("app-x").setUserId("u").build());
        String report = null;
        for (int i = 0; i < 1000 && report == null; i++) {
            Thread.sleep(20);
            for (String body : bodies) {
                if (body.startsWith("/sdk/push/report ")) {
                    report = body;
                }
            }
        }
        assertNotNull(report);
        JSONObject sent = new JSONObject(report.substring(report.indexOf(' ') + 1));
        assertEquals("app-x", sent.getString("adxAppId"));
        assertEquals(5, sent.getLong("pushTime"));
        assertEquals("[\"a1\"]", sent.getJSONArray("installed").toString());
    }

    @Test
    public void dailyCountsStopAtTheCreativesLimits() throws Exception {
        AdCreative creative = CreativeParser.parse(new JSONObject("{\"n\":\"k1\",\"on\":1,\"rl\":2,\"cl\":1}"));
        AdxConfigCache cache = new AdxConfigCache("app-x");
        DailyAdLimit limit = cache.getAdCacheEntry("k1").primaryRequest;
        assertFalse(limit.checkLimit(creative).failed);
        limit.increaseCount(1);
        assertFalse(limit.checkLimit(creative).failed);
        limit.increaseCount(1);
        assertEquals(100101, limit.checkLimit(creative).error.code);

        limit.requestCount = 0;
        limit.increaseCount(3);
        assertEquals(100103, limit.checkLimit(creative).error.code);
        assertFalse(limit.increaseCount(9));

        // the same entry is handed out for the key again
        assertEquals(limit, cache.getAdCacheEntry("k1").primaryRequest);
    }

    @Test
    public void yesterdaysCountsAreDropped() throws Exception {
        DailyAdLimit limit = new DailyAdLimit("k1");
        JSONObject saved = limit.toJson();
        saved.getJSONObject("dl").put("dt", "2001-01-01").put("rc", 5);
        assertFalse(limit.restore(saved));
        assertEquals(0, limit.requestCount);

        saved.getJSONObject("dl").put("dt", limit.date);
        assertTrue(limit.restore(saved));
        assertEquals(5, limit.requestCount);
    }
}
