package com.torbedor.iReader.Platform.Collection.behavior;

/**
 * Ids the reader's events report: why reading aloud stopped, and where a menu was opened.
 */
public class BID {
    public enum TTSStopBy {
        menu, fee, notRecord
    }

    public enum MenuPosition {
        bookview_top_menu
    }
}
