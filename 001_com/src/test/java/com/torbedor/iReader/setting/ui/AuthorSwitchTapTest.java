package com.torbedor.iReader.setting.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.vellelor.iReaderFree.R;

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

/** A tap on the author-notice row: the switch shows what the server confirms, not what the tap asked. */
@RunWith(RobolectricTestRunner.class)
public class AuthorSwitchTapTest {
    private HttpServer server;
    private String oldBase;
    private final List<String> sets = new CopyOnWriteArrayList<>();
    private volatile String setAnswer;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().toString();
            if (path.contains("/setprivacy")) sets.add(path);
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

    /** Taps the row of the preference in the page's list, as a finger does (the setting pages' tests share it). */
    static void tap(PreferenceFragment fragment, Preference preference) {
        ListView list = fragment.getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == preference) {
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                return;
            }
        }
        throw new AssertionError("no row for " + preference.getKey());
    }

    @Test
    public void refusedTapKeepsTheOldStateAndConfirmedTapTakesTheServersState() throws Exception {
        ActivitySettingNotification activity = Robolectric.buildActivity(ActivitySettingNotification.class).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.activity_setting);
        PreferenceSwitchWithSummary author = (PreferenceSwitchWithSummary) fragment.findPreference(activity.getString(R.string.setting_key_author_notification));
        await(author::isChecked);
        assertTrue(author.isChecked());

        // The server refuses turning it off: the switch stays on (it showed "off" while the server kept it on).
        setAnswer = "{\"code\":1}";
        tap(fragment, author);
        assertTrue(author.isChecked());
        // Until the refusal is taken (its toast): the server reads setAnswer only after it recorded the request.
        await(() -> !sets.isEmpty() && activity.getString(R.string.open_book_drm_no_net).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(sets.get(0).contains("status=closed"));
        assertTrue(author.isChecked());

        // The server takes it: the switch goes off with the server's answer.
        setAnswer = "{\"code\":0,\"body\":{\"author_notice\":\"0\"}}";
        tap(fragment, author);
        await(() -> !author.isChecked());
        assertFalse(author.isChecked());

        // The server's answer in the query's words ("open"): the switch goes on.
        setAnswer = "{\"code\":0,\"body\":{\"author_notice\":\"open\"}}";
        tap(fragment, author);
        await(author::isChecked);
        assertTrue(author.isChecked());
    }
}
