package com.torbedor.iReader.read.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.history.model.ReadHistoryFetcher;
import com.torbedor.iReader.read.history.model.ReadHistoryModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import readhistory.ReadHistoryDbHelper;

/**
 * The reading history: what the reader records goes first in the user's history, and the history page's
 * fetcher reads it by tab and deletes from it.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadHistoryTest {

    @Before
    public void emptyHistory() {
        new ReadHistoryPageTest().emptyHistory();
    }

    private static ReadHistoryModel record(String bookId, String name, int type, long time, String tts) {
        ReadHistoryModel model = new ReadHistoryModel();
        model.userId = PluginRely.getUserName();
        model.bookId = bookId;
        model.bookName = name;
        model.type = type;
        model.updateTime = time;
        model.isLastReadStatusTTS = tts;
        ReadHistoryDbHelper.getInstance().cacheRead(model);
        return model;
    }

    private static class Pages implements ReadHistoryFetcher.Callback2 {
        List<String> loaded;
        Set<ReadHistoryModel> deleted;

        @Override
        public void onLoaded(String tab, List<ReadHistoryModel> list) {
            loaded = new ArrayList<>();
            for (ReadHistoryModel model : list) {
                loaded.add(model.bookName);
            }
        }

        @Override
        public void onDeleted(Set<ReadHistoryModel> set) {
            deleted = set;
        }

        List<String> load(ReadHistoryFetcher fetcher, String tab) throws InterruptedException {
            loaded = null;
            fetcher.loadHistory(tab);
            for (int i = 0; i < 500 && loaded == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return loaded;
        }
    }

    @Test
    public void historyTabsShowTheirBooksLatestFirstAndDeleteRemoves() throws Exception {
        ReadHistoryModel novel = record("11", "novel", 0, 1000, "false");
        record("12", "album", 26, 2000, "false");
        record("13", "read aloud", 1, 3000, "true");
        record("14", "drama", 31, 4000, "false");
        // Reading the novel again moves it first instead of adding a second entry.
        novel.updateTime = 5000;
        novel.chapterName = "chapter 2";
        ReadHistoryDbHelper.getInstance().cacheRead(novel);

        Pages pages = new Pages();
        ReadHistoryFetcher fetcher = new ReadHistoryFetcher(pages);
        assertEquals(List.of("novel", "read aloud"), pages.load(fetcher, "阅读"));
        assertEquals(List.of("read aloud", "album"), pages.load(fetcher, "听书"));
        assertEquals(List.of("drama"), pages.load(fetcher, "短剧"));
        assertEquals(List.of("novel", "read aloud", "album"), pages.load(fetcher, "全部"));
        assertEquals("chapter 2", ReadHistoryDbHelper.getInstance().queryByBookId("11").getHistoryDesc());

        ReadHistoryModel missing = new ReadHistoryModel();
        missing.userId = PluginRely.getUserName();
        missing.bookId = "99";
        Set<ReadHistoryModel> toDelete = new LinkedHashSet<>(List.of(novel, missing));
        fetcher.delete(toDelete);
        for (int i = 0; i < 500 && pages.deleted == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Only the entry that was there is reported removed.
        assertEquals(Collections.singleton(novel), pages.deleted);
        assertNull(ReadHistoryDbHelper.getInstance().queryByBookId("11"));
        assertEquals(List.of("read aloud"), pages.load(fetcher, "阅读"));
        fetcher.release();
    }
}
