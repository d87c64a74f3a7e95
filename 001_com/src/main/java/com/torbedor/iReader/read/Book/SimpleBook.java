/*
 * Book parser that reports type 25 and never counts as online, inheriting everything else.
 */
package com.torbedor.iReader.read.Book;

public class SimpleBook extends BaseBookParser {
    protected SimpleBook(String path) {
        super(path);
    }

    @Override
    public int getBookType() {
        return 25;
    }

    @Override
    public boolean isOnlineBook() {
        return false;
    }
}
