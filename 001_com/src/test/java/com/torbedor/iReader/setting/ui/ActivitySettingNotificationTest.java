package com.torbedor.iReader.setting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.preference.PreferenceFragment;

import com.sun.net.httpserver.HttpServer;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The notification settings screen: the push switch goes to the general config, the author switch to the server. */
@RunWith(RobolectricTestRunner.class)
public class ActivitySettingNotificationTest {
    private HttpServer server;
    private String oldBase;
    private final List<String> asked = new CopyOnWriteArrayList<>();
    private volatile String setAnswer;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().toString();
            asked.add(path);
            byte[] body = (path.contains("/setprivacy") ? setAnswer : "{\"body\":{\"author_notice\":\"open\"}}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        oldBase = PluginRely.URL_BASE_PHP;
        PluginRely.URL_BASE_PHP = "http://localhost:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() throws Exception {
        PluginRely.URL_BASE_PHP = oldBase;
        server.stop(0);
        java.lang.reflect.Field instance = ConfigMgr.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void switchesReachConfigAndServer() throws Exception {
        ActivitySettingNotification activity = Robolectric.buildActivity(ActivitySettingNotification.class).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.activity_setting);
        PreferenceSwitchWithSummary recv = (PreferenceSwitchWithSummary) fragment.findPreference(activity.getString(R.string.setting_key_recv_notification));
        PreferenceSwitchWithSummary author = (PreferenceSwitchWithSummary) fragment.findPreference(activity.getString(R.string.setting_key_author_notification));
        assertTrue(recv.isChecked());

        AuthorSwitchTapTest.tap(fragment, recv);
        assertFalse(recv.isChecked());
        assertFalse(ConfigMgr.getInstance().getGeneralConfig().mEnablePush);
        // Kept for the next start: the config read again has it off.
        java.lang.reflect.Field instance = ConfigMgr.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        assertFalse(ConfigMgr.getInstance().getGeneralConfig().mEnablePush);

        // The server's "open" answer to the page's query turns the author switch on.
        await(author::isChecked);
        assertTrue(author.isChecked());

        // Turning it off waits for the server: the switch shows the state the server confirms.
        setAnswer = "{\"code\":0,\"body\":{\"author_notice\":\"0\"}}";
        author.getOnPreferenceChangeListener().onPreferenceChange(author, false);
        await(() -> !author.isChecked());
        assertFalse(author.isChecked());
        assertTrue(asked.get(asked.size() - 1).contains("status=closed"));

        // A refused change keeps the old state and says so.
        ShadowToast.reset();
        setAnswer = "{\"code\":1}";
        int before = asked.size();
        author.getOnPreferenceChangeListener().onPreferenceChange(author, true);
        await(() -> asked.size() > before && ShadowToast.getTextOfLatestToast() != null);
        assertFalse(author.isChecked());
        assertEquals(activity.getString(R.string.open_book_drm_no_net), ShadowToast.getTextOfLatestToast());
    }
}
