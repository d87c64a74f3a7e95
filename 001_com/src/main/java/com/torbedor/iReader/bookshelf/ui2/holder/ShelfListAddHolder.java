package com.torbedor.iReader.bookshelf.ui2.holder;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellelor.iReaderFree.R;

/**
 * The last row of the edited short list: adds a book (ShelfRVAdapter hands the tap on).
 */
public class ShelfListAddHolder extends RecyclerView.ViewHolder {

    public ShelfListAddHolder(Context context) {
        super(new TextView(context));
        TextView view = (TextView) itemView;
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (56 * context.getResources().getDisplayMetrics().density)));
        view.setGravity(Gravity.CENTER);
        view.setTextColor(0xFF222222);
        view.setText(R.string.shelf_list_add_book);
    }
}
