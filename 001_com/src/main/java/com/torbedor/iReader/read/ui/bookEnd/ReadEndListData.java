package com.torbedor.iReader.read.ui.bookEnd;

import com.torbedor.iReader.adThird.BookEvent;

/**
 * The books recommended at the end of a book (the book end page's list), decoded with fastjson.
 */
public class ReadEndListData {

    /** One recommended book; it reports its own exposure (BookEvent). */
    public static class SectionBook extends BookEvent {
        public String name;
        public String pic;
        public String desc;
        public String author;
        public String categoryNew;
        public String wordCountStr;
        /** The recommendation line; when there is one it replaces the category, author and state tags. */
        public String recommend;
        /** The coins reading it gives; 0: none. */
        public int coinNum;
        /** The book's state as the server words it (e.g. finished or ongoing); empty: not shown. */
        public String completeState;
        public Ext ext;

        public String getCompleteState() {
            return completeState;
        }
    }

    public static class Ext {
        /** The label shown next to the title. */
        public String label;
    }
}
