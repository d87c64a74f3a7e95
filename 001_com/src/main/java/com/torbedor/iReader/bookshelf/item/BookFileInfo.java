package com.torbedor.iReader.bookshelf.item;

/**
 * A book file as the local file lists show it: where it lies and what kind of book it is (the book type codes:
 * 3 CHM, 4 HTML, 12 PDF, 14-22 office documents, 29 HWN).
 */
public interface BookFileInfo {
    String getFullPath();

    String getAbsolutePath();

    int getBookType();

    boolean isPDF();

    boolean isCHM();

    boolean isHTML();

    boolean isOffice();

    boolean isHWN();
}
