/*
 * Runs after a successful chapter fee request to sync auto-buy from the cached read order, then
 * reloads the chapter whether or not auto-buy changed.
 */
package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.core.fee.FeeManager;
import com.torbedor.iReader.core.serializedEpub.bean.ReadOrder;
import com.torbedor.iReader.ui.presenter.BookBrowserPresenter;

class AutoBuyStateUpdater implements Runnable {

    final ChapterFeeHttpListener listener;

    AutoBuyStateUpdater(ChapterFeeHttpListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // The cache key is the book id string with the chapter index appended, so book "123" at
        // chapter 4 is looked up as "1234".
        String allKey = listener.fragment.getBookIdString() + listener.chapterIndex;
        ReadOrder order = BookBrowserPresenter.readOrderCache.get(allKey);
        // Auto-buy is switched on in FeeManager, saved, and the item's mAutoOrder set to 1 only
        // when the cached order has fee info with its switch on.
        if (order != null && order.mFeePreInfo != null && order.mFeePreInfo.mAutoBuySwitch) {
            FeeManager.getInstance().setAutoBuy(listener.fragment.book.getBookItem().mBookID, true);
            FeeManager.saveAutoBuy(listener.fragment.book.getBookItem().mBookID, true);
            listener.fragment.book.getBookItem().mAutoOrder = 1;
        }
        listener.fragment.reloadChapter(listener.chapterIndex, false);
    }
}
