package com.torbedor.iReader.ui.window;

/**
 * The book list a recommending video leads to: its tag links (ReadPageHelper shows them under the
 * list as "#name" links).
 */
public class WindowVideoRecBookList {

    /** A tag of the list: its id, name and the page it opens; isExposed once its showing was reported. */
    public static class TagItem {
        public String id;
        public String name;
        public String url;
        public boolean isExposed;
    }
}
