package com.peldedex.adcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.peldedex.adsdk.SdkState;
import com.peldedex.adsdk.model.PeldedexConfig;
import com.peldedex.adsdk.starmsgapi.AdSdk;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Plugin loading from the SDK's init (AdSdk.init → AdSdkInitializer2 → PluginRegistry.loadList): the ad server's
 * plugin list names the entry classes; an ad event to the SDK's logger (AdEventReporter) loads the entry
 * (PluginLoadTask, TaskRunner) from the SDK's own class loader and hands it the event with the config cache's
 * value. No code is downloaded.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginLoadTest {
    /** A plugin entry: records what it is handed. */
    public static class RecordingPlugin {
        static final List<Object[]> calls = new CopyOnWriteArrayList<>();

        public boolean invoke(Object[] args) {
            calls.add(args);
            return true;
        }
    }

    private static final String ENTRY = RecordingPlugin.class.getName();
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        String list = "[{\"id\":3,\"version\":29200,\"entries\":[{\"key\":1,\"name\":\"" + ENTRY + "\"}]},"
                + "{\"id\":4,\"version\":29200,\"entries\":[{\"key\":1,\"name\":\"" + ENTRY + "\"}]},"
                + "{\"id\":2,\"version\":29200,\"entries\":[{\"key\":1,\"name\":\"no.such.Entry\"}]}]";
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            byte[] answer = ("GET".equals(ex.getRequestMethod()) ? list : "{}").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, answer.length);
            ex.getResponseBody().write(answer);
            ex.close();
        });
        server.start();
        SdkSettings.host = "http://127.0.0.1:" + server.getAddress().getPort();
        SdkState.state = 0;
        SdkState.future = null;
        SdkState.initResult = null;
        PluginRegistry.plugins.clear();
        PluginRegistry.loading.clear();
        PluginRegistry.failed.clear();
        CallbackDispatcher.waiting.clear();
        RecordingPlugin.calls.clear();
        // the config cache keeps an address; one kept without its scheme is handed on with http://
        AdUtils.putString(app, "kaful", "config.adserver.example/adx");
        AdSdk.init(app, new PeldedexConfig.Builder().setAppId("app-p").setUserId("u").build());
        SdkState.future.get(30, TimeUnit.SECONDS);
        for (int i = 0; i < 250 && !PluginRegistry.contains(2); i++) {
            Thread.sleep(20);
        }
    }

    @After
    public void tearDown() {
        server.stop(0);
        SdkSettings.host = null;
    }

    private void await(int calls) throws Exception {
        for (int i = 0; i < 250 && RecordingPlugin.calls.size() < calls; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void anAdEventLoadsTheEntryAndHandsItTheEvent() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdInfo ad = new AdInfo();
        AdLogger logger = AdapterRegistry.getInstance().getProvider();
        logger.logError(activity, ad);
        await(1);

        assertEquals(1, RecordingPlugin.calls.size());
        Object[] args = RecordingPlugin.calls.get(0);
        assertSame(activity, args[0]);
        assertEquals("http://config.adserver.example/adx", args[1]);
        assertSame(ad.extraStore, args[3]);
        assertTrue(PluginRegistry.get(3).loadedClasses.containsKey(ENTRY));

        // loaded now: the next event goes straight to it
        logger.logError(activity, ad);
        assertEquals(2, RecordingPlugin.calls.size());
    }

    @Test
    public void eachFlagOfAnAdReachesTheEntryOnce() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdInfo ad = new AdInfo();
        AdLogger logger = AdapterRegistry.getInstance().getProvider();
        logger.logWarn(activity, ad, 2);
        await(1);
        logger.logWarn(activity, ad, 2);
        logger.logWarn(activity, ad, 1);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, RecordingPlugin.calls.size());
        assertEquals(2, ((Map<?, ?>) RecordingPlugin.calls.get(0)[0]).get(PluginKeys.KEY_INT_PARAM));
        assertEquals(1, ((Map<?, ?>) RecordingPlugin.calls.get(1)[0]).get(PluginKeys.KEY_INT_PARAM));
        assertSame(activity, ((Map<?, ?>) RecordingPlugin.calls.get(0)[0]).get(PluginKeys.KEY_CONTEXT));

        // a plugin older than 29122 hears of an ad once, whatever the flag
        PluginRegistry.get(4).pluginHandle.entries.get(1).status = 29000;
        AdInfo other = new AdInfo();
        logger.logWarn(activity, other, 2);
        logger.logWarn(activity, other, 1);
        assertEquals(3, RecordingPlugin.calls.size());
    }

    @Test
    public void anEntryThatDoesNotLoadIsNotTriedAgain() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdLogger logger = AdapterRegistry.getInstance().getProvider();
        logger.logDebug(activity, new AdInfo(), new Object(), 4);
        for (int i = 0; i < 250 && !PluginRegistry.failed.contains("2:1"); i++) {
            Thread.sleep(20);
        }
        assertTrue(PluginRegistry.failed.contains("2:1"));
        assertNull(PluginRegistry.get(2).loadedClasses);
        assertTrue(!PluginRegistry.canLoad(2, 1));
        assertTrue(CallbackDispatcher.waiting.isEmpty());
        assertTrue(RecordingPlugin.calls.isEmpty());
    }
}
