package com.torbedor.iReader.batch.adapter;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * A row of a batch download list built in code into parent (its itemView); bind shows one item,
 * isSelectable says whether the item may be checked.
 */
abstract class BaseViewHolder<T> {

    final LinearLayout itemView;

    BaseViewHolder(LinearLayout parent, Context context) {
        this.itemView = parent;
    }

    abstract void bind(BaseViewHolder viewHolder, T data);

    abstract boolean isSelectable(T data);
}
