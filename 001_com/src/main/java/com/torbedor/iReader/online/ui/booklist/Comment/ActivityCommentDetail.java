package com.torbedor.iReader.online.ui.booklist.Comment;

import android.content.Intent;
import android.os.Bundle;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.online.ui.booklist.detail.ViewReplenishContainer;

/** One comment of a book list, opened from a supplemented book: the bar that comments on the list again. */
public class ActivityCommentDetail extends ActivityBase {
    public static final String KEY_BOOKLIST_ID = "booklistId";
    public static final String KEY_COMMENT_ID = "commentId";
    public static final String KEY_FROM_TAG = "fromTag";
    public static final String KEY_FROM_PAGE = "fromPage";

    protected ViewReplenishContainer mReplenishContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mReplenishContainer = new ViewReplenishContainer(this);
        mReplenishContainer.setBookListInfo(getIntent().getStringExtra(KEY_BOOKLIST_ID), "");
        String fromPage = getIntent().getStringExtra(KEY_FROM_PAGE);
        mReplenishContainer.setSource(fromPage == null ? "" : fromPage);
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
