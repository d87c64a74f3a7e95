package com.torbedor.iReader.bookshelf.item;

/**
 * A book of a book list, as the server's pages of book lists (PagedBookList) send it: its name
 * (BookListNavigator joins the names for a list's share text).
 */
public class BookListItem {
    public String bookName;
}
