package com.torbedor.iReader.cartoon.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.batch.model.CartoonDownloadingModel;
import com.torbedor.iReader.batch.model.DownloadDataManager;
import com.torbedor.iReader.batch.model.DownloadingModel;
import com.torbedor.iReader.cartoon.CartoonPaint;
import com.torbedor.iReader.core.download.logic.DownloadManager;
import com.torbedor.iReader.tools.FILE;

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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Cartoon paints downloaded through CartoonDownloadManager and listed by the downloading list's model, against a paint server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class CartoonDownloadTest {
    private static final byte[] PAINT = "paint-epub".getBytes();
    private HttpServer server;
    private String oldUrl;
    private volatile boolean refuseAll = false;
    private final List<Object> listed = new ArrayList<>();
    private CartoonDownloadingModel model;
    private final CartoonDownloadManager manager = CartoonDownloadManager.getInstance();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Paint 2 is refused: the user has not bought it.
            boolean ok = !refuseAll && !exchange.getRequestURI().getQuery().contains("cid=2&");
            exchange.sendResponseHeaders(ok ? 200 : 403, ok ? PAINT.length : -1);
            if (ok) exchange.getResponseBody().write(PAINT);
            exchange.close();
        });
        server.start();
        oldUrl = URL.URL_VOICE_CHAPTER_DOWNLOAD;
        URL.URL_VOICE_CHAPTER_DOWNLOAD = "http://localhost:" + server.getAddress().getPort() + "/zyuc/api/chap_download";
        model = new CartoonDownloadingModel(new DownloadingModel.IDownloadingListener() {
            @Override
            public void onLoadDownloadingList(List<?> items, int type) {
                listed.addAll(items);
            }

            @Override
            public void onLoadIngListFailed() {
                listed.add("failed");
            }

            @Override
            public void updateItem(int type, int id, int status) {
            }

            @Override
            public void onAllFilesDeleted() {
            }
        });
    }

    @After
    public void stopServer() {
        model.saveEmptyTaskListToFile();
        URL.URL_VOICE_CHAPTER_DOWNLOAD = oldUrl;
        server.stop(0);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String paintPath(String cartoonId, int paintId) {
        return DownloadManager.getInstance().getDownloader(28).getChapterPath(cartoonId, paintId);
    }

    private String storePath(String cartoonId) {
        return new CartoonDownloadStorage().getCpsPath(cartoonId);
    }

    @Test
    public void paintsDownloadOneAfterAnotherAndTheListShowsWhatIsLeft() throws Exception {
        String list = "{\"attr\":{\"bookId\":\"77\",\"bookName\":\"Cartoon\"},\"chapters\":[{\"id\":1,\"chapterName\":\"one\"},{\"id\":2,\"chapterName\":\"two\"}]}";
        FILE.createDirWithFile(PATH.getPaintListPath("77"));
        FILE.writeFile(list.getBytes(), PATH.getPaintListPath("77"));

        manager.addTask("77", new ArrayList<>(Arrays.asList(manager.newTasker("77", 1, "one"), manager.newTasker("77", 2, "two"))), 0);
        await(() -> manager.getDownloadInfo("77", 2) != null && manager.getDownloadInfo("77", 2).downloadStatus == 0
                && manager.getTasks("77").size() == 1 && FILE.read(storePath("77")) != null);

        // Paint 1 is on disk and left the queue; the refused paint 2 failed and stays, kept in the task list file
        // (written by paint 1's thread after paint 2 started, hence awaited).
        assertArrayEquals(PAINT, Files.readAllBytes(new File(paintPath("77", 1)).toPath()));
        assertFalse(FILE.isExist(paintPath("77", 2)));
        assertEquals(1, model.getNoneFinishTaskCount());
        assertFalse(model.isNoRunningTasks());
        assertTrue(FILE.read(storePath("77")).contains("\"id\":2"));
        assertFalse(FILE.read(storePath("77")).contains("\"id\":1"));

        model.loadDownloadingList();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, listed.size());
        CartoonPaint item = (CartoonPaint) listed.get(0);
        assertEquals(2, item.mPaintId);
        assertEquals("two", item.mPaintName);
        assertEquals("Cartoon", item.mCartoonName);
        assertEquals(0, item.downloadStatus);
    }

    @Test
    public void aRetriedPaintDownloadsAndTheFinishedCartoonLeavesTheManager() throws Exception {
        refuseAll = true;
        manager.addTask("78", new ArrayList<>(Arrays.asList(manager.newTasker("78", 3, "three"))), 0);
        await(() -> manager.getDownloadInfo("78", 3) != null && manager.getDownloadInfo("78", 3).downloadStatus == 0);
        assertEquals(0, manager.getDownloadInfo("78", 3).downloadStatus);

        refuseAll = false;
        CartoonPaint paint = new CartoonPaint("78", 3, "three", 0);
        model.onClearDownload(paint);
        await(() -> manager.getTasks("78") == null);

        assertArrayEquals(PAINT, Files.readAllBytes(new File(paintPath("78", 3)).toPath()));
        assertNull(manager.getTasks("78"));
        assertEquals(0, model.getNoneFinishTaskCount());
        assertTrue(model.isNoRunningTasks());
        assertFalse(FILE.isExist(storePath("78")));
    }

    @Test
    public void aFailedPaintWaitsUntilTheListStartsAll() throws Exception {
        refuseAll = true;
        manager.addTask("79", new ArrayList<>(Arrays.asList(manager.newTasker("79", 5, "five"))), 0);
        await(() -> manager.getDownloadInfo("79", 5).downloadStatus == 0);
        refuseAll = false;
        Thread.sleep(200);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(FILE.isExist(paintPath("79", 5)));
        assertEquals(0, manager.getTaskState("79"));

        model.onStartAllTasks();
        await(() -> manager.getTasks("79") == null);
        assertTrue(FILE.isExist(paintPath("79", 5)));
    }

    @Test
    public void theBatchSelectionLeavesQueuedAndDownloadedPaintsOut() throws Exception {
        refuseAll = true;
        manager.addTask("80", new ArrayList<>(Arrays.asList(manager.newTasker("80", 8, "eight"))), 0);
        await(() -> manager.getDownloadInfo("80", 8).downloadStatus == 0);
        FILE.createDirWithFile(paintPath("80", 9));
        FILE.writeFile(PAINT, paintPath("80", 9));
        CartoonPaint queued = new CartoonPaint("80", 8, "eight", 100);
        CartoonPaint downloaded = new CartoonPaint("80", 9, "nine", 50);
        downloaded.isFree = true;
        CartoonPaint other = new CartoonPaint("80", 10, "ten", 10);
        DownloadDataManager<CartoonPaint> selection = new DownloadDataManager<>(Arrays.asList(queued, downloaded, other));
        selection.checkAll(0, true);
        assertEquals(3, selection.getSelectCount());
        assertEquals(2, selection.getNeedBuyCount());

        // Back on the screen: the paint in the download queue counts as bought and, like the one on disk, leaves the selection.
        selection.updateDownloadStatusOnResume();
        assertEquals(2, queued.mCheckStatus);
        assertTrue(queued.isAsset());
        assertEquals(2, downloaded.mCheckStatus);
        assertEquals(1, other.mCheckStatus);
        assertEquals(1, selection.getSelectCount());
        assertEquals(1, selection.getNeedBuyCount());
        assertEquals(10, selection.getSelectStorageSpace());
    }

    @Test
    public void resumingTakesOutOfTheSelectionOnlyPaintsThatWereSelected() throws Exception {
        refuseAll = true;
        manager.addTask("81", new ArrayList<>(Arrays.asList(manager.newTasker("81", 8, "eight"))), 0);
        await(() -> manager.getDownloadInfo("81", 8).downloadStatus == 0);
        FILE.createDirWithFile(paintPath("81", 9));
        FILE.writeFile(PAINT, paintPath("81", 9));
        CartoonPaint other = new CartoonPaint("81", 10, "ten", 10);
        DownloadDataManager<CartoonPaint> selection = new DownloadDataManager<>(Arrays.asList(
                new CartoonPaint("81", 8, "eight", 100), new CartoonPaint("81", 9, "nine", 50), other));
        other.setCheckStatus(1);
        selection.check();

        // The queued and the downloaded paint were never selected; the second resume finds them already at 2.
        selection.updateDownloadStatusOnResume();
        selection.updateDownloadStatusOnResume();
        assertEquals(1, selection.getSelectCount());
        assertEquals(10, selection.getSelectStorageSpace());
    }

    @Test
    public void aQueuedPaintPutBackToUncheckedLeavesTheSelectionAsItIs() {
        CartoonPaint queued = new CartoonPaint("82", 8, "eight", 100);
        CartoonPaint other = new CartoonPaint("82", 10, "ten", 10);
        DownloadDataManager<CartoonPaint> selection = new DownloadDataManager<>(Arrays.asList(queued, other));
        queued.setCheckStatus(2);
        other.setCheckStatus(1);
        selection.check();

        selection.updateSelectionStatus(82, 8);
        assertEquals(0, queued.mCheckStatus);
        assertEquals(1, selection.getSelectCount());
        assertEquals(10, selection.getSelectStorageSpace());
    }
}
