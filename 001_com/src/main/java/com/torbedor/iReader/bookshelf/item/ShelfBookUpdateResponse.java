package com.torbedor.iReader.bookshelf.item;

import java.util.List;

/**
 * Body of the shelf book update response: the current chapter count, author and serialization
 * state ("Y" when over) of each book on the shelf.
 */
public class ShelfBookUpdateResponse {

    private List<BookUpdateInfo> books;

    public List<BookUpdateInfo> getBooks() {
        return books;
    }

    public void setBooks(List<BookUpdateInfo> books) {
        this.books = books;
    }

    public static class BookUpdateInfo {
        private int bookId;
        private String author;
        private int chapterCount;
        private String overStatus;

        public int getBookId() {
            return bookId;
        }

        public void setBookId(int bookId) {
            this.bookId = bookId;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public int getChapterCount() {
            return chapterCount;
        }

        public void setChapterCount(int chapterCount) {
            this.chapterCount = chapterCount;
        }

        public String getOverStatus() {
            return overStatus;
        }

        public void setOverStatus(String overStatus) {
            this.overStatus = overStatus;
        }
    }
}
