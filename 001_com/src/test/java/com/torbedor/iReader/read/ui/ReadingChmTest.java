package com.torbedor.iReader.read.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Book.AbstractBookParser;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Book.ChmBookTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/** A CHM book tapped on the shelf shows its pages, served by the local HTTP server, in the reading screen, with its table of contents; it reopens at the page left. */
@RunWith(RobolectricTestRunner.class)
public class ReadingChmTest {

    @Test
    public void chmBookFromTheShelfShowsItsPagesAndReopensWhereLeft() throws Exception {
        Map<String, byte[]> files = new LinkedHashMap<>();
        files.put("/#SYSTEM", ChmBookTest.system());
        files.put("/index.htm", "<html>Home</html>".getBytes(StandardCharsets.US_ASCII));
        files.put("/ch2.htm", "<html>Two</html>".getBytes(StandardCharsets.US_ASCII));
        files.put("/toc.hhc", ("<ul><li><object type=\"text/sitemap\"><param name=\"Name\" value=\"Start\">"
                + "<param name=\"Local\" value=\"index.htm\"></object><ul><li><object type=\"text/sitemap\">"
                + "<param name=\"Name\" value=\"Two\"><param name=\"Local\" value=\"ch2.htm\"></object></ul></ul>")
                .getBytes(StandardCharsets.US_ASCII));
        byte[] chm = Files.readAllBytes(ChmBookTest.writeChm(files).toPath());
        File file = new File(PATH.getBookDir(), "reading-chm.chm");
        BookItem item = new BookItem();
        item.mType = 3;
        try {
            // No engine reader: the screen shows the book's home page in its web view.
            assertNull(ReadingScreenTest.openFromShelf(file, item, chm));
            String home = shownUrl(Activity_BookBrowser_TXT.currentActivity);
            assertTrue(home, read(home).startsWith("<script src='ZHANGYUEscroll.js'></script>"));
            assertTrue(home, read(home).endsWith("<html>Home</html>"));
            HttpURLConnection missing = (HttpURLConnection) new java.net.URL(home.replace("index.htm", "nope.htm")).openConnection();
            assertEquals(404, missing.getResponseCode());
            // The book's contents file gave its table of contents, the nested entry a level down.
            Field webBook = Activity_BookBrowser_TXT.class.getDeclaredField("webBook");
            webBook.setAccessible(true);
            ArrayList<ChapterItem> chapters = ((AbstractBookParser) webBook.get(Activity_BookBrowser_TXT.currentActivity)).getChapters(true);
            assertEquals(2, chapters.size());
            assertEquals("Two", chapters.get(1).mName);
            assertEquals(2, chapters.get(1).mLevel);

            // The reader goes on to the second page and leaves; the next open starts there.
            Intent open = new Intent().putExtra(Activity_BookBrowser_TXT.KEY_BOOK_PATH, file.getAbsolutePath());
            ActivityController<Activity_BookBrowser_TXT> reader = Robolectric.buildActivity(Activity_BookBrowser_TXT.class, open).setup();
            webView(reader.get()).loadUrl(shownUrl(reader.get()).replace("index.htm", "ch2.htm"));
            reader.pause().stop().destroy();
            String again = shownUrl(Robolectric.buildActivity(Activity_BookBrowser_TXT.class, open).setup().get());
            assertTrue(again, read(again).endsWith("<html>Two</html>"));
        } finally {
            DBAdapter.getInstance().deleteBook(file.getAbsolutePath());
        }
    }

    /** The page the screen's web view loads once the book is parsed. */
    private static String shownUrl(Activity_BookBrowser_TXT screen) throws Exception {
        BookView_Web web = webView(screen);
        for (int i = 0; i < 1000 && shadowOf(web).getLastLoadedUrl() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(shadowOf(web).getLastLoadedUrl());
        return shadowOf(web).getLastLoadedUrl();
    }

    private static BookView_Web webView(Activity_BookBrowser_TXT screen) {
        return (BookView_Web) ReadingMenuTest.find(screen.getWindow().getDecorView(), BookView_Web.class, null);
    }

    private static String read(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new java.net.URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.US_ASCII);
        }
    }
}
