/*
 * Book parser whose only change to BaseBookParser is reporting type 8.
 */
package com.torbedor.iReader.read.Book;

public class GenericBook extends BaseBookParser {
    protected GenericBook(String path) {
        super(path);
    }

    @Override
    public int getBookType() {
        return 8;
    }
}
