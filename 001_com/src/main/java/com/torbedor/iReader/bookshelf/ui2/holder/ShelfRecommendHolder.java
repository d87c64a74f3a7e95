package com.torbedor.iReader.bookshelf.ui2.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellelor.iReaderFree.R;

import listener.RecommendClickListener;
import model.RecommendBook;

/**
 * A recommended book in the shelf's recommendation: its name and line of description; a tap hands
 * its id to the listener.
 */
public class ShelfRecommendHolder extends RecyclerView.ViewHolder {

    private final TextView nameView;
    private final TextView descView;
    private RecommendClickListener listener;

    public ShelfRecommendHolder(View itemView) {
        super(itemView);
        nameView = (TextView) itemView.findViewById(R.id.shelf_recommend_name);
        descView = (TextView) itemView.findViewById(R.id.shelf_recommend_desc);
    }

    public void setListener(RecommendClickListener listener) {
        this.listener = listener;
    }

    public void bind(final RecommendBook book, int position) {
        if (book == null) {
            return;
        }
        nameView.setText(book.b);
        descView.setText(book.g);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(String.valueOf(book.a));
                }
            }
        });
    }
}
