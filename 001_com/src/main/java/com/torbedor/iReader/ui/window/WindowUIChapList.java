package com.torbedor.iReader.ui.window;

/**
 * What the reader's catalogue window keeps while a book is open: the tab shown (catalogue,
 * bookmarks, notes) and where the bookmark and note lists were scrolled to. A newly opened book
 * starts again at the catalogue's top.
 */
public class WindowUIChapList {
    public static final int CHAPTER_INDEX = 0;

    public static int gTabIndex = CHAPTER_INDEX;
    public static int gMarkLastIndex;
    public static int gMarkLastOffset;
    public static int gNotesLastIndex;
    public static int gNotesLastOffset;
}
