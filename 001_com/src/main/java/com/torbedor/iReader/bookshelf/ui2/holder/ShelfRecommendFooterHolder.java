package com.torbedor.iReader.bookshelf.ui2.holder;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellelor.iReaderFree.R;

import model.RecommendBook;

/**
 * The button at the end of the shelf's recommendation that leads to more books.
 */
public class ShelfRecommendFooterHolder extends RecyclerView.ViewHolder {

    public ShelfRecommendFooterHolder(Context context) {
        super(new TextView(context));
        TextView view = (TextView) itemView;
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (44 * context.getResources().getDisplayMetrics().density)));
        view.setGravity(Gravity.CENTER);
        view.setTextColor(0xFF666666);
    }

    public void bind(RecommendBook footer, int position) {
        ((TextView) itemView).setText(R.string.shelf_recommend_more);
    }
}
