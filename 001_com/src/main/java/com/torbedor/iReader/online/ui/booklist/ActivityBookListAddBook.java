package com.torbedor.iReader.online.ui.booklist;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.ui.ActivityBase;

import java.util.ArrayList;

/**
 * Picks a book to recommend to the book list BOOK_LIST_ID: lists the shelf's store books; the one tapped goes
 * back as bookName, bookAuthor, bookId and coverUrl (empty: the cover is asked for by the id).
 */
public class ActivityBookListAddBook extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ArrayList<BookItem> books = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        ArrayList<BookItem> all = DBAdapter.getInstance().queryALLBook();
        if (all != null) {
            for (BookItem item : all) {
                if (item != null && item.mBookID > 0) {
                    books.add(item);
                    names.add(item.mName);
                }
            }
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            BookItem item = books.get(position);
            Intent data = new Intent();
            data.putExtra("bookName", item.mName);
            data.putExtra("bookAuthor", item.mAuthor);
            data.putExtra("bookId", String.valueOf(item.mBookID));
            data.putExtra("coverUrl", "");
            setResult(RESULT_OK, data);
            finish();
        });
        setContentView(listView);
    }
}
