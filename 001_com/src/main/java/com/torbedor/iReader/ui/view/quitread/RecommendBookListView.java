package com.torbedor.iReader.ui.view.quitread;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.read.ui.bean.RecommendBookInfo;

import java.util.List;

/** A row of recommended books one can scroll sideways (RecommendBookAdapter's items). */
public class RecommendBookListView extends RecyclerView {
    private final RecommendBookAdapter adapter = new RecommendBookAdapter();

    public RecommendBookListView(Context context) {
        super(context);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        setAdapter(adapter);
    }

    public void setBookList(List<RecommendBookInfo> books) {
        adapter.setBooks(books);
    }

    public List<RecommendBookInfo> getBookList() {
        return adapter.getBooks();
    }

    public void setOnItemClickListener(RecommendBookAdapter.OnItemClickListener listener) {
        adapter.setOnItemClickListener(listener);
    }
}
