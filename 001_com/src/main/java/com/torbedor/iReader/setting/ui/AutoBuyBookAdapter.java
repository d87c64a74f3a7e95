package com.torbedor.iReader.setting.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.core.fee.FeeManager;
import com.torbedor.iReader.read.Book.BookItem;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The books set to buy their next chapters themselves (FeeManager's list, items {"BookId": ...}): each row shows the
 * book's name (its id when the shelf no longer has it) and a switch that takes the book off the list or back on.
 */
public class AutoBuyBookAdapter extends BaseAdapter {
    private final Context context;
    private final JSONArray books;

    public AutoBuyBookAdapter(Context context, JSONArray books) {
        this.context = context;
        this.books = books;
    }

    @Override
    public int getCount() {
        return books.length();
    }

    @Override
    public JSONObject getItem(int position) {
        return books.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_auto_buy_book, parent, false);
        final int bookId = getItem(position) == null ? 0 : getItem(position).optInt("BookId");
        BookItem book = DBAdapter.getInstance().queryBookID(bookId);
        ((TextView) row.findViewById(R.id.auto_buy_book_name)).setText(book != null && book.mName != null ? book.mName : String.valueOf(bookId));
        CompoundButton toggle = row.findViewById(R.id.auto_buy_book_switch);
        toggle.setOnCheckedChangeListener(null);
        toggle.setChecked(FeeManager.isAutoBuyBook(bookId));
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                FeeManager.saveAutoBuy(bookId, isChecked);
            }
        });
        return row;
    }
}
