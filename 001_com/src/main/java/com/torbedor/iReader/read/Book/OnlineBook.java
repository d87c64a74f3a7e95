package com.torbedor.iReader.read.Book;

/** A book read from the server chapter by chapter, whose chapters the reader can like. */
public interface OnlineBook {
    /** Keeps which of the book's chapters the reader liked. */
    interface ChapterLikes {
        void setChapterLiked(int chapterId, boolean liked);
    }

    /** null while the book keeps no likes. */
    ChapterLikes getChapterHelper();
}
