package com.torbedor.iReader.read.ui;

import androidx.fragment.app.Fragment;

import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.idriver.ad.ChapterRecBookManager;

import org.json.JSONObject;

import recommend.ChapterRecRequest;

/**
 * The book recommended at the end of a chapter came: it is kept (ChapterRecBookManager) for the
 * chapter-end slot, which the ad module fills after the chapter.
 */
class ChapterRecCallback implements ChapterRecRequest.Callback {
    final Fragment fragment;
    final int chapId;

    ChapterRecCallback(Fragment fragment, int chapId) {
        this.fragment = fragment;
        this.chapId = chapId;
    }

    @Override
    public void onResult(JSONObject body) {
        int bookId = body.optInt("bookId");
        if (bookId <= 0 || fragment.getActivity() == null) {
            return;
        }
        ChapterRecBookManager.getInstance().recordInfo(new ChapterRecBookManager.RecordBookInfo(bookId,
                body.optString("bookName"), body.optString("jumpUrl")));
        AdUtil.setChapterEndAddChapterRecBook(true);
    }

    @Override
    public void onFail() {
    }
}
