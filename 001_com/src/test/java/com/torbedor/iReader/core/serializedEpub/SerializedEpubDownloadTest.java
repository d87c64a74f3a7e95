package com.torbedor.iReader.core.serializedEpub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.core.download.DOWNLOAD_INFO;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;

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
import java.util.concurrent.atomic.AtomicInteger;

import db.BookCacheManager;

/** A serialized epub's download, one a key: its book row and the book cache learn that it finished; a failed one resumes. */
@RunWith(RobolectricTestRunner.class)
public class SerializedEpubDownloadTest {
    private HttpServer server;
    private final byte[] body = new byte[30000];
    private final AtomicInteger requests = new AtomicInteger();
    private volatile boolean fail;

    @Before
    public void startServer() throws Exception {
        for (int i = 0; i < body.length; i++) body[i] = (byte) i;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            if (fail) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void book(String path) {
        BookItem item = new BookItem(path);
        item.mName = "serial";
        item.mDownStatus = 1;
        DBAdapter.getInstance().insertBook(item);
    }

    private SerializedEpubDownload download(String path) {
        SerializedEpubDownload download = new SerializedEpubDownload(true);
        download.init(new DOWNLOAD_INFO(path, "http://127.0.0.1:" + server.getAddress().getPort() + "/b.epub", 0, true, true));
        return download;
    }

    /** Until the book row says the download finished (onFinish runs after the status turns 4). */
    private static void waitForBookDone(String path) throws InterruptedException {
        for (int i = 0; i < 200 && DBAdapter.getInstance().queryBook(path).mDownStatus != 0; i++) Thread.sleep(50);
    }

    private static void waitFor(SerializedEpubDownload download, int status) throws InterruptedException {
        for (int i = 0; i < 200 && download.getDownloadInfo().downloadStatus != status; i++) Thread.sleep(50);
        assertEquals(status, download.getDownloadInfo().downloadStatus);
    }

    @Test
    public void aFinishedDownloadMarksItsBookDoneAndIsNotFetchedAgain() throws Exception {
        String path = new File(RuntimeEnvironment.getApplication().getFilesDir(), "serial.epub").getPath();
        book(path);
        SerializedEpubDownload download = download(path);
        SerializedEpubDownloadManager manager = new SerializedEpubDownloadManager();
        manager.startDownload("42", download);
        waitForBookDone(path);
        waitFor(download, 4);

        assertArrayEquals(body, Files.readAllBytes(new File(path).toPath()));
        BookItem book = DBAdapter.getInstance().queryBook(path);
        assertEquals(0, book.mDownStatus);
        assertEquals(body.length, book.mDownTotalSize);
        assertTrue(BookCacheManager.getInstance().getBookCache().isDownloaded(path));
        // The cache is written on the main thread, from a runnable the download's thread posts after the row's update.
        for (int i = 0; i < 200 && !String.valueOf(FILE.read(PATH.getCacheDir() + "book.cache")).contains(path); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(FILE.read(PATH.getCacheDir() + "book.cache").contains(path));

        // the key holds its finished task: a new one handed in is not started
        manager.startDownload("42", download(path));
        assertEquals(4, download.getDownloadInfo().downloadStatus);
        assertEquals(1, requests.get());
        assertEquals(download, manager.getDownload("42"));
    }

    @Test
    public void aFailedDownloadIsPausedAndStartsAgainUnderItsKey() throws Exception {
        fail = true;
        String path = new File(RuntimeEnvironment.getApplication().getFilesDir(), "failed.epub").getPath();
        book(path);
        SerializedEpubDownload download = download(path);
        SerializedEpubDownloadManager manager = new SerializedEpubDownloadManager();
        manager.startDownload("7", download);
        waitFor(download, 2);
        assertEquals(1, DBAdapter.getInstance().queryBook(path).mDownStatus);

        fail = false;
        manager.startDownload("7", download(path));
        waitForBookDone(path);
        waitFor(download, 4);
        assertEquals(2, requests.get());
        assertEquals(0, DBAdapter.getInstance().queryBook(path).mDownStatus);
    }
}
