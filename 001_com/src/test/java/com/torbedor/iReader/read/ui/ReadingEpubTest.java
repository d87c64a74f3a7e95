package com.torbedor.iReader.read.ui;

import static com.torbedor.iReader.read.ui.ReadingScreenTest.idle;
import static com.torbedor.iReader.read.ui.ReadingScreenTest.removeBook;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.item.FileItem;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Book.EpubBook;

import filetools.FileImporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** An EPUB book from the shelf opens in the reader: its spine's documents are the chapters, their text shown without markup. */
@RunWith(RobolectricTestRunner.class)
public class ReadingEpubTest {

    @Test
    public void epubFromTheShelfShowsItsChaptersText() throws Exception {
        File file = new File(PATH.getBookDir(), "reading-epub.epub");
        // The book goes on the shelf as the local file import puts it there (an EPUB record, type 5).
        BookBrowserFragment fragment = ReadingScreenTest.openFromShelf(file, epub(),
                () -> assertTrue(new FileImporter().importFile(new FileItem(file), false, false)));
        BookItem item = DBAdapter.getInstance().queryBook(file.getAbsolutePath());
        assertEquals(BaseBook.TYPE_EPUB, item.mType);
        assertTrue(fragment.book instanceof EpubBook);
        assertEquals(2, fragment.layoutCore.getCatalogCount());
        assertEquals("第一章 山", fragment.layoutCore.getChapterNameCur());
        String page = fragment.layoutCore.getPageContent();
        assertTrue(page, page.contains("山很高 & 水很长。"));
        assertFalse(page, page.contains("<"));

        fragment.layoutCore.onNextPage(0, 0);
        idle();
        assertEquals(1, fragment.layoutCore.getChapIndexCur());
        assertEquals("第二章 水", fragment.layoutCore.getChapterNameCur());
        removeBook(file, item);
    }

    /** A two-chapter EPUB whose spine lists the chapters in another order than its manifest. */
    private static byte[] epub() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            put(zip, "mimetype", "application/epub+zip");
            put(zip, "META-INF/container.xml", "<container><rootfiles><rootfile full-path=\"OEBPS/content.opf\"/></rootfiles></container>");
            put(zip, "OEBPS/content.opf", "<package><manifest><item id=\"c2\" href=\"text/two.xhtml\"/>"
                    + "<item id=\"c1\" href=\"text/one.xhtml\"/></manifest><spine><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>");
            put(zip, "OEBPS/text/one.xhtml", "<html><head><style>p{}</style></head><body><h1>第一章 山</h1><p>山很高 &amp; 水很长。</p></body></html>");
            put(zip, "OEBPS/text/two.xhtml", "<html><body><h2>第二章 水</h2><p>水很长。</p></body></html>");
        }
        return bytes.toByteArray();
    }

    private static void put(ZipOutputStream zip, String name, String text) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }
}
