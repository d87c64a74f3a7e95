package com.torbedor.iReader.read.ui;

import androidx.fragment.app.Fragment;

import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.idriver.ad.ChapterRecBookManager;

/**
 * The reader's chapter-end recommended book: what is kept of it (ChapterRecBookManager) and the
 * chapter-end slot the ad module fills with it.
 */
public class ChapterHelper {
    /** Who listens to the chapter-end recommendation (the reader keeps a field of it). */
    public interface Listener {
    }

    private Fragment fragment;

    public ChapterHelper(Fragment fragment) {
        this.fragment = fragment;
    }

    /** The recommended book is dropped: the slot after the chapter is no longer filled with it. */
    public void clearRecordBook() {
        Integer recordBookId = ChapterRecBookManager.getInstance().getRecordBookId();
        if (recordBookId != null) {
            ChapterRecBookManager.getInstance().removeRecordInfoByBookId(recordBookId);
        }
        AdUtil.setChapterEndAddChapterRecBook(false);
    }

    /** The reading theme changed: the slot is laid out again with the page. */
    public void onThemeChanged() {
        refreshTheme();
    }

    /** The ad module draws the slot anew in the new theme, while the reader is there. */
    public void refreshTheme() {
        if (fragment != null && fragment.getActivity() != null) {
            AdUtil.setChapterEndAddChapterRecBook(ChapterRecBookManager.getInstance().hasRecordBook());
        }
    }

    public void release() {
        fragment = null;
    }
}
