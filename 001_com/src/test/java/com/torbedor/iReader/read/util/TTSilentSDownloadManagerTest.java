package com.torbedor.iReader.read.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.fileDownload.FileDownloadManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * The read-aloud plugin fetched in the background from the plugin server on this machine: nothing without the
 * server's address, then the package the address names, once.
 */
@RunWith(RobolectricTestRunner.class)
public class TTSilentSDownloadManagerTest {
    private static final byte[] PACKAGE = "tts plugin package".getBytes();
    private HttpServer server;
    private int requests;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/plugin_tts.zip", ex -> {
            requests++;
            ex.sendResponseHeaders(200, PACKAGE.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(PACKAGE);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
        SPHelperTemp.getInstance().remove("tts_plug_server_content");
        FileDownloadManager.getInstance().cancel(FileDownloadConfig.getDownloadFullPath("plugin_tts"), true);
    }

    @Test
    public void fetchesThePackageTheServerNamedOnce() throws Exception {
        // Reading aloud another test left going (its statics outlive it in this JVM) would keep the package from the install.
        com.torbedor.iReader.read.TtsNew.TTSEntryUtils.exitInstance();
        TTSilentSDownloadManager manager = TTSilentSDownloadManager.getInstance();
        manager.startDownload();
        assertFalse(manager.isDownloading());
        assertFalse(manager.isDownloaded());

        SPHelperTemp.getInstance().setString("tts_plug_server_content", "{\"code\":0,\"body\":{\"type\":\"4\",\"version\":\"380\","
                + "\"downloadUrl\":\"http://127.0.0.1:" + server.getAddress().getPort() + "/plugin_tts.zip\"}}");
        manager.startDownload();
        // Outside reading aloud the fetched package goes to the plugin install at once (DownloadCompleteHandler);
        // this one is no plugin, so the install drops it and its download.
        String path = FileDownloadConfig.getDownloadFullPath("plugin_tts");
        for (int i = 0; i < 500 && FileDownloadManager.getInstance().getProperty(path) != null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, requests);
        assertFalse(manager.isDownloaded());
    }
}
