package com.torbedor.iReader.read.task;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.ui.bean.RecommendBookInfo;

import java.util.List;

/**
 * The books ExitRecommendBookPopup recommends, a page of pageSize at a time; refresh shows the next page, and
 * after the last full page the first again.
 */
public class InterceptRecommendBookAdapter extends RecyclerView.Adapter<InterceptRecommendBookAdapter.Holder> {
    private final int pageSize;
    private final List<RecommendBookInfo> books;
    private int page;

    public InterceptRecommendBookAdapter(int pageSize, List<RecommendBookInfo> books) {
        this.pageSize = pageSize;
        this.books = books;
    }

    /** Shows the next page of books. */
    public void refresh() {
        int pages = books.size() / pageSize;
        page = pages == 0 ? 0 : (page + 1) % pages;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return Math.min(pageSize, books.size() - page * pageSize);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.tts_intercept_book_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        RecommendBookInfo book = books.get(page * pageSize + position);
        holder.name.setText(book.getBookName());
        holder.recommend.setText(book.getRecommend());
        holder.cover.setImageDrawable(null);
        if (!TextUtils.isEmpty(book.getPicUrl())) {
            PluginRely.loadImage(holder.cover, book.getPicUrl(), 0, 0, Bitmap.Config.RGB_565);
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name;
        final TextView recommend;

        Holder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.intercept_book_cover);
            name = itemView.findViewById(R.id.intercept_book_name);
            recommend = itemView.findViewById(R.id.intercept_book_recommend);
        }
    }
}
