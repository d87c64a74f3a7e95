package com.torbedor.iReader.batch.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.download.logic.BatchDownloaderManager;
import com.torbedor.iReader.core.download.logic.DownloadManager;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.voice.entity.ChapterBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The batch download of audio chapters the downloading list drives, against a chapter server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class VoiceDownloadingModelTest {
    private static final byte[] AUDIO = "chapter-3-audio".getBytes();
    private HttpServer server;
    private String oldUrl;
    private final List<String> changes = new CopyOnWriteArrayList<>();
    private VoiceDownloadingModel model;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Chapter 3 is the user's; the server refuses chapter 4.
            boolean mine = exchange.getRequestURI().getQuery().contains("cid=3&");
            exchange.sendResponseHeaders(mine ? 200 : 403, mine ? AUDIO.length : -1);
            if (mine) exchange.getResponseBody().write(AUDIO);
            exchange.close();
        });
        server.start();
        oldUrl = URL.URL_VOICE_CHAPTER_DOWNLOAD;
        URL.URL_VOICE_CHAPTER_DOWNLOAD = "http://localhost:" + server.getAddress().getPort() + "/zyuc/api/voice_chap_download";
        model = new VoiceDownloadingModel(new DownloadingModel.IDownloadingListener() {
            @Override
            public void onLoadDownloadingList(List<?> items, int type) {
            }

            @Override
            public void onLoadIngListFailed() {
            }

            @Override
            public void updateItem(int type, int id, int status) {
                changes.add(id + ":" + status);
            }

            @Override
            public void onAllFilesDeleted() {
            }
        });
        model.loadDownloadingList();
    }

    @After
    public void stopServer() {
        model.onDestroy();
        BatchDownloaderManager.instance().clearAllRunningTasks();
        URL.URL_VOICE_CHAPTER_DOWNLOAD = oldUrl;
        server.stop(0);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static ChapterBean chapter(int chapterId) {
        ChapterBean bean = new ChapterBean();
        bean.mBookId = 7;
        bean.mBookName = "book";
        bean.mChapterId = chapterId;
        bean.mChapterName = "chapter " + chapterId;
        bean.mType = 27;
        return bean;
    }

    @Test
    public void chaptersDownloadOneAfterAnother() throws Exception {
        model.restartDownload(chapter(4));
        model.restartDownload(chapter(3));
        await(() -> changes.contains("3:4"));

        // The refused chapter failed and stays in the list; the other one is on disk and left it.
        assertTrue(changes.toString(), changes.contains("4:-1"));
        String path = DownloadManager.getInstance().getDownloader(27).getChapterPath("7", 3);
        assertArrayEquals(AUDIO, Files.readAllBytes(new File(path).toPath()));
        assertTrue(BatchDownloaderManager.instance().isDownloaded(7, 3, 27));
        assertEquals(1, model.getNoneFinishTaskCount());
        assertTrue(model.isNoRunningTasks());
        assertFalse(FILE.isExist(DownloadManager.getInstance().getDownloader(27).getChapterPath("7", 4)));

        // Starting all (the list's button) takes a stopped chapter too.
        model.stopDownload(chapter(4));
        await(() -> changes.contains("4:2"));
        changes.clear();
        model.onStartAllTasks();
        await(() -> changes.contains("4:3"));
        assertTrue(changes.toString(), changes.contains("4:3"));
    }
}
