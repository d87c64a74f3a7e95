package com.torbedor.iReader.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookLibrary.model.ChannelRepository;
import com.torbedor.iReader.bookLibrary.model.ChannelSnapshot;
import com.torbedor.iReader.bookshelf.manager.MainTabConfig;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.TtsNew.ui.view.BottomDialogPreferenceView;
import com.vellelor.iReaderFree.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The store tab asks the server whether to offer the reading preference sheet; a choice goes back to the server. */
@RunWith(RobolectricTestRunner.class)
public class StorePreferenceTest {
    private HttpServer server;
    private String oldCheck;
    private String oldSet;
    private String oldHome;
    private final List<String> asked = new CopyOnWriteArrayList<>();
    private volatile int show = 1;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/zyuc/api/", exchange -> {
            asked.add(exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getQuery());
            byte[] body = (exchange.getRequestURI().getPath().endsWith("/check_show_prefer")
                    ? "{\"code\":0,\"body\":{\"show\":" + show + "}}" : "{\"code\":0,\"body\":{\"key\":\"c2\"}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/zybook3/app/app.php", exchange -> {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            byte[] body = ("{\"code\":0,\"body\":{\"my\":[{\"id\":\"c1\",\"name\":\"精选\",\"url\":\"" + base + "/c1\"},"
                    + "{\"id\":\"c2\",\"name\":\"女生\",\"url\":\"" + base + "/c2\"}]}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The program's own addresses, pointed at this server.
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        oldCheck = URL.URL_CHECK_SHOW_PREFER;
        oldSet = URL.URL_SET_PREFERENCE;
        URL.URL_CHECK_SHOW_PREFER = oldCheck.replace(URL.URL_BASE_PHP, base);
        URL.URL_SET_PREFERENCE = oldSet.replace(URL.URL_BASE_PHP, base);
        oldHome = URL.URL_ONLINE_HOMEPAGE;
        URL.URL_ONLINE_HOMEPAGE = base + "/zybook3/app/app.php?ca=Channel.Index";
        ChannelSnapshot none = new ChannelSnapshot();
        none.myChannels = none.moreChannels = none.activityChannels = "[]";
        ChannelRepository.getInstance().saveChannels(none);
        ChannelRepository.getInstance().setCurrentChannelKey(null);
        ChannelRepository.channelsUntouched = true;
        PluginRely.setSPBoolean("sp_key_user_has_set_preference", false);
    }

    @After
    public void stopServer() {
        URL.URL_CHECK_SHOW_PREFER = oldCheck;
        URL.URL_SET_PREFERENCE = oldSet;
        URL.URL_ONLINE_HOMEPAGE = oldHome;
        server.stop(0);
        PluginRely.setSPBoolean("sp_key_user_has_set_preference", false);
    }

    /** Opens the store tab and waits out the second it waits before asking. */
    private static void openStore() throws Exception {
        PluginRely.setAllowPrivacyAndAgreement(true);
        ActivityBookShelf shelf = Robolectric.buildActivity(ActivityBookShelf.class).setup().get();
        idle();
        MainTabFragment tabs = (MainTabFragment) shelf.getCoverFragmentManager().getTopFragment();
        tabs.selectTab(MainTabConfig.TAB_STORE);
        idle();
        BookLibraryFragment store = (BookLibraryFragment) tabs.getCurrentFragment();
        androidx.viewpager.widget.ViewPager pager = (androidx.viewpager.widget.ViewPager) store.findViewById(R.id.channel_viewpager);
        for (int i = 0; i < 400 && (pager.getAdapter() == null || pager.getAdapter().getCount() == 0); i++) {
            Thread.sleep(20);
            idle();
        }
        ShadowDialog.reset();
        // The store asks a second after it shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    @Test
    public void storeOffersThePreferenceSheetAndSendsTheChoice() throws Exception {
        openStore();
        for (int i = 0; i < 500 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(asked.toString(), asked.get(0).startsWith("/zyuc/api/check_show_prefer?"));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // Offered once: the next start does not ask again.
        assertTrue(PluginRely.getSPBoolean("sp_key_user_has_set_preference", false));

        BottomDialogPreferenceView view = findSheet(sheet.getWindow().getDecorView());
        // The sheet drops taps closer than 500 ms (wall clock) to the last one anywhere in the app.
        Thread.sleep(600);
        view.findViewById(R.ResourceIds.Id_female_iv).performClick();
        for (int i = 0; i < 500 && sheet.isShowing(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(2, asked.size());
        // The female cover is flag 2 (onSelect(false)).
        assertTrue(asked.get(1), asked.get(1).startsWith("/zyuc/api/set_preference?") && asked.get(1).contains("flag=2"));
        assertFalse(sheet.isShowing());
        // The server's channel for the choice becomes the store's current channel.
        assertEquals("c2", ChannelRepository.getInstance().getCurrentChannelId());
    }

    private static BottomDialogPreferenceView findSheet(android.view.View v) {
        if (v instanceof BottomDialogPreferenceView) {
            return (BottomDialogPreferenceView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                BottomDialogPreferenceView found = findSheet(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
