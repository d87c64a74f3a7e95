/*
 * Receives the outcome of a chapter content load and posts ChapterBuySuccess or ChapterBuyFailure
 * to the application's handler, so the follow-up runs through that handler; both read the fragment
 * and chapter index held here.
 */
package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.app.IreaderApplication;

import gc.ContentLoader;

class ChapterBuyCallback implements ContentLoader.ContentLoadListener {

    final BookBrowserFragment fragment;
    final int chapterIndex;

    ChapterBuyCallback(BookBrowserFragment fragment, int chapterIndex) {
        this.fragment = fragment;
        this.chapterIndex = chapterIndex;
    }

    @Override
    public void onLoadSuccess(Object extra) {
        IreaderApplication.getInstance().getHandler().post(new ChapterBuySuccess(this));
    }

    @Override
    public void onLoadFail() {
        IreaderApplication.getInstance().getHandler().post(new ChapterBuyFailure(this));
    }
}
