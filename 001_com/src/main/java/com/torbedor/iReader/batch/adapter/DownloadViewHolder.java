package com.torbedor.iReader.batch.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.batch.ui.view.BookCoverView;
import com.torbedor.iReader.batch.ui.view.ThreeStateCheckBox;
import com.torbedor.iReader.tools.Util;
import com.vellelor.iReaderFree.R;

/**
 * A row of the downloaded list and how an item of type T shows in it. The row, built in code into
 * a DownloadItemLayout: the check box at the left (shown while editing) under the content, which
 * holds the cover, the name, author, mark, label and info lines and the more button; a spacer
 * closes the row. moreListener hears the checks, taps and deletes of the row's item.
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
        int dp10 = Util.dipToPixel2(context, 10);
        FrameLayout row = new FrameLayout(context);
        row.setPadding(dp10 + dp10 / 2, dp10, dp10 + dp10 / 2, dp10);
        parent.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        checkBox = new ThreeStateCheckBox(context);
        FrameLayout.LayoutParams boxParams = new FrameLayout.LayoutParams(Util.dipToPixel2(context, 35), Util.dipToPixel2(context, 30));
        boxParams.gravity = Gravity.CENTER_VERTICAL;
        row.addView(checkBox, boxParams);

        contentView = new LinearLayout(context);
        contentView.setGravity(Gravity.CENTER_VERTICAL);
        row.addView(contentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        coverView = new BookCoverView(context);
        contentView.addView(coverView, new LinearLayout.LayoutParams(Util.dipToPixel2(context, 50), Util.dipToPixel2(context, 50)));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(dp10, 0, dp10, 0);
        contentView.addView(texts, new LinearLayout.LayoutParams(0, -2, 1));
        nameView = text(context, texts, 15, 0xFF222222);
        authorView = text(context, texts, 12, 0xFF999999);
        LinearLayout tags = new LinearLayout(context);
        texts.addView(tags);
        markView = text(context, tags, 10, 0xFFE8554D);
        labelView = text(context, tags, 10, 0xFF999999);
        infoView = text(context, texts, 12, 0xFF999999);

        moreView = new ImageView(context);
        moreView.setImageResource(R.drawable.ic_more_w5_h10);
        moreView.setScaleType(ImageView.ScaleType.CENTER);
        contentView.addView(moreView, new LinearLayout.LayoutParams(Util.dipToPixel2(context, 30), Util.dipToPixel2(context, 30)));

        spacerView = new View(context);
        spacerView.setBackgroundColor(Color.parseColor("#eeeeee"));
        parent.addView(spacerView, new LinearLayout.LayoutParams(-1, 1));
    }

    private static TextView text(Context context, LinearLayout parent, int sizeDip, int color) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDip);
        view.setTextColor(color);
        view.setSingleLine();
        parent.addView(view);
        return view;
    }

    abstract void bind(DownloadViewHolder holder, T data, boolean editing);
}
