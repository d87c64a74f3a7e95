/*
 * Book parser that reports type 23 and never counts as online, inheriting everything else.
 */
package com.torbedor.iReader.read.Book;

public class ExtraBook extends BaseBookParser {
    protected ExtraBook(String path) {
        super(path);
    }

    @Override
    public int getBookType() {
        return 23;
    }

    @Override
    public boolean isOnlineBook() {
        return false;
    }
}
