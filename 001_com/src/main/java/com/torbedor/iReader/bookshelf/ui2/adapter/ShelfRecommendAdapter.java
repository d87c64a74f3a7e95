/*
 * RecyclerView adapter for a list of recommended books followed by one footer cell. setData copies
 * the given books into a list the adapter owns and always appends a new footer RecommendBook. Each
 * item's viewType field picks its holder, which is how the footer gets the footer holder. Binding
 * writes the current request id onto each recommended book before its holder shows it, and both
 * footer clicks and item clicks report to the same RecommendClickListener.
 */
package com.torbedor.iReader.bookshelf.ui2.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.bookshelf.ui2.holder.ShelfRecommendFooterHolder;
import com.torbedor.iReader.bookshelf.ui2.holder.ShelfRecommendHolder;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;

import listener.RecommendClickListener;
import model.RecommendBook;

public class ShelfRecommendAdapter extends RecyclerView.Adapter {

    public static final int TYPE_RECOMMEND = 0;
    public static final int TYPE_FOOTER = 1;

    private ArrayList<RecommendBook> items;
    private String requestId;
    private RecommendClickListener listener;

    public ShelfRecommendAdapter(RecommendClickListener listener) {
        this.listener = listener;
    }

    /**
     * Positions past the end fall back to the last item; an empty or null list gives null.
     */
    private RecommendBook getItem(int position) {
        if (Util.isEmpty(items)) {
            return null;
        }
        if (position < items.size()) {
            return items.get(position);
        }
        return items.get(items.size() - 1);
    }

    /**
     * The caller's list is copied, not kept. A null or empty input still leaves the footer, so the
     * count is at least 1 after the first call.
     */
    public void setData(ArrayList<RecommendBook> items, String requestId) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.clear();
        if (!Util.isEmpty(items)) {
            this.items.addAll(items);
        }
        this.requestId = requestId;
        // The footer is a new object on each call, with empty show location and resource style and
        // the item type button.
        RecommendBook footer = new RecommendBook();
        footer.viewType = TYPE_FOOTER;
        footer.setShowLocation("");
        footer.setItemType("button");
        footer.setResStyle("");
        this.items.add(footer);//添加一个Item作为footer
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from each item's viewType field, so any recommended book whose viewType
        // equals TYPE_FOOTER would also get the footer holder.
        return items.get(position).viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ShelfRecommendHolder) {
            RecommendBook recommendBook = getItem(position);
            // The request id is written into the RecommendBook object itself at bind time.
            recommendBook.setRequest_id(requestId);
            ShelfRecommendHolder recommendHolder = (ShelfRecommendHolder) holder;
            recommendHolder.bind(recommendBook, position);
        } else if (holder instanceof ShelfRecommendFooterHolder) {
            ShelfRecommendFooterHolder footerHolder = (ShelfRecommendFooterHolder) holder;
            footerHolder.bind(getItem(position), position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_FOOTER) {
            holder = new ShelfRecommendFooterHolder(parent.getContext());
            // The footer's click listener is attached once when the holder is created, not on each
            // bind.
            holder.itemView.setOnClickListener(v -> {
                onFooterClick(v);
            });
        } else {//默认为推荐项
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.shelf_recommend_item_layout, parent, false);
            ShelfRecommendHolder recommendHolder = new ShelfRecommendHolder(itemView);
            recommendHolder.setListener(listener);
            holder = recommendHolder;
        }
        return holder;
    }

    @SensorsDataInstrumented
    private void onFooterClick(View v) {
        if (listener != null) {
            // The footer reports an empty string to onItemClick, and the click is then tracked.
            listener.onItemClick("");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
