package com.torbedor.iReader.JNI.runtime;

/**
 * Stand-in for the native layout engine: the properties the engine reads from a book file. A
 * plain-text file carries only its name; it is a local book (type 1, an EPUB type 5) without an id or
 * token, unless it starts with an online book's properties line (core.PROPERTY_LINE). Whether a token
 * was loaded is known once the book is laid out.
 */
public class Book_Property {
    String bookName;
    String bookAuthor = "";
    int bookId;
    int bookType = 1;
    boolean hasToken;

    public Book_Property(String bookName) {
        this.bookName = bookName;
    }

    public String getBookName() {
        return bookName;
    }

    public String getBookAuthor() {
        return bookAuthor;
    }

    public int getBookId() {
        return bookId;
    }

    public int getBookType() {
        return bookType;
    }

    public int getZYBookType() {
        return 0;
    }

    public int getBookMagazineId() {
        return 0;
    }

    public String getBookMagazineName() {
        return "";
    }

    public int getCartoonPaintId() {
        return 0;
    }

    public boolean bookHasToken() {
        return hasToken;
    }

    /** An EPUB the store sold (type 5, with its id) is protected as a whole: it is laid out only with its token. */
    boolean isDrm() {
        return bookId != 0 && bookType == 5;
    }

    public boolean isOnline() {
        return bookId != 0;
    }

    public boolean isZYEpub() {
        return false;
    }

    public boolean isZYEpubTrail() {
        return false;
    }

    public boolean isZYCartoon() {
        return false;
    }
}
