/*
 * After a successful chapter load, turns auto-buy off for the book, refreshes the fragment and
 * jumps to the chapter, then shows a toast chosen by the presenter's state.
 */
package com.torbedor.iReader.read.ui;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.core.fee.FeeManager;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.presenter.BookBrowserPresenter;

class ChapterBuySuccess implements Runnable {

    final ChapterBuyCallback callback;

    ChapterBuySuccess(ChapterBuyCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // Returns when the fragment has no activity, skipping both the refresh and the toast.
        if (callback.fragment.getActivity() == null) {
            return;
        }
        // Any exception in the refresh is logged so the toast below still shows.
        try {
            FeeManager.getInstance().setAutoBuy(callback.fragment.book.getBookItem().mBookID, false);
            FeeManager.saveAutoBuy(callback.fragment.book.getBookItem().mBookID, false);
            callback.fragment.book.getBookItem().mAutoOrder = 0;
            callback.fragment.refreshBookInfo();
            callback.fragment.refreshBookPage();
            // The chapter passed is one less than the stored index, so index 5 is sent to
            // onGotoChap as 4.
            callback.fragment.layoutCore.onGotoChap(callback.chapterIndex - 1);
        } catch (Exception e) {
            LOG.e(e);
        }

        // Presenter state 20 refreshes the order status and shows the per-chapter toast; every
        // other state shows the full-book toast.
        if (((BookBrowserPresenter) callback.fragment.getPresenter()).state == 20) {
            callback.fragment.refreshOrderStatus(true);
            APP.showToast(R.string.reward_sucess_chap);
        } else {
            APP.showToast(R.string.reward_sucess_full);
        }
    }
}
