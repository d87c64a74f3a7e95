package com.torbedor.iReader.read.Book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.ui.chap.ChapterListAdapter;
import com.vellelor.iReaderFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** A serialized epub on record opens as a SubscribeBook: the catalogue marks the chapters still to fetch. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeBookTest {

    private static final int MISSING_COLOR = 0xFF999999;
    private static final int DEFAULT_COLOR = 0xFF333333;

    private SubscribeBook openSerial() throws Exception {
        File file = File.createTempFile("serial", ".txt");
        Files.write(file.toPath(), "第1章\n正文。\n第2章\n正文。\n".getBytes(StandardCharsets.UTF_8));
        BookItem item = new BookItem(file.getPath());
        item.mName = "serial";
        item.mType = BaseBook.TYPE_SERIAL_EPUB;
        item.mBookID = 42;
        DBAdapter.getInstance().insertBook(item);

        BaseBook book = BaseBook.open(file.getPath());
        assertTrue(book instanceof SubscribeBook);
        assertTrue(book.isSerialBook());
        Handler handler = new Handler(Looper.getMainLooper());
        book.setLayoutCore(new LayoutCore(() -> handler));
        book.load();
        return (SubscribeBook) book;
    }

    @Test
    public void theCatalogueShowsAChapterStillToFetchInTheMissingColourTillItsFileIsThere() throws Exception {
        SubscribeBook book = openSerial();
        List<ChapterItem> items = new ArrayList<>();
        items.add(new ChapterItem(0, "第1章", null));
        items.add(new ChapterItem(7, "第8章", null));
        ChapterListAdapter adapter = new ChapterListAdapter(items, items.get(0), DEFAULT_COLOR, book);
        adapter.setColors(DEFAULT_COLOR, MISSING_COLOR, 0xFFFF0000, 0xFFEEEEEE);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        TextView fetched = adapter.getView(1, null, parent).findViewById(R.id.item_content_id);
        assertEquals("第8章", fetched.getText().toString());
        assertEquals(MISSING_COLOR, fetched.getCurrentTextColor());
        TextView current = adapter.getView(0, null, parent).findViewById(R.id.item_content_id);
        assertEquals(0xFFFF0000, current.getCurrentTextColor());

        // Once the chapter's file is there it is fetched: the default colour.
        File chapter = new File(PATH.getChapPathName(42, 7));
        chapter.getParentFile().mkdirs();
        Files.write(chapter.toPath(), "第8章".getBytes(StandardCharsets.UTF_8));
        TextView there = adapter.getView(1, null, parent).findViewById(R.id.item_content_id);
        assertEquals(DEFAULT_COLOR, there.getCurrentTextColor());
        chapter.delete();
    }
}
