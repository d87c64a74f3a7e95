package com.torbedor.iReader.cloud3.vo;

import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.idea.bean.LocalIdeaBean;
import com.torbedor.iReader.idea.bean.PercentIdeaBean;
import com.torbedor.iReader.read.Book.BookItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** An idea of a book the reader deleted, to be deleted from the cloud too (URL_CLOUD_DEL). */
public class CloudDeleteData {
    private final LocalIdeaBean idea;
    private final BookItem book;

    public CloudDeleteData(LocalIdeaBean idea, BookItem book) {
        this.idea = idea;
        this.book = book;
    }

    public JSONObject getJSONObject() {
        JSONObject json = new JSONObject();
        try {
            String unique = idea instanceof PercentIdeaBean ? ((PercentIdeaBean) idea).unique
                    : idea instanceof BookHighLight ? ((BookHighLight) idea).unique : null;
            json.put("bookId", book.mBookID);
            json.put(idea.isPercent() ? "percentIdeas" : "highlights", new JSONArray().put(unique));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
