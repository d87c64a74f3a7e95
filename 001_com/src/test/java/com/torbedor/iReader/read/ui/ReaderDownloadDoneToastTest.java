package com.torbedor.iReader.read.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.core.download.DOWNLOAD_INFO;
import com.torbedor.iReader.core.ebk3.CloudDownloadManager;
import com.torbedor.iReader.core.serializedEpub.SerializedEpubDownload;
import com.torbedor.iReader.core.serializedEpub.SerializedEpubDownloadManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.vellelor.iReaderFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/** A book download that ends while the reader is in front: the reader names the book in its toast (message 123's data). */
@RunWith(RobolectricTestRunner.class)
public class ReaderDownloadDoneToastTest {

    @Test
    public void finishedDownloadIsToldWithTheBooksName() throws Exception {
        byte[] body = new byte[2000];
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            PluginRely.setAllowPrivacyAndAgreement(true);
            CloudDownloadManager.getInstance().setNeedsFinish(false);
            File file = new File(PATH.getBookDir(), "download-toast.txt");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write("第1章 开始\n文字。\n".getBytes("UTF-8"));
            }
            Intent open = new Intent().putExtra(Activity_BookBrowser_TXT.KEY_BOOK_PATH, file.getAbsolutePath());
            Robolectric.buildActivity(Activity_BookBrowser_TXT.class, open).setup();
            shadowOf(Looper.getMainLooper()).idle();

            String path = new File(PATH.getBookDir(), "download-toast.epub").getPath();
            BookItem item = new BookItem(path);
            item.mName = "serial";
            item.mDownStatus = 1;
            DBAdapter.getInstance().insertBook(item);
            SerializedEpubDownload download = new SerializedEpubDownload(true);
            download.init(new DOWNLOAD_INFO(path, "http://127.0.0.1:" + server.getAddress().getPort() + "/b.epub", 0, true, true));
            new SerializedEpubDownloadManager().startDownload("77", download);
            for (int i = 0; i < 200 && DBAdapter.getInstance().queryBook(path).mDownStatus != 0; i++) Thread.sleep(50);
            String told = "《serial》" + APP.getString(R.string.download_complete);
            for (int i = 0; i < 200 && !told.equals(ShadowToast.getTextOfLatestToast()); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }

            assertEquals(told, ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop(0);
        }
    }
}
