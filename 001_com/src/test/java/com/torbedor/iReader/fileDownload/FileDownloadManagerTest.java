package com.torbedor.iReader.fileDownload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The file downloads: fetched from a server on this machine into a temporary file, moved in place, resumed by range. */
@RunWith(RobolectricTestRunner.class)
public class FileDownloadManagerTest {
    private HttpServer server;
    private final byte[] body = new byte[50000];
    private final LinkedBlockingQueue<String> ranges = new LinkedBlockingQueue<>();
    private final LinkedBlockingQueue<Integer> statuses = new LinkedBlockingQueue<>();

    @Before
    public void startServer() throws Exception {
        for (int i = 0; i < body.length; i++) body[i] = (byte) i;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.add(range == null ? "" : range);
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            exchange.sendResponseHeaders(range == null ? 200 : 206, body.length - from);
            exchange.getResponseBody().write(body, from, body.length - from);
            exchange.close();
        });
        server.start();
        FileDownloadManager.getInstance().addListener((info, status) -> statuses.add(status));
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private FileDownloadInfor property(int type, String name) {
        File dest = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        String url = "http://localhost:" + server.getAddress().getPort() + "/" + name;
        return new FileDownloadInfor(type, dest.getPath(), url, "", name, "", 1.0, name, true);
    }

    @Test
    public void fetchesIntoPlaceAndResumesFromThePartFetched() throws Exception {
        FileDownloadInfor info = property(FileDownloadInfor.PROPERTY_TYPE_COMP, "plugin_tts.zip");
        // half of it stands in the temporary file from an earlier run: only the rest is asked for
        File tmp = new File(info.mDownload_INFO.mTmpFilePath);
        tmp.getParentFile().mkdirs();
        Files.write(tmp.toPath(), java.util.Arrays.copyOf(body, 20000));
        FileDownloadManager.getInstance().add(info);
        FileDownloadManager.getInstance().start(info.getFilePath());

        assertEquals(Integer.valueOf(FileDownloadListener.STATUS_COMPLETE), statuses.poll(10, TimeUnit.SECONDS));
        assertEquals("bytes=20000-", ranges.poll());
        assertArrayEquals(body, Files.readAllBytes(new File(info.getFilePath()).toPath()));
        assertFalse(tmp.exists());
        assertEquals(body.length, info.mDownload_INFO.fileTotalSize);
        assertEquals(1, FileDownloadManager.getInstance().getTasks(4).size());

        FileDownloadManager.getInstance().cancel(info.getFilePath(), true);
        assertFalse(new File(info.getFilePath()).exists());
        assertEquals(null, FileDownloadManager.getInstance().getTask(info.getFilePath()));
    }

    @Test
    public void appsAreFetchedOneAtATime() throws Exception {
        FileDownloadInfor first = property(FileDownloadInfor.PROPERTY_TYPE_APK, "a.apk");
        FileDownloadInfor second = property(FileDownloadInfor.PROPERTY_TYPE_APK, "b.apk");
        FileDownloadManager.getInstance().add(first);
        FileDownloadManager.getInstance().add(second);
        FileDownloadManager.getInstance().start(first.getFilePath());
        FileDownloadManager.getInstance().start(second.getFilePath());
        assertEquals(3, second.mDownload_INFO.downloadStatus);

        // the first one done, the waiting one follows
        for (int i = 0; i < 300 && second.mDownload_INFO.downloadStatus != 4; i++) Thread.sleep(100);
        assertEquals(4, second.mDownload_INFO.downloadStatus);
        assertArrayEquals(body, Files.readAllBytes(new File(second.getFilePath()).toPath()));
        FileDownloadManager.getInstance().cancel(first.getFilePath(), true);
        FileDownloadManager.getInstance().cancel(second.getFilePath(), true);
    }
}
