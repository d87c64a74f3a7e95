package com.torbedor.iReader.read.Book;

import android.text.TextUtils;
import android.util.SparseArray;

import com.torbedor.iReader.ui.view.ChapterCommentData.FooterData;
import com.torbedor.iReader.ui.view.FooterView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** The comments posted on the chapters of the open book (newest first), as the chapter-end bar counts them. */
public class ChapterComments {
    private final SparseArray<List<FooterData>> comments = new SparseArray<>();

    public synchronized void addComment(int chapterId, FooterData comment) {
        if (comment == null) {
            return;
        }
        List<FooterData> list = comments.get(chapterId);
        if (list == null) {
            list = new ArrayList<>();
            comments.put(chapterId, list);
        }
        list.add(0, comment);
    }

    public synchronized void removeComment(int chapterId, String commentId) {
        List<FooterData> list = comments.get(chapterId);
        if (list == null) {
            return;
        }
        for (Iterator<FooterData> it = list.iterator(); it.hasNext(); ) {
            if (TextUtils.equals(it.next().id, commentId)) {
                it.remove();
            }
        }
    }

    public synchronized int getCommentCount(int chapterId) {
        List<FooterData> list = comments.get(chapterId);
        return list == null ? 0 : list.size();
    }

    /** The chapter-end bar shows the chapter's count. */
    public void bindCommentView(int chapterId, FooterView view) {
        view.setChapterId(chapterId);
        view.setCommentCount(getCommentCount(chapterId));
    }
}
