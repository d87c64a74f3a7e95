package com.ap.android.trunk.sdk.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.utils.IdentifierGetter;
import com.ap.android.trunk.sdk.debug.activity.APCoreDebugActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DebugModeTest {
    private HttpServer server;

    @After
    public void stop() {
        server.stop(0);
    }

    /** Serves a core config with the given debug flag (and a token naming it), then runs the core's init. */
    private Application init(int debug) throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/config", ex -> {
            byte[] body = ("{\"code\":200,\"md5\":\"d" + debug + "\",\"config\":{\"debug\":" + debug + ",\"api\":{\"token\":\"" + base + "/token\"}}}")
                    .getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.createContext("/token", ex -> {
            byte[] body = ("{\"token\":\"dbg" + debug + "\"}").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        System.setProperty("ap.config.host", base);

        // APCore keeps the first application context it gets, for the whole process: here this test's
        ReflectionHelpers.setStaticField(APCore.class, "appContext", RuntimeEnvironment.getApplication());
        Application app = (Application) APCore.getContext();
        APCore.init(app, "dbg-app", "dbg-ch", () -> { });
        return app;
    }

    @Test
    public void debugFlagInCoreConfigShowsTheNotificationThatOpensTheDebugScreen() throws Exception {
        Application app = init(1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 250 && shadowOf(manager).size() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Notification notification = shadowOf(manager).getNotification(72938);
        assertNotNull(notification);

        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(APCoreDebugActivity.class.getName(), opened.getComponent().getClassName());
        APCoreDebugActivity screen = Robolectric.buildActivity(APCoreDebugActivity.class, opened).setup().get();
        TextView appId = screen.findViewById(IdentifierGetter.getIDIdentifier(screen, "appicplay_sdk_debug_appIDView"));
        assertEquals("dbg-app", appId.getText().toString());
        // no upload API in the config: the upload button stays off
        Button submit = screen.findViewById(IdentifierGetter.getIDIdentifier(screen, "appicplay_sdk_debug_appIcon_submit"));
        assertFalse(submit.isEnabled());

        // The ad module's receiver: an ad type's platforms while testing, then cleared again.
        app.sendBroadcast(new Intent(app.getPackageName(), Uri.parse("modify://video/appicplay,tick")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("appicplay", "tick"), APBaseAD.debugPlatformSettings.get("video"));
        app.sendBroadcast(new Intent(app.getPackageName(), Uri.parse("modify://clear/all")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(APBaseAD.debugPlatformSettings.isEmpty());

        // The core's receiver opens the debug screen on its "debug" command.
        app.sendBroadcast(new Intent(app.getPackageName(), Uri.parse("debug://open")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(APCoreDebugActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutTheDebugFlagNoNotificationShows() throws Exception {
        Application app = init(0);
        for (int i = 0; i < 250 && !"dbg0".equals(APCore.getToken()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("dbg0", APCore.getToken());
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(null, shadowOf(manager).getNotification(72938));
    }
}
