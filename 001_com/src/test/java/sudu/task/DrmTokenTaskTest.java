package sudu.task;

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
 * The DRM token task run through BookCacheManager, the serialized books' task runner: a refusal hands the server's
 * code and status back, an answer without a token is refused, a chapter without DRM is only downloaded.
 */
@RunWith(RobolectricTestRunner.class)
public class DrmTokenTaskTest {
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
    public void refusalHandsBackTheServersStatusAndAnEmptyTokenIsRefused() throws Exception {
        // the token fetch and the refusal's message are ChapterFeeTest's and ReadingDrmBookTest's
        answer = "{\"code\":20708,\"status\":3,\"msg\":\"not bought\"}";
        Object[] result = run(new DrmTokenTask(7002, 5, false));
        assertEquals(false, result[0]);
        assertEquals(20708, ((DrmResultInfo) result[1]).code);
        assertEquals(3, ((DrmResultInfo) result[1]).mStatus);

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

    @Test
    public void chapterWithoutDrmAlreadyDownloadedEndsAtOnce() throws Exception {
        DownloadInfo info = new DownloadInfo();
        info.bookId = 7004;
        info.chapterId = 3;
        info.skipDrm = true;
        // the chapter's file is kept from an earlier open: nothing to fetch, no token asked for
        FILE.writeFile("epub".getBytes(StandardCharsets.UTF_8), PATH.getSerializedEpubChapPathName(7004, 3));
        assertEquals(true, run(new DrmTokenTask(info, false))[0]);
        assertNull(forms.poll(300, TimeUnit.MILLISECONDS));
    }
}
