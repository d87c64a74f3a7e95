package com.torbedor.iReader.bookshelf.ui2.holder;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellelor.iReaderFree.R;

/**
 * The short list's only cell when the shelf holds nothing.
 */
public class ShelfEmptyHolder extends RecyclerView.ViewHolder {

    public ShelfEmptyHolder(Context context) {
        super(new TextView(context));
        TextView view = (TextView) itemView;
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (88 * context.getResources().getDisplayMetrics().density)));
        view.setGravity(Gravity.CENTER);
        view.setTextColor(0xFF999999);
    }

    public void bind() {
        ((TextView) itemView).setText(R.string.bookshelf_empty);
    }
}
