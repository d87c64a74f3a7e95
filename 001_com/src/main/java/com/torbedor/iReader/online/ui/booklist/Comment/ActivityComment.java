package com.torbedor.iReader.online.ui.booklist.Comment;

import android.content.Intent;
import android.os.Bundle;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.online.ui.booklist.detail.ViewReplenishContainer;

/** The comments of a book list: the bar that writes a new comment on it, with the books it recommends. */
public class ActivityComment extends ActivityBase {
    public static final String KEY_BOOKLIST_ID = "booklistId";
    public static final String KEY_BOOKLIST_NAME = "booklistName";

    protected ViewReplenishContainer mReplenishContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mReplenishContainer = new ViewReplenishContainer(this);
        mReplenishContainer.setBookListInfo(getIntent().getStringExtra(KEY_BOOKLIST_ID), getIntent().getStringExtra(KEY_BOOKLIST_NAME));
        setContentView(mReplenishContainer);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ViewReplenishContainer.REQUEST_ADD_BOOK && resultCode == RESULT_OK && data != null) {
            mReplenishContainer.addBookFromIntent(data);
        }
    }
}
