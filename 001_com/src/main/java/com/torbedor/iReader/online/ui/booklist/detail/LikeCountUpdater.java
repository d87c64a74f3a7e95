/*
 * Runs on the count view's message queue after a like succeeds, raising the liked book's count by
 * one and showing the new number in the row that was tapped.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.annotation.SuppressLint;

class LikeCountUpdater implements Runnable {

    final LikeResponseListener responseListener;

    LikeCountUpdater(LikeResponseListener responseListener) {
        this.responseListener = responseListener;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void run() {
        LikeClickListener clickListener = responseListener.clickListener;
        BeanReplenishBook2 book2 = clickListener.book;
        // The pre-increment followed by assignment gives a net gain of one, e.g. 7 becomes 8.
        book2.mLikeNumber=++book2.mLikeNumber;
        clickListener.holder.likeNumTv.setText(responseListener.clickListener.book.mLikeNumber + "");
    }
}
