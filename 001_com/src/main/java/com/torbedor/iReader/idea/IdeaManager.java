package com.torbedor.iReader.idea;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.idea.bean.IdeaBean;
import com.torbedor.iReader.read.Book.BookItem;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import sudu.idea.IdeaTable;

/**
 * The ideas of one open book: the reader's own highlights and notes (the app's database) and the
 * other readers' paragraph ideas kept from the server (IdeaTable). Chapters are numbered from 1.
 */
public class IdeaManager {
    private final BookItem book;
    private ConcurrentHashMap<Long, BookHighLight> highLights;

    public IdeaManager(BookItem book) {
        this.book = book;
    }

    private synchronized ConcurrentHashMap<Long, BookHighLight> highLights() {
        if (highLights == null) {
            highLights = new ConcurrentHashMap<>();
            for (BookHighLight h : DBAdapter.getInstance().queryHighLightsA(book.mID)) {
                highLights.put(h.id, h);
            }
        }
        return highLights;
    }

    /** The reader's highlight with that id (the engine's mark id), null when there is none. */
    public BookHighLight findHighLight(long id) {
        return highLights().get(id);
    }

    /** Keeps the highlight as it is now (e.g. with the paragraph the engine placed it in). */
    public void saveHighLight(BookHighLight highLight) {
        highLights().put(highLight.id, highLight);
    }

    /** Whether the reader has a note of their own on the paragraph. */
    public boolean hasIdea(int chapterId, int paragraphId) {
        for (BookHighLight h : highLights().values()) {
            if (h.getType() == 1 && h.mIdea != null && h.getChapterId() == chapterId && h.getParagraphId() == paragraphId) {
                return true;
            }
        }
        return false;
    }

    /**
     * The number of ideas on the paragraph: the other readers' ones kept from the server and the reader's own
     * notes. When out is given, the kept ideas are added to it.
     */
    public int getParagraphIdeaCount(int chapterId, int paragraphId, ArrayList<IdeaBean> out) {
        int count = 0;
        ConcurrentHashMap<Integer, ConcurrentHashMap<Double, ArrayList<IdeaBean>>> ideas =
                IdeaTable.getInstance().query(book.mBookID, true, chapterId);
        ConcurrentHashMap<Double, ArrayList<IdeaBean>> chapter = ideas == null ? null : ideas.get(chapterId);
        ArrayList<IdeaBean> paragraph = chapter == null ? null : chapter.get((double) paragraphId);
        if (paragraph != null) {
            count += paragraph.size();
            if (out != null) {
                out.addAll(paragraph);
            }
        }
        for (BookHighLight h : highLights().values()) {
            if (h.getType() == 1 && h.mIdea != null && h.getChapterId() == chapterId && h.getParagraphId() == paragraphId) {
                count++;
            }
        }
        return count;
    }

    /** The ideas were switched on or off for the books in bookIdList. */
    public interface OnConfigChangeListener {
        void onConfigChanged(boolean isOpen, ArrayList<Integer> bookIdList);
    }
}
