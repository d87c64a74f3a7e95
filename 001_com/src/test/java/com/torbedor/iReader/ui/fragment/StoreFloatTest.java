package com.torbedor.iReader.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.bookshelf.manager.MainTabConfig;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.bookshelf.ui.view.FloatAdView;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.fetcher.FetchManager;
import com.torbedor.iReader.ui.window.TransformDialogToPendantDialog;
import com.vellelor.iReaderFree.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/** The store's operation float (FetchManager): fetched when the store shows, a close hides it for the rest of the day. */
@RunWith(RobolectricTestRunner.class)
public class StoreFloatTest {
    private HttpServer server;
    private String oldFloat;
    private final AtomicInteger asked = new AtomicInteger();
    private volatile String dialogToPendant = "0";
    private volatile byte[] picture = new byte[0];

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/zyuc/api/bookstore_float", exchange -> {
            asked.incrementAndGet();
            byte[] body = ("{\"code\":0,\"body\":{\"id\":9,\"name\":\"活动\",\"event\":\"float-e9\",\"dialogToPendant\":" + dialogToPendant
                    + ",\"image\":\"http://127.0.0.1:" + server.getAddress().getPort() + "/float.png\"}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/float.png", exchange -> {
            exchange.sendResponseHeaders(200, picture.length);
            exchange.getResponseBody().write(picture);
            exchange.close();
        });
        server.start();
        oldFloat = FetchManager.URL_BOOKSTORE_FLOAT;
        // Its path on this server: the address was fixed when FetchManager loaded, maybe while another test had the
        // app's URL_BASE_PHP on its own (now stopped) server, so the host is not taken from it.
        FetchManager.URL_BOOKSTORE_FLOAT = "http://127.0.0.1:" + server.getAddress().getPort() + new URL(oldFloat).getPath();
        FetchManager.getInstance().setFetching(false);
        // No float closed today yet (the stores outlive a test in this JVM, the other test closes one).
        com.torbedor.iReader.DB.SPHelper.getInstance().setString("sp_bookstore_float_today_show_event", "");
        // Nor a global dialog or the preference sheet another test left, which the float's dialog gives way to.
        com.torbedor.iReader.plugin.GlobalFieldRely.isShowingGlobalDialog = false;
        PluginRely.setSPBoolean("sp_key_user_has_set_preference", true);
    }

    @After
    public void stopServer() {
        FetchManager.URL_BOOKSTORE_FLOAT = oldFloat;
        FetchManager.getInstance().setFetching(false);
        server.stop(0);
        for (String key : new String[]{"sp_bookstore_float_today_show_event", "dialog_to_pendant_show_time", "sp_key_user_has_set_preference"}) {
            com.torbedor.iReader.DB.SPHelper.getInstance().remove(key);
        }
    }

    @Test
    public void floatShowsAndAClosedOneStaysAwayToday() throws Exception {
        PluginRely.setAllowPrivacyAndAgreement(true);
        ActivityBookShelf shelf = Robolectric.buildActivity(ActivityBookShelf.class).setup().get();
        idle();
        MainTabFragment tabs = (MainTabFragment) shelf.getCoverFragmentManager().getTopFragment();
        tabs.selectTab(MainTabConfig.TAB_STORE);
        BookLibraryFragment store = (BookLibraryFragment) tabs.getCurrentFragment();
        for (int i = 0; i < 500 && store.findViewById(R.id.id_operate_float) == null; i++) {
            Thread.sleep(20);
            idle();
        }
        FloatAdView floatView = (FloatAdView) store.findViewById(R.id.id_operate_float);
        View floatLayout = (View) floatView.getParent();
        assertEquals(View.VISIBLE, floatLayout.getVisibility());
        assertEquals("float-e9", floatView.getData().getEventValue());
        assertEquals(1, asked.get());

        // Its close button (the second child) hides it and marks it closed today.
        ((ViewGroup) floatView).getChildAt(1).performClick();
        assertEquals(View.GONE, floatLayout.getVisibility());

        // A later fetch (a new run) hears the same float and shows none.
        FetchManager.getInstance().setFetchSuccess(false); // clears the fetching flag too
        store.onPause();
        store.onResume();
        // Until the second answer is taken: it takes the float away.
        for (int i = 0; i < 500 && store.findViewById(R.id.id_operate_float) != null; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(2, asked.get());
        assertTrue(store.findViewById(R.id.id_operate_float) == null);
    }

    /** A float the server sends as a dialog first: its picture shows over the store, then shrinks into the float. */
    @Test
    public void dialogTurnsIntoTheFloatOnceADay() throws Exception {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        picture = png.toByteArray();
        dialogToPendant = "1";
        com.torbedor.iReader.DB.SPHelper.getInstance().setLong("dialog_to_pendant_show_time", 0);
        org.robolectric.shadows.ShadowDialog.reset();

        PluginRely.setAllowPrivacyAndAgreement(true);
        ActivityBookShelf shelf = Robolectric.buildActivity(ActivityBookShelf.class).setup().get();
        idle();
        MainTabFragment tabs = (MainTabFragment) shelf.getCoverFragmentManager().getTopFragment();
        tabs.selectTab(MainTabConfig.TAB_STORE);
        BookLibraryFragment store = (BookLibraryFragment) tabs.getCurrentFragment();
        for (int i = 0; i < 500 && !(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof TransformDialogToPendantDialog); i++) {
            Thread.sleep(20);
            idle();
        }
        TransformDialogToPendantDialog dialog = (TransformDialogToPendantDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View floatLayout = (View) store.findViewById(R.id.id_operate_float).getParent();
        assertEquals(View.INVISIBLE, floatLayout.getVisibility());
        assertTrue(com.torbedor.iReader.DB.SPHelper.getInstance().getLong("dialog_to_pendant_show_time", 0) > 0);

        // Three seconds later it shrinks into the float, which shows.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        assertTrue(dialog.isHasDoDismiss());
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, floatLayout.getVisibility());

        // Fetched again the same day: the float shows at once, no dialog.
        org.robolectric.shadows.ShadowDialog.reset();
        View firstFloat = store.findViewById(R.id.id_operate_float);
        FetchManager.getInstance().setFetchSuccess(false); // clears the fetching flag too
        store.onPause();
        store.onResume();
        // Until the second answer is taken: it puts a new float in place of the first.
        for (int i = 0; i < 500 && store.findViewById(R.id.id_operate_float) == firstFloat; i++) {
            Thread.sleep(20);
            idle();
        }
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            idle();
        }
        assertNotSame(firstFloat, store.findViewById(R.id.id_operate_float));
        assertEquals(null, org.robolectric.shadows.ShadowDialog.getLatestDialog());
        assertEquals(View.VISIBLE, ((View) store.findViewById(R.id.id_operate_float).getParent()).getVisibility());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
