package com.torbedor.iReader.ui.view.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.manager.MainTabConfig;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.fragment.MainTabFragment;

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
import java.util.function.BooleanSupplier;

/**
 * The book store asks the server whether to offer the reading preference; when the server says no, no ZYDialog sheet
 * shows and the question is not asked again (the offered sheet and the choice: StorePreferenceTest).
 */
@RunWith(RobolectricTestRunner.class)
public class StorePreferenceDialogTest {
    private HttpServer server;
    private String[] oldUrls;
    private final List<String> asked = new CopyOnWriteArrayList<>();
    private volatile String showAnswer;
    private ActivityBookShelf shelf;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            asked.add(path + "?" + exchange.getRequestURI().getRawQuery());
            String answer = path.endsWith("check_show_prefer") ? showAnswer
                    : path.endsWith("set_preference") ? "{\"code\":0,\"body\":{\"key\":\"\"}}"
                    : "{\"code\":0,\"body\":{\"my\":[{\"id\":\"c1\",\"name\":\"c1\",\"url\":\"http://127.0.0.1:"
                    + server.getAddress().getPort() + "/c1\"}],\"more\":[]}}";
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        oldUrls = new String[]{URL.URL_ONLINE_HOMEPAGE, URL.URL_CHECK_SHOW_PREFER, URL.URL_SET_PREFERENCE};
        URL.URL_ONLINE_HOMEPAGE = base + "/zybook3/app/app.php?ca=Channel.Index";
        // The app's own addresses, on this test's server.
        URL.URL_CHECK_SHOW_PREFER = base + oldUrls[1].substring(oldUrls[1].indexOf("/zyuc/"));
        URL.URL_SET_PREFERENCE = base + oldUrls[2].substring(oldUrls[2].indexOf("/zyuc/"));
        PluginRely.setSPBoolean("sp_key_user_has_set_preference", false);
    }

    @After
    public void tearDown() {
        URL.URL_ONLINE_HOMEPAGE = oldUrls[0];
        URL.URL_CHECK_SHOW_PREFER = oldUrls[1];
        URL.URL_SET_PREFERENCE = oldUrls[2];
        server.stop(0);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private boolean wasAsked(String path) {
        return asked.stream().anyMatch(a -> a.startsWith(path + "?"));
    }

    /** Opens the store tab and lets its delayed preference check run. */
    private void openStore() throws InterruptedException {
        shelf = Robolectric.buildActivity(ActivityBookShelf.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((MainTabFragment) shelf.getCoverFragmentManager().getTopFragment()).selectTab(MainTabConfig.TAB_STORE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> wasAsked("/zyuc/api/check_show_prefer"));
    }

    @Test
    public void noOfferShowsNoSheetAndIsNotAskedAgain() throws Exception {
        showAnswer = "{\"code\":0,\"body\":{\"show\":0}}";
        openStore();
        await(() -> PluginRely.getSPBoolean("sp_key_user_has_set_preference", false));
        assertTrue(PluginRely.getSPBoolean("sp_key_user_has_set_preference", false));
        assertFalse(ShadowDialog.getLatestDialog() instanceof ZYDialog && ShadowDialog.getLatestDialog().isShowing());

        // The store opened again asks no more.
        openStore();
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, asked.stream().filter(a -> a.startsWith("/zyuc/api/check_show_prefer?")).count());
    }
}
