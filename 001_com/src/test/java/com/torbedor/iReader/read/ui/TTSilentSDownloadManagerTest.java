package com.torbedor.iReader.read.ui;

import static com.torbedor.iReader.read.ui.ReadingScreenTest.idle;
import static com.torbedor.iReader.read.ui.ReadingScreenTest.openFromShelf;
import static com.torbedor.iReader.read.ui.ReadingScreenTest.removeBook;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.TtsNew.TTSEntryUtils;
import com.torbedor.iReader.read.util.TTSilentSDownloadManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * A plain book open fetches the read-aloud plugin in the background, once, from the address the plugin server gave
 * (the plugin server here is on this machine).
 */
@RunWith(RobolectricTestRunner.class)
public class TTSilentSDownloadManagerTest {
    private static final byte[] PACKAGE = "tts plugin package".getBytes();
    private HttpServer server;
    private int requests;

    @After
    public void stopServer() {
        server.stop(0);
        SPHelperTemp.getInstance().remove("tts_plug_server_content");
        FileDownloadManager.getInstance().cancel(FileDownloadConfig.getDownloadFullPath("plugin_tts"), true);
    }

    @Test
    public void openingABookFetchesThePluginOnce() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/plugin_tts.zip", ex -> {
            requests++;
            ex.sendResponseHeaders(200, PACKAGE.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(PACKAGE);
            }
        });
        server.start();
        // Reading aloud another test left going (its statics outlive it in this JVM) would keep the package from the install.
        TTSEntryUtils.exitInstance();
        SPHelperTemp.getInstance().setString("tts_plug_server_content", "{\"code\":0,\"body\":{\"type\":\"4\",\"version\":\"380\","
                + "\"downloadUrl\":\"http://127.0.0.1:" + server.getAddress().getPort() + "/plugin_tts.zip\"}}");
        File file = new File(PATH.getBookDir(), "tts-silent.txt");
        BookItem item = new BookItem();
        openFromShelf(file, item, 1, 50);

        // Outside reading aloud the fetched package goes to the plugin install at once (DownloadCompleteHandler);
        // this one is no plugin, so the install drops it and its download.
        String path = FileDownloadConfig.getDownloadFullPath("plugin_tts");
        for (int i = 0; i < 500 && FileDownloadManager.getInstance().getProperty(path) != null; i++) {
            idle();
            Thread.sleep(20);
        }
        assertEquals(1, requests);
        assertFalse(TTSilentSDownloadManager.getInstance().isDownloaded());
        removeBook(file, item);
    }
}
