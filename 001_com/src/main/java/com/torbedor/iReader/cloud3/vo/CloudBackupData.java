package com.torbedor.iReader.cloud3.vo;

import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.idea.bean.PercentIdeaBean;
import com.torbedor.iReader.read.Book.BookItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * What is backed up to the cloud (URL_BACKUP): per book, the reader's highlights and percent notes.
 */
public class CloudBackupData {
    private final ArrayList<BookData> books = new ArrayList<>();

    public void addBook(BookData book) {
        books.add(book);
    }

    public JSONObject getJSONObject() {
        JSONObject json = new JSONObject();
        JSONArray array = new JSONArray();
        for (BookData book : books) {
            array.put(book.getJSONObject());
        }
        try {
            json.put("books", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /** One book's marks to back up. */
    public static class BookData {
        private final BookItem book;
        private final JSONArray highLights = new JSONArray();
        private final JSONArray percentIdeas = new JSONArray();

        public BookData(BookItem book) {
            this.book = book;
        }

        public void addHighLight(BookHighLight h) {
            try {
                JSONObject o = new JSONObject();
                o.put("unique", h.unique);
                o.put("positionS", h.positionS);
                o.put("positionE", h.positionE);
                o.put("summary", h.summary);
                o.put("remark", h.remark);
                o.put("color", h.color);
                o.put("chapterId", h.getChapterId());
                highLights.put(o);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public void addPercentIdea(PercentIdeaBean idea) {
            try {
                JSONObject o = new JSONObject();
                o.put("unique", idea.unique);
                o.put("positionS", idea.positionS);
                o.put("positionE", idea.positionE);
                o.put("summary", idea.summary);
                o.put("remark", idea.remark);
                o.put("chapterId", idea.chapterId);
                o.put("chapterName", idea.chapterName);
                o.put("percent", idea.percent);
                o.put("noteType", idea.noteType);
                o.put("markTime", idea.style);
                percentIdeas.put(o);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        JSONObject getJSONObject() {
            JSONObject o = new JSONObject();
            try {
                o.put("bookId", book.mBookID);
                o.put("bookName", book.mName);
                o.put("highlights", highLights);
                o.put("percentIdeas", percentIdeas);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return o;
        }
    }
}
