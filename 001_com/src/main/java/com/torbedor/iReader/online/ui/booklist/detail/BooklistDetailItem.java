package com.torbedor.iReader.online.ui.booklist.detail;

/** An entry of a book list as its editor lists it; a book from the shelf is a BookshelfBookItem. */
public class BooklistDetailItem {
}
