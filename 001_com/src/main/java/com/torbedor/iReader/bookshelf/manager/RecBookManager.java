package com.torbedor.iReader.bookshelf.manager;

/**
 * The book recommended when the user leaves the app (ExitAppRecBookDialog shows it).
 */
public class RecBookManager {

    /** A recommended book: id, title, author, description, cover, rating text, the link that opens it, its reward. */
    public static class RecBookItem {
        public String id;
        public String title;
        public String author;
        public String description;
        public String coverUrl;
        public String rating;
        public String url;
        public Price price;
    }

    /** What reading the book earns: type 1 gold coins (amount), else cash (amount in cents). */
    public static class Price {
        public int type;
        public int amount;
    }
}
