package com.torbedor.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.torbedor.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import util.CacheDirs;
import util.UrlHasher;

/**
 * The video cache as a local proxy on this machine: the app's HttpServer serves a video of an origin server (also on
 * 127.0.0.1) in 2 MB chunk files, whole or from a byte range, and later from the cached chunks.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCacheServerTest {
    private static final int CHUNK = 2 * 1024 * 1024;
    private final byte[] video = new byte[CHUNK + 500_000];
    private final AtomicInteger originGets = new AtomicInteger();
    private volatile boolean cutFirstChunk;
    private com.sun.net.httpserver.HttpServer origin;
    private String videoUrl;

    @Before
    public void startOrigin() throws Exception {
        for (int i = 0; i < video.length; i++) video[i] = (byte) (i * 31 + i / 7);
        origin = com.sun.net.httpserver.HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        origin.createContext("/v.mp4", this::serve);
        origin.start();
        videoUrl = "http://127.0.0.1:" + origin.getAddress().getPort() + "/v.mp4";
    }

    @After
    public void stopOrigin() {
        origin.stop(0);
    }

    private void serve(HttpExchange ex) throws java.io.IOException {
        ex.getResponseHeaders().set("Content-Type", "video/mp4");
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(video.length));
            ex.sendResponseHeaders(200, -1);
            ex.close();
            return;
        }
        originGets.incrementAndGet();
        String[] range = ex.getRequestHeaders().getFirst("Range").substring(6).split("-");
        int from = Integer.parseInt(range[0]);
        int to = Math.min(Integer.parseInt(range[1]), video.length - 1);
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + video.length);
        ex.sendResponseHeaders(206, to - from + 1);
        boolean cut = from == 0 && cutFirstChunk;
        cutFirstChunk &= !cut;
        try (OutputStream out = ex.getResponseBody()) {
            out.write(video, from, cut ? 1_000_000 : to - from + 1); // a cut connection sends less than it promised
        }
    }

    private HttpURLConnection get(String range) throws Exception {
        HttpServer server = HttpServer.getInstance();
        String url = server.getHttpAddr() + "/play?path=" + URLEncoder.encode(videoUrl, "UTF-8");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        if (range != null) conn.setRequestProperty("Range", range);
        return conn;
    }

    private static byte[] body(HttpURLConnection conn) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = conn.getInputStream()) {
            byte[] buf = new byte[65536];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void awaitFile(File file) throws InterruptedException {
        for (int i = 0; i < 200 && !file.isFile(); i++) Thread.sleep(50);
        assertTrue(file.getPath(), file.isFile());
    }

    @Test
    public void proxiesTheVideoInChunksAndThenServesItFromTheCache() throws Exception {
        assertTrue(HttpServer.getInstance().start(new VideoCacheServer(() -> 1), 0));

        HttpURLConnection whole = get(null);
        assertEquals(200, whole.getResponseCode());
        assertArrayEquals(video, body(whole));
        File dir = CacheDirs.getCacheDir();
        String base = UrlHasher.hash(videoUrl);
        awaitFile(new File(dir, base + "_0"));
        awaitFile(new File(dir, base + "_1"));
        assertEquals(String.valueOf(video.length), new String(java.nio.file.Files.readAllBytes(
                new File(dir, base + ".len").toPath())).trim());
        assertEquals(2, originGets.get());

        // A range in the second chunk comes from the chunk files, without asking the origin again.
        HttpURLConnection part = get("bytes=" + (CHUNK + 1000) + "-");
        assertEquals(206, part.getResponseCode());
        assertEquals("bytes " + (CHUNK + 1000) + "-" + (video.length - 1) + "/" + video.length,
                part.getHeaderField("Content-Range"));
        assertArrayEquals(Arrays.copyOfRange(video, CHUNK + 1000, video.length), body(part));
        assertEquals(2, originGets.get());
    }

    @Test
    public void aWholePlaybackLeavesNoChunkFileOpen() throws Exception {
        assertTrue(HttpServer.getInstance().start(new VideoCacheServer(() -> 1), 0));
        String chunks = new File(CacheDirs.getCacheDir().getCanonicalFile(), UrlHasher.hash(videoUrl)).getPath();
        assertArrayEquals(video, body(get(null)));
        awaitFile(new File(chunks + "_0"));
        awaitFile(new File(chunks + "_1"));
        assertArrayEquals(video, body(get(null))); // from the cache
        for (File fd : new File("/proc/self/fd").listFiles()) {
            String target = fd.getCanonicalPath();
            assertFalse(target, target.startsWith(chunks));
        }
    }

    @Test
    public void aChunkCutShortByTheOriginIsFetchedOnTheNextPlayback() throws Exception {
        cutFirstChunk = true;
        assertTrue(HttpServer.getInstance().start(new VideoCacheServer(() -> 1), 0));
        HttpURLConnection first = get(null);
        first.setReadTimeout(5000);
        try {
            body(first);
        } catch (java.io.IOException endedWhereTheOriginStopped) {
        }
        HttpURLConnection second = get(null);
        second.setReadTimeout(5000);
        assertArrayEquals(video, body(second));
    }

    @Test
    public void aRequestWithoutAVideoPathIsNotFound() throws Exception {
        HttpServer server = HttpServer.getInstance();
        server.start(new VideoCacheServer(() -> 1), 0);
        HttpURLConnection conn = (HttpURLConnection) new URL(server.getHttpAddr() + "/play").openConnection();
        assertEquals(404, conn.getResponseCode());
    }
}
