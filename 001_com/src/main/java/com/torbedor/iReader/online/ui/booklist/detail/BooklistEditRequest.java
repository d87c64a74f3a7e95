package com.torbedor.iReader.online.ui.booklist.detail;

import java.util.ArrayList;

/** A book list as its author edits it: the list's info and its books. */
public class BooklistEditRequest {
    public Info info = new Info();
    public ArrayList<BooklistDetailItem> books;

    /** The list's id, name and description; isPublic and canAdd as the server takes them. */
    public static class Info {
        public String id;
        public String name;
        public String description;
        public String isPublic;
        public String canAdd;
    }
}
