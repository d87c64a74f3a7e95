package com.torbedor.iReader.cartoon.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.cartoon.CartoonBookUtils;
import com.torbedor.iReader.read.Book.BookItem;
import com.vellelor.iReaderFree.R;

/**
 * The cartoon reader, opened at a paint and page (extras cartoonId, paintId, pageId: CartoonBookUtils.startCartoonActivity).
 * A cartoon on the shelf keeps the place opened as its read position; a tap shows the paints (ActivityCartoonChapters).
 */
public class ActivityCartoon extends ActivityBase {
    private String cartoonId;
    private int paintId;
    private String bookName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cartoonId = getIntent().getStringExtra("cartoonId");
        paintId = getIntent().getIntExtra("paintId", 1);
        int pageId = getIntent().getIntExtra("pageId", 1);
        BookItem book = CartoonBookUtils.queryBookById(cartoonId);
        if (book != null) {
            CartoonBookUtils.setReadPosition(book, paintId, pageId);
            CartoonBookUtils.updateBookInfo(book);
            bookName = book.mName;
        }
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText(getString(R.string.cartoon_reading, TextUtils.isEmpty(bookName) ? cartoonId : bookName, paintId, pageId));
        text.setOnClickListener(v -> CartoonBookUtils.openChapters(cartoonId, paintId, bookName));
        setContentView(text);
    }
}
