package com.torbedor.iReader.read.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.read.Book.BaseBook;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Reader settings: a change while the book is busy is only saved, and reported once. */
@RunWith(RobolectricTestRunner.class)
public class ConfigChangerTest {
    private LayoutCore core;
    private ConfigChanger changer;

    @Before
    public void openBook() throws Exception {
        ConfigMgr.getInstance().load(); // the settings of this test's application, not an earlier test's
        StringBuilder text = new StringBuilder();
        for (int c = 1; c <= 2; c++) {
            text.append("第").append(c).append("章\n");
            for (int i = 0; i < 300; i++) {
                text.append("这是第").append(c).append("章的第").append(i).append("段，设置改变时重新排版。\n");
            }
        }
        File file = File.createTempFile("settings", ".txt");
        Files.write(file.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        BaseBook book = BaseBook.open(file.getPath());
        Handler handler = new Handler(Looper.getMainLooper());
        core = new LayoutCore(() -> handler);
        book.setLayoutCore(core);
        book.load();
        changer = new ConfigChanger(core);
    }

    /** Pages of the first chapter: the last one is the page before the second chapter starts. */
    private int firstChapterPages() {
        core.onGotoChap(1);
        core.onPrevPage(0, 0);
        return core.getPageIndexCur() + 1;
    }

    @Test
    public void changeWhileBusyIsOnlySavedAndReportedOnce() {
        int size = ConfigMgr.getInstance().getReadConfig().mFontSize;
        int before = firstChapterPages();
        changer.paddingLRTo(200, true);
        assertEquals(before, firstChapterPages());
        // Saved: the page look the reader applies later has the new margin.
        assertEquals(200, changer.getRenderConfig().getPaddingLeft(), 1);
        assertTrue(changer.isSettingChanged());
        assertFalse(changer.isSettingChanged());
        assertEquals(size, ConfigMgr.getInstance().getReadConfig().mFontSize);
    }
}
