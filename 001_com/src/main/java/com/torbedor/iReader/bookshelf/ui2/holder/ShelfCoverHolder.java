package com.torbedor.iReader.bookshelf.ui2.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.bookshelf.ui2.BookImageView;
import com.torbedor.iReader.bookshelf.ui2.ShelfItemListener;

import listener.ShelfActionCallback;

/**
 * A cell of the shelf's short list with a cover (R.id.shelf_item_cover): a tap goes to the item
 * listener with the cover, a long press to the callback.
 */
abstract class ShelfCoverHolder extends RecyclerView.ViewHolder {

    final BookImageView cover;
    private ShelfActionCallback callback;
    private ShelfItemListener itemListener;

    ShelfCoverHolder(View itemView) {
        super(itemView);
        cover = (BookImageView) itemView.findViewById(com.vellelor.iReaderFree.R.id.shelf_item_cover);
    }

    public void setListeners(ShelfActionCallback callback, ShelfItemListener itemListener) {
        this.callback = callback;
        this.itemListener = itemListener;
    }

    void bindTaps(final int position) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onItemAction(cover, position);
                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (callback != null) {
                    callback.onItemLongClick(cover, position);
                }
                return callback != null;
            }
        });
    }
}
