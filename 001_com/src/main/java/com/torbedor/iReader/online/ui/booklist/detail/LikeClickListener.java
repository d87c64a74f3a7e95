/*
 * Handles a tap on a book row's like control: it records a "bookUP" event and sends a like request
 * for this book in the adapter's booklist. It passes a LikeResponseListener that keeps a reference
 * back to this listener, so the reply can reach the same book and row.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.view.View;

import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

class LikeClickListener implements View.OnClickListener {

    final ReplenishCoverAdapter adapter;
    final BeanReplenishBook2 book;
    final ReplenishCoverAdapter.CoverViewHolder holder;

    LikeClickListener(ReplenishCoverAdapter adapter, BeanReplenishBook2 book, ReplenishCoverAdapter.CoverViewHolder holder) {
        this.adapter = adapter;
        this.book = book;
        this.holder = holder;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        BEvent.event("bookUP");
        new CommentSubmitRequest().submitLike(adapter.booklistId, book.mId, new LikeResponseListener(this));
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
