package com.torbedor.iReader.account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.DB.ExperienceBookDb;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.sign.ReadTimeHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Read time for the experience level: kept per book and as today's total; past the threshold it is sent to the app's
 * server (on this machine), and the books' rows go once the server took them, stay when it refused. The server's
 * total for today counts what was read here and on other devices.
 */
@RunWith(RobolectricTestRunner.class)
public class ExperienceReadTimeUploaderTest {
    private HttpServer server;
    private String oldUrl;
    private volatile String answer;
    private final LinkedBlockingQueue<String> forms = new LinkedBlockingQueue<>();
    /** When set, the server holds its answer until it is counted down (an upload in flight). */
    private volatile CountDownLatch hold;
    private final LinkedBlockingQueue<String> held = new LinkedBlockingQueue<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/exp", ex -> {
            ByteArrayOutputStream form = new ByteArrayOutputStream();
            try (InputStream in = ex.getRequestBody()) {
                in.transferTo(form);
            }
            if (hold != null) {
                held.add(form.toString("UTF-8"));
                try {
                    hold.await(20, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
            }
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
            forms.add(form.toString("UTF-8"));
        });
        server.start();
        oldUrl = URL.URL_UPLOAD_EXPERIENCE_READ;
        URL.URL_UPLOAD_EXPERIENCE_READ = "http://127.0.0.1:" + server.getAddress().getPort() + "/exp";
    }

    @After
    public void stopServer() {
        URL.URL_UPLOAD_EXPERIENCE_READ = oldUrl;
        server.stop(0);
    }

    private static int rows() {
        try (android.database.Cursor c = ExperienceBookDb.getInstance().queryAll()) {
            return c.getCount();
        }
    }

    @Test
    public void readTimeIsKeptAndSentPastTheThreshold() throws Exception {
        ExperienceReadTimeUploader uploader = ExperienceReadTimeUploader.getInstance();
        answer = "{\"code\":1}";
        uploader.recordReadTime("20261214", "/books/a.txt", 11, 4);
        uploader.recordReadTime("20261214", "/books/a.txt", 11, 3);
        // under the threshold (10): nothing is sent
        shadowOf(Looper.getMainLooper()).idleFor(60, TimeUnit.SECONDS);
        assertNull(forms.poll(1, TimeUnit.SECONDS));
        assertEquals("7", uploader.getTodayReadTime());
        assertEquals(7, ExperienceBookDb.getInstance().getTotalReadTime());
        assertEquals(1, rows());

        // refused: the rows stay
        uploader.recordReadTime("20261214", "/books/b.txt", 12, 5);
        shadowOf(Looper.getMainLooper()).idleFor(60, TimeUnit.SECONDS);
        String form = forms.poll(20, TimeUnit.SECONDS);
        assertNotNull(form);
        String data = Uri.parse("?" + form).getQueryParameter("data");
        assertTrue(data, Uri.decode(data).contains("\"book_id\":\"12\"") && Uri.decode(data).contains("\"read_time\":\"7\""));
        // the refused upload ends on its HTTP thread after the answer (a later upload is skipped until then)
        for (int i = 0; i < 500 && (Boolean) ReflectionHelpers.getField(uploader, "uploading"); i++) {
            Thread.sleep(20);
        }
        assertEquals(2, rows());
        assertEquals("12", uploader.getTodayReadTime());

        // taken: the rows go
        answer = "{\"code\":0}";
        uploader.uploadReadTime();
        assertNotNull(forms.poll(20, TimeUnit.SECONDS));
        for (int i = 0; i < 500 && rows() != 0; i++) {
            Thread.sleep(20);
        }
        assertEquals(0, rows());

        // read while an upload is in flight: only the time it sent goes, the later reading stays
        uploader.recordReadTime("20261214", "/books/c.txt", 13, 2);
        hold = new CountDownLatch(1);
        uploader.uploadReadTime();
        assertNotNull(held.poll(20, TimeUnit.SECONDS));
        uploader.recordReadTime("20261214", "/books/c.txt", 13, 3);
        uploader.recordReadTime("20261214", "/books/d.txt", 14, 4);
        hold.countDown();
        assertNotNull(forms.poll(20, TimeUnit.SECONDS));
        for (int i = 0; i < 500 && (Boolean) ReflectionHelpers.getField(uploader, "uploading"); i++) {
            Thread.sleep(20);
        }
        assertEquals(2, rows());
        assertEquals(7, ExperienceBookDb.getInstance().getTotalReadTime());
    }

    @Test
    public void theServersTotalKeepsTheMinutesReadOnOtherDevices() {
        // two minutes (in seconds) read here today
        SPHelper.getInstance().setString("today_read_time_tag", System.currentTimeMillis() + ",120");
        ReadTimeHelper.getInstance().updateReadTime(5);
        assertEquals(5 * 60, ReadTimeHelper.getInstance().getTotalReadTime());
        // three more minutes on another device
        ReadTimeHelper.getInstance().updateReadTime(8);
        assertEquals(8 * 60, ReadTimeHelper.getInstance().getTotalReadTime());
    }
}
