package com.torbedor.iReader.online.ui.booklist.detail;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AccountParamHelper;
import com.torbedor.iReader.app.URL;
import com.torbedor.net.CallbackHttpRequest;
import com.torbedor.net.OnHttpsEventListener;

import java.util.Map;

/** Posts a comment (with the books it recommends) to a book list, and likes a supplemented book. */
public class CommentSubmitRequest {

    /** A new comment on the list: its text, the books as JSON, where it was written. */
    public void submit(String booklistId, String content, String books, String source, OnHttpsEventListener listener) {
        Map<String, String> params = new ArrayMap<>();
        params.put("booklist_id", booklistId);
        params.put("user_name", Account.getInstance().getUserName());
        if (!TextUtils.isEmpty(content)) {
            params.put("content", content);
        }
        if (!TextUtils.isEmpty(books)) {
            params.put("book_info_list", books);
        }
        if (!TextUtils.isEmpty(source)) {
            params.put("source", source);
        }
        AccountParamHelper.appendParams(params);
        new CallbackHttpRequest(listener::onHttpEvent).post(URL.appendURLParamNoSign(URL.URL_COMMENT_SUBMIT_REPLY), params);
    }

    /** Likes the supplemented book additionId of the list. */
    public void submitLike(String booklistId, String additionId, OnHttpsEventListener listener) {
        new BooklistApi().likeReplenish2(booklistId, additionId, listener::onHttpEvent);
    }
}
