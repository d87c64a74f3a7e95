package com.torbedor.iReader.ui.view.quitread;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.ui.bean.RecommendBookInfo;
import com.torbedor.iReader.tools.Util;
import com.vellelor.iReaderFree.R;

import java.util.ArrayList;
import java.util.List;

/** The books recommended on leaving the reader: cover, name and the coins reading one gives (when any). */
public class RecommendBookAdapter extends RecyclerView.Adapter<RecommendBookAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    private final List<RecommendBookInfo> books = new ArrayList<>();
    private OnItemClickListener listener;

    public void setBooks(List<RecommendBookInfo> list) {
        books.clear();
        if (list != null) {
            books.addAll(list);
        }
        notifyDataSetChanged();
    }

    public List<RecommendBookInfo> getBooks() {
        return books;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout item = new LinearLayout(parent.getContext());
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = Util.dipToPixel2(6);
        item.setPadding(padding, padding, padding, padding);
        item.setLayoutParams(new RecyclerView.LayoutParams(Util.dipToPixel2(86), ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(item);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        RecommendBookInfo book = books.get(position);
        holder.name.setText(book.getBookName());
        holder.coins.setVisibility(book.getCoinNum() > 0 ? View.VISIBLE : View.GONE);
        holder.coins.setText(holder.itemView.getContext().getString(R.string.read_recommend_coins, book.getCoinNum()));
        holder.cover.setImageDrawable(null);
        PluginRely.loadImage(holder.cover, book.getPicUrl(), Util.dipToPixel2(74), Util.dipToPixel2(99), Bitmap.Config.RGB_565);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final RatioCoverView cover;
        final TextView name;
        final TextView coins;

        Holder(LinearLayout item) {
            super(item);
            cover = new RatioCoverView(item.getContext());
            cover.setRatio(0.75f);
            item.addView(cover, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            name = new TextView(item.getContext());
            name.setMaxLines(2);
            name.setTextColor(0xFF333333);
            item.addView(name);
            coins = new TextView(item.getContext());
            coins.setTextColor(0xFFFC422C);
            item.addView(coins);
        }
    }
}
