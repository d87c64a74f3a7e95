package com.torbedor.iReader.online.ui.booklist.detail;

/**
 * A book of the shelf in a book list's editor: its id (the shelf's), the id of the book in the
 * online store when it has one, and what the editor holds for it (chosen, its description).
 */
public class BookshelfBookItem extends BooklistDetailItem {
    public String bookId;
    public int onlineId;
    public BookInfo bookInfo = new BookInfo();

    public boolean isOnlineBook() {
        return onlineId > 0;
    }

    public int getOnlineId() {
        return onlineId;
    }

    /** The editor's state of the book: chosen for the list, and the description written for it. */
    public static class BookInfo {
        public boolean isSelected;
        public String desc;
    }
}
