package com.torbedor.iReader.read.Book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.LayoutCore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** What a plain-text book keeps through BaseBook and the engine when it is opened again: the saved place, marks, highlight colour and note. */
@RunWith(RobolectricTestRunner.class)
public class BaseBookTest {
    private File file;

    @Before
    public void writeBook() throws Exception {
        StringBuilder text = new StringBuilder();
        for (int c = 1; c <= 2; c++) {
            text.append("第").append(c).append("章\n");
            for (int i = 0; i < 200; i++) {
                text.append("这是第").append(c).append("章的第").append(i).append("段文字。\n");
            }
        }
        file = File.createTempFile("novel", ".txt");
        Files.write(file.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
    }

    private BaseBook open() {
        BaseBook book = BaseBook.open(file.getPath());
        Handler handler = new Handler(Looper.getMainLooper());
        book.setLayoutCore(new LayoutCore(() -> handler));
        book.load();
        return book;
    }

    @Test
    public void turnedPageIsWhereTheBookOpensAgain() {
        BaseBook book = open();
        assertTrue(book instanceof BaseBookParser);
        assertTrue(book.isLoaded());
        LayoutCore core = book.getLayoutCore();
        assertEquals(0, core.getPageIndexCur());

        core.onNextPage(0, 0);
        core.onNextPage(0, 0);
        assertEquals(2, core.getPageIndexCur());
        String place = core.getPosition();
        book.saveReadPosition(place);
        book.close();

        BaseBook again = open();
        assertEquals(place, again.getBookItem().mReadPosition);
        assertEquals(2, again.getLayoutCore().getPageIndexCur());
    }

    @Test
    public void bookmarkAndHighlightStayWithTheBook() {
        BaseBook book = open();
        assertTrue(book.addBookMark("第1章", 0.1f, 1));
        BookHighLight h = new BookHighLight();
        h.positionS = book.getLayoutCore().getPageMinPosition();
        h.positionE = book.getLayoutCore().getPageMaxPosition();
        h.summary = "这是第1章";
        long id = book.addHighlight(h, 0xffff0000);
        assertTrue(id > 0);
        h.remark = "a note";
        book.updateHighlightColor(h, 0xff00ff00);

        BaseBook again = open();
        assertEquals(1, again.getBookMarks().size());
        BookHighLight saved = again.getHighLights().get(0);
        assertEquals("a note", saved.remark);
        assertEquals(0xff00ff00, saved.color);
    }

    @Test
    public void missingFileOpensNoBook() {
        assertNull(BaseBook.open(file.getPath() + ".gone"));
    }
}
