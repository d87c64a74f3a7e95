/*
 * Receives the result of the chapter fee order started from the DRM dialog and always hides the
 * progress dialog first. On success it reopens the book or opens the bought chapter depending on
 * autoOrderFlag; on failure it stops auto-scroll and tells the layout core the chapter download
 * did not finish.
 */
package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.app.APP;

import tasks.ChapterTask;
import tasks.ChapterUpdateListener;

class DrmOrderUpdateListener implements ChapterUpdateListener {

    final DrmErrorDialogListener listener;

    DrmOrderUpdateListener(DrmErrorDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void update(ChapterTask task, boolean success, Object extra) {
        APP.hideProgressDialog();
        if (success) {
            // Without autoOrderFlag the book reopens at the saved position; with it the purchased
            // chapter opens in place.
            if (!listener.fragment.autoOrderFlag) {
                listener.fragment.openBookAtPosition();
            } else if (listener.fragment.book != null && listener.fragment.book.getBookItem() != null) {
                listener.fragment.openChapter(listener.fragment.book.getBookItem().mBookID,
                        listener.drmInfo.chapterId, true);
            } else {
                // When autoOrderFlag is set but the book or its item is null, the fragment records
                // a DRM status message, prepares the chapter fee with false and skips past that
                // chapter id.
                listener.fragment.drmStatusMsg = "MSG_BOOKOPEN_DRM_ERROR_NEED_BUY.isAutoOrder";
                listener.fragment.prepareChapterFee(listener.drmInfo.bookId,
                        listener.drmInfo.chapterId, false);
                listener.fragment.skipChapter(listener.drmInfo.chapterId);
            }
        } else {
            listener.fragment.layoutCore.onStopAutoScroll();
            listener.fragment.layoutCore.notifyDownLoadChapFinish(false);
        }
    }
}
