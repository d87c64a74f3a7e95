package sudu.task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.core.serializedEpub.bean.DownloadInfo;
import com.torbedor.iReader.core.serializedEpub.bean.DrmResultInfo;
import com.torbedor.iReader.tools.BASE64;
import com.torbedor.iReader.tools.FILE;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import db.BookCacheManager;

/**
 * The DRM token of a chapter or a whole book comes from the app's server (on this machine) through BookCacheManager,
 * the serialized books' task runner, after the chapter's file when it is not there yet; a refusal keeps no token and
 * hands the server's code back.
 */
@RunWith(RobolectricTestRunner.class)
public class DrmTokenTaskTest {
    private static final byte[] TOKEN = {1, 2, 3, 4, 5};
    private HttpServer server;
    private String oldChap, oldBook;
    private volatile String answer;
    private final LinkedBlockingQueue<String> forms = new LinkedBlockingQueue<>();
    private final LinkedBlockingQueue<Object[]> results = new LinkedBlockingQueue<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            ByteArrayOutputStream form = new ByteArrayOutputStream();
            try (InputStream in = ex.getRequestBody()) {
                in.transferTo(form);
            }
            forms.add(ex.getRequestURI().getPath() + "?" + form.toString("UTF-8"));
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        oldChap = URL.URL_DRM_CHAP_TOKEN_DOWNLOAD;
        oldBook = URL.URL_DRM_TOKEN_DOWNLOAD;
        URL.URL_DRM_CHAP_TOKEN_DOWNLOAD = base + "/zyuc/api/drm_chap_token_download";
        URL.URL_DRM_TOKEN_DOWNLOAD = base + "/zyuc/api/drm_token_download";
    }

    @After
    public void stopServer() {
        URL.URL_DRM_CHAP_TOKEN_DOWNLOAD = oldChap;
        URL.URL_DRM_TOKEN_DOWNLOAD = oldBook;
        server.stop(0);
    }

    private Object[] run(DrmTokenTask task) throws InterruptedException {
        assertTrue(BookCacheManager.getInstance().submit(task, (t, ok, data) -> results.add(new Object[]{ok, data})));
        // the result comes on the main thread
        Object[] result = null;
        for (int i = 0; i < 400 && result == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            result = results.poll(50, TimeUnit.MILLISECONDS);
        }
        assertFalse(BookCacheManager.getInstance().hasTask(task.getTaskName()));
        return result;
    }

    @Test
    public void chapterTokenIsKeptFromTheServer() throws Exception {
        answer = "{\"code\":0,\"body\":{\"12\":{\"token\":\"" + BASE64.encode(TOKEN) + "\",\"type\":1,\"vipCode\":\"v1\"}}}";
        Object[] result = run(new DrmTokenTask(7001, 12, false));
        assertEquals(true, result[0]);
        String form = forms.poll(1, TimeUnit.SECONDS);
        assertTrue(form, form.startsWith("/zyuc/api/drm_chap_token_download?"));
        assertTrue(form, form.contains("bookId=7001") && form.contains("chapterId=12") && form.contains("sign="));
        assertArrayEquals(TOKEN, DrmTokenTask.getDrmTokenBytes(7001, 12, null));
    }

    @Test
    public void refusedTokenKeepsNothingAndHandsBackTheCode() throws Exception {
        answer = "{\"code\":20708,\"status\":3,\"msg\":\"not bought\"}";
        Object[] result = run(new DrmTokenTask(7002, 5, false));
        assertEquals(false, result[0]);
        DrmResultInfo info = (DrmResultInfo) result[1];
        assertEquals(20708, info.code);
        assertEquals("not bought", info.msg);
        assertEquals(3, info.mStatus);
        assertNull(DrmTokenTask.getDrmTokenBytes(7002, 5, null));

        // a body without a token is refused as well
        answer = "{\"code\":0,\"body\":{\"6\":{\"token\":\"\"}}}";
        assertEquals(false, run(new DrmTokenTask(7002, 6, false))[0]);
        assertNull(DrmTokenTask.getDrmTokenBytes(7002, 6, null));
    }

    @Test
    public void chapterWithoutDrmIsDownloadedAndNoTokenAsked() throws Exception {
        server.createContext("/chapter.epub", ex -> {
            byte[] body = "epub".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        DownloadInfo info = new DownloadInfo();
        info.bookId = 7003;
        info.downloadUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/chapter.epub";
        // a chapter that needs no token: downloaded, and no token asked for
        info.chapterId = 3;
        info.skipDrm = true;
        assertEquals(true, run(new DrmTokenTask(info, false))[0]);
        assertTrue(FILE.isExist(PATH.getSerializedEpubChapPathName(7003, 3)));
        assertNull(forms.poll(300, TimeUnit.MILLISECONDS));
    }
}
