package com.torbedor.iReader.JNI.runtime;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.idea.bean.LocalIdeaBean;
import com.torbedor.iReader.idea.bean.ParagraphIdeaBean;

/**
 * Stand-in for the native layout engine: a highlight (underline, note) between two positions of
 * a book, with the idea that belongs to it.
 */
public class BookHighLight extends LocalIdeaBean {
    public long id;
    public long bookId;
    public String positionS;
    public String positionE;
    public int color;
    public String unique;
    public int style;
    public ParagraphIdeaBean mIdea;

    /** 1: a highlight with a note, 0: a plain underline. */
    public int getType() {
        return remark == null || remark.isEmpty() ? 0 : 1;
    }

    public int getChapterId() {
        return mIdea != null ? mIdea.chapterId : core.getPositionChapIndex(positionS) + 1;
    }

    public String getChapterName() {
        return mIdea != null ? mIdea.chapterName : null;
    }

    public int getParagraphId() {
        return mIdea != null ? mIdea.paragraphId : 0;
    }

    public int getGroupId() {
        return getParagraphId();
    }

    public int getParagraphOffset() {
        return mIdea != null ? mIdea.paragraphOffset : 0;
    }

    public String getUnique() {
        return unique;
    }

    /** A highlight without a note is the reader's own; one with a note may be shared. */
    public boolean isPrivate() {
        return getType() == 0;
    }
}
