package com.torbedor.iReader.task.appointcoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.manager.MainTabConfig;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.ui.fragment.MainTabFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The booked coins of a day that is done: the store shows their dialog once the server's answer comes. */
@RunWith(RobolectricTestRunner.class)
public class AppointCoinDialogTest {
    private HttpServer server;
    private String oldUrl;
    private volatile String body = "{\"main_title\":\"预约金币\",\"sub_title\":\"第3天\","
            + "\"detail_list\":{\"sub_id\":\"d3\",\"reward_amount\":\"300\",\"done_status\":1}}";

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/zyuc/api/appoint_coin_info", exchange -> {
            byte[] answer = ("{\"code\":0,\"body\":" + body + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        oldUrl = URL.URL_BASE_PHP;
        URL.URL_BASE_PHP = "http://127.0.0.1:" + server.getAddress().getPort();
        SPHelper.getInstance().remove("sp_key_appoint_coin_shown");
        ShadowAlertDialog.reset();
    }

    /** The manager keeps its task for the process: a task with no booked day leaves later tests no dialog. */
    @After
    public void stopServer() throws Exception {
        body = "{}";
        AppointCoinDialogManager.INSTANCE.getAppointCoinInfo();
        for (int i = 0; i < 500 && AppointCoinDialogManager.INSTANCE.readyDetails() != null; i++) {
            Thread.sleep(20);
        }
        URL.URL_BASE_PHP = oldUrl;
        SPHelper.getInstance().remove("sp_key_appoint_coin_shown");
        server.stop(0);
    }

    @Test
    public void storeShowsTheDoneDayWhenTheAnswerComes() throws Exception {
        ActivityBookShelf shelf = Robolectric.buildActivity(ActivityBookShelf.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MainTabFragment tabs = (MainTabFragment) shelf.getCoverFragmentManager().getTopFragment();
        tabs.selectTab(MainTabConfig.TAB_STORE);
        for (int i = 0; i < 500 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("预约金币", shadowOf(dialog).getTitle().toString());
        assertEquals("第3天\n300", shadowOf(dialog).getMessage().toString());

        // Shown once for the day: back on the store, no second dialog.
        dialog.dismiss();
        ShadowAlertDialog.reset();
        tabs.getCurrentFragment().onPause();
        tabs.getCurrentFragment().onResume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
