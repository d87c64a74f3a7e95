package com.torbedor.iReader.read.ui.chap;

/**
 * Told of taps on the catalogue window's lists: the item tapped, the adapter of its list (which
 * tells chapters, bookmarks and notes apart) and its position.
 */
public interface ChapterListListener {
    void onItemClick(Object item, Object adapter, int position);

    void onItemLongClick(Object item, Object adapter, int position);
}
