package com.torbedor.iReader.bookshelf.ui2;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

/** The shelf page (ToolsShelfPresenter) takes the server's clock again when the network changes to one that is there, only while it lives. */
@RunWith(RobolectricTestRunner.class)
public class ShelfNetworkTest {
    private HttpServer server;
    private String oldBase;
    private final AtomicInteger clockAsks = new AtomicInteger();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            if ("HEAD".equals(exchange.getRequestMethod())) {
                clockAsks.incrementAndGet();
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        oldBase = URL.URL_BASE_PHP;
        URL.URL_BASE_PHP = "http://localhost:" + server.getAddress().getPort();
        // The clock is known: the connectivity receiver itself asks for it no more.
        Util.setServerTime(System.currentTimeMillis());
        DeviceInfor.setNetType(Device.NET_WIFI);
    }

    @After
    public void stopServer() {
        URL.URL_BASE_PHP = oldBase;
        server.stop(0);
    }

    /** Tells the app's connectivity receiver of the network (connected or gone); waits until the clock was asked
     *  {@code asks} times in all (at most 10 s), or with none awaited (-1) a moment for a stray request. */
    private void network(int type, boolean connected, int asks) throws Exception {
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf((ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra("networkInfo", info));
        for (int i = 0; asks < 0 ? i < 40 : i < 400 && clockAsks.get() < asks; i++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void networkChangeRetakesTheClockWhileTheShelfLives() throws Exception {
        PluginRely.setAllowPrivacyAndAgreement(true);
        ActivityController<ActivityBookShelf> shelf = Robolectric.buildActivity(ActivityBookShelf.class).setup();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        int before = clockAsks.get();

        network(ConnectivityManager.TYPE_MOBILE, true, before + 1);
        assertEquals(before + 1, clockAsks.get());
        // Gone: nothing to ask over.
        network(ConnectivityManager.TYPE_WIFI, false, -1);
        assertEquals(before + 1, clockAsks.get());

        // The shelf closed, its receiver is gone with it.
        shelf.pause().stop().destroy();
        network(ConnectivityManager.TYPE_WIFI, true, -1);
        assertEquals(before + 1, clockAsks.get());
    }
}
