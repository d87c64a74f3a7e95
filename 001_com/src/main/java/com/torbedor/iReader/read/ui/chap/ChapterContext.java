package com.torbedor.iReader.read.ui.chap;

import com.torbedor.iReader.read.Book.BaseBook;

/** What the rows of the catalogue window's notes list read of the window: the book, its colour, whether others' notes show. */
public interface ChapterContext {
    BaseBook getBook();

    int getThemeColor();

    boolean isNoteOpen();
}
