package com.torbedor.iReader.batch.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.batch.ui.view.BookCoverView;
import com.torbedor.iReader.batch.ui.view.ThreeStateCheckBox;
import com.torbedor.iReader.tools.Util;

/**
 * A row of the downloaded list (a DownloadItemLayout) and how an item of type T shows in it;
 * moreListener hears the checks, taps and deletes of the row's item.
 */
abstract class DownloadViewHolder<T> {

    /** How far the row's menu stands off its more button; radio albums' (type 26) rows are taller. */
    static final int menuOffset = Util.dipToPixel2(10);
    static final int radioMenuOffset = Util.dipToPixel2(20);

    interface ItemListener<T> {
        void onItemCheckChanged();

        void onItemClick(T data);

        void onDeleteClick(T data);
    }

    final Context context;
    final View itemView;
    final ThreeStateCheckBox checkBox;
    final LinearLayout contentView;
    final BookCoverView coverView;
    final TextView nameView;
    final TextView authorView;
    final TextView markView;
    final TextView labelView;
    final TextView infoView;
    final ImageView moreView;
    final View spacerView;

    ItemListener<T> moreListener;
    /** While editing the content moves right by the check box's width. */
    float editOffset = Util.dipToPixel2(45);
    int spaceHeight = 1;

    DownloadViewHolder(Context context, DownloadItemLayout parent) {
        this.context = context;
        itemView = parent;
        checkBox = parent.checkBox;
        contentView = parent.contentView;
        coverView = parent.coverView;
        nameView = parent.nameView;
        authorView = parent.authorView;
        markView = parent.markView;
        labelView = parent.labelView;
        infoView = parent.infoView;
        moreView = parent.moreView;
        spacerView = parent.spacerView;
    }

    abstract void bind(DownloadViewHolder holder, T data, boolean editing);
}
