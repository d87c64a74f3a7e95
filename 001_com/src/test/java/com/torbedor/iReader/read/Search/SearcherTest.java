package com.torbedor.iReader.read.Search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.torbedor.iReader.JNI.runtime.LayoutCore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Search in book: the reader's Searcher over an open plain-text book. */
@RunWith(RobolectricTestRunner.class)
public class SearcherTest {
    private LayoutCore core;
    private Searcher searcher;

    @Before
    public void openBook() throws Exception {
        StringBuilder text = new StringBuilder();
        for (int c = 1; c <= 3; c++) {
            text.append("第").append(c).append("章\n");
            for (int i = 0; i < 60; i++) {
                text.append("第").append(c).append("章第").append(i).append("段。").append(i == 30 ? "灯塔在此。" : "").append('\n');
            }
        }
        File file = File.createTempFile("book", ".txt");
        Files.write(file.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        Handler handler = new Handler(Looper.getMainLooper());
        core = new LayoutCore(() -> handler);
        assertEquals(0, core.openBook(file.getPath(), null));
        assertTrue(core.openPosition(null, 0));
        searcher = new Searcher(core);
    }

    private void awaitSearch() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            if (!searcher.isSearching() && i > 2) {
                break;
            }
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void findsEachPlaceInBookOrderAndGoesThere() throws Exception {
        searcher.searchFromCurrentPosition("灯塔", true);
        awaitSearch();

        SearchResultData result = searcher.getSearchResultData();
        assertEquals(3, result.getSize());
        assertTrue(LayoutCore.comparePosition(result.getItem(0).mSearchPositionS, result.getItem(1).mSearchPositionS) < 0);
        assertTrue(result.getItem(2).mSearchSummary.contains("灯塔"));
        assertTrue(result.isSearchEnd());

        assertTrue(searcher.gotoNextPage());
        assertTrue(core.isPositionInCurPage(result.getItem(0).mSearchPositionS));
    }

    @Test
    public void aWordNotInTheBookFindsNothingAndEnds() throws Exception {
        searcher.searchFromCurrentPosition("不存在的词", true);
        awaitSearch();

        assertEquals(0, searcher.getSearchResultData().getSize());
        assertTrue(searcher.getSearchResultData().isSearchEnd());
        assertFalse(searcher.gotoNextPage());
    }
}
