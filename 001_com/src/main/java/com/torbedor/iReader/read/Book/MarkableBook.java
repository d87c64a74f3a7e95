package com.torbedor.iReader.read.Book;

/** A book that marks the whole line(s) the reader selected rather than the selected text. */
public interface MarkableBook {
    /** summary: the text marked (null: the selection's); lineMode: whole lines; withIdea: a note follows. */
    boolean addLineHighlight(String summary, int color, boolean lineMode, boolean withIdea);
}
