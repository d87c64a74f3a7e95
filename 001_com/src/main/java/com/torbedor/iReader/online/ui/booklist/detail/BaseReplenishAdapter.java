package com.torbedor.iReader.online.ui.booklist.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/** A list of the books supplemented to one book list. */
public abstract class BaseReplenishAdapter<T> extends BaseAdapter {

    protected Context adapterContext;
    protected LayoutInflater inflater;
    protected ArrayList<T> books;
    protected String booklistId;

    public BaseReplenishAdapter(Context context, ArrayList<T> books, String booklistId) {
        this.adapterContext = context;
        this.inflater = LayoutInflater.from(context);
        this.books = books == null ? new ArrayList<T>() : books;
        this.booklistId = booklistId;
    }

    @Override
    public int getCount() {
        return books.size();
    }

    @Override
    public Object getItem(int position) {
        return books.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
