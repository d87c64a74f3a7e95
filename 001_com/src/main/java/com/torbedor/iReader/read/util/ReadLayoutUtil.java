package com.torbedor.iReader.read.util;

import com.torbedor.iReader.read.Book.BaseBook;

/**
 * The format name of a book type (BookItem.mType), as the reader's events and the book loader
 * name it.
 */
public class ReadLayoutUtil {

    public static String getBookFormat(int type) {
        switch (type) {
            case BaseBook.TYPE_TXT:
                return "txt";
            case BaseBook.TYPE_CHM:
                return "chm";
            case BaseBook.TYPE_EPUB:
                return "epub";
            case BaseBook.TYPE_EBK3:
                return "ebk3";
            case BaseBook.TYPE_SERIAL_EPUB:
                return "serial_epub";
            default:
                return "";
        }
    }
}
