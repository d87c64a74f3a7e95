package com.torbedor.iReader.discover;

/** A line of the discover list (DiscoverList): its page, title, icon (a resource or the server's picture) and badge. */
public class LineItemData {
    public int id;
    public String title;
    public int resId;
    public String url;
    public String icon;
    public final Focus focus = new Focus();

    /** The badge the server puts on a line: shown or not, its text (paper) and style. */
    public static class Focus {
        public int id;
        public boolean isShow;
        public String paper;
        public String style;
    }
}
