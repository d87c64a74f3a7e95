package com.torbedor.iReader.Platform.Collection.behavior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** What the welcome screen's privacy dialogs showed and the user chose, reported at the app's start once agreed (to a server on this machine). */
@RunWith(RobolectricTestRunner.class)
public class PrivacyDialogEventsTest {
    private HttpServer server;
    private final LinkedBlockingQueue<String> bodies = new LinkedBlockingQueue<>();
    private String oldUpload;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            bodies.add(out.toString("UTF-8"));
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes("UTF-8"));
            exchange.close();
        });
        server.start();
        oldUpload = URL.URL_REALTIME_BEHAVIOR_UPLOAD;
        URL.URL_REALTIME_BEHAVIOR_UPLOAD = "http://localhost:" + server.getAddress().getPort() + "/zyuc/api/realtime_behavior_upload";
    }

    @After
    public void stopServer() {
        URL.URL_REALTIME_BEHAVIOR_UPLOAD = oldUpload;
        server.stop(0);
    }

    @Test
    public void theFirstDialogShownAndAgreedIsReportedOnce() throws Exception {
        SPHelper.getInstance().setBoolean("be_privacy_dialog_one_expose", true);
        SPHelper.getInstance().setInt("be_privacy_dialog_one_click", 1);
        PageEventTracker.reportPrivacyDialogEvents();

        String shown = bodies.poll(10, TimeUnit.SECONDS);
        String clicked = bodies.poll(10, TimeUnit.SECONDS);
        String both = shown + clicked;
        assertTrue(both, both.contains("popup_Useragreement_Window") && both.contains("click_Useragreement_Window") && both.contains("\"agree\""));
        assertFalse(SPHelper.getInstance().getBoolean("be_privacy_dialog_one_expose", false));
        assertEquals(0, SPHelper.getInstance().getInt("be_privacy_dialog_one_click", 0));

        // reported: the next start has nothing to send
        PageEventTracker.reportPrivacyDialogEvents();
        assertEquals(null, bodies.poll(500, TimeUnit.MILLISECONDS));
    }

    @Test
    public void aRefusalOfTheFirstAndTheSecondDialogsAgreementAreReported() throws Exception {
        SPHelper.getInstance().setInt("be_privacy_dialog_one_click", 2);
        SPHelper.getInstance().setInt("be_privacy_dialog_two_click", 1);
        PageEventTracker.reportPrivacyDialogEvents();

        String both = bodies.poll(10, TimeUnit.SECONDS) + bodies.poll(10, TimeUnit.SECONDS);
        assertTrue(both, both.contains("\"disagree\"") && both.contains("\"agree\""));
    }
}
