package com.torbedor.iReader.Platform.Collection.behavior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.ui.Activity_RestMinder;
import com.vellelor.iReaderFree.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The reader's rest reminder (BookshelfEvents): its showing and its "got it" tap go to the behaviour server at once. */
@RunWith(RobolectricTestRunner.class)
public class RestReminderEventsTest {
    private HttpServer server;
    private String oldUpload;
    private final LinkedBlockingQueue<String> bodies = new LinkedBlockingQueue<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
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

    /** The next batch that holds the event of this kind. */
    private String sent(String kind) throws InterruptedException {
        for (String body; (body = bodies.poll(10, TimeUnit.SECONDS)) != null; ) {
            if (body.contains("\"cli_res_type\":\"" + kind + "\"")) {
                return body;
            }
        }
        throw new AssertionError("no " + kind + " event sent");
    }

    @Test
    public void theReminderShownAndItsTapWithNoMoreRemindersAreReported() throws Exception {
        ConfigMgr.getInstance().getReadConfig().changeRestMindTimeTo(30);
        // As the reader starts it when the reading time chosen is up (message 451).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_RestMinder.class);
        intent.putExtra("bname", "Rest Book");
        intent.putExtra("bid", 4711);
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        Activity_RestMinder reminder = Robolectric.buildActivity(Activity_RestMinder.class, intent).setup().get();

        String shown = sent("expose");
        assertTrue(shown, shown.contains("\"type\":\"show\"") && shown.contains("\"page_type\":\"reading\"")
                && shown.contains("\"page_name\":\"Rest Book\"") && shown.contains("\"page_key\":\"4711\"") && shown.contains("休息提醒"));

        // Not checked: the reminder stays on.
        Robolectric.buildActivity(Activity_RestMinder.class, intent).setup().get().findViewById(R.id.yes_btn_id).performClick();
        String kept = sent("know");
        assertTrue(kept, kept.contains("\"ext\":{\"type\":\"2\"}"));
        assertEquals(30, ConfigMgr.getInstance().getReadConfig().mRestMindTime);

        // "No more reminders" checked: the tap turns the reminder off and says so in its event.
        reminder.findViewById(R.id.restminder_no_id).performClick();
        reminder.findViewById(R.id.yes_btn_id).performClick();
        String tapped = sent("know");
        assertTrue(tapped, tapped.contains("\"type\":\"click\"") && tapped.contains("\"page_key\":\"4711\"")
                && tapped.contains("\"ext\":{\"type\":\"1\"}"));
        assertEquals(0, ConfigMgr.getInstance().getReadConfig().mRestMindTime);
        assertTrue(reminder.isFinishing());
    }
}
