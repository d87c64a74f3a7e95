package com.torbedor.iReader.cartoon;

import java.util.List;

/**
 * The header of a cartoon's paint (chapter), as CartoonBookUtils.parseCartoonHeader reads it: the book and paint,
 * how it opens and reads, and its pages (a page taller than MAX_PAGE_HEIGHT stands as slices of it).
 */
public class CartoonBookInfo {
    /** The tallest page shown in one piece, in pixels. */
    public static final int MAX_PAGE_HEIGHT = 1000;

    public String bookId;
    public String bookName;
    public int chapterId;
    public String chapterName;
    public String epubUrl;
    public int readType;
    public int openType;
    public List<CartoonPageInfo> pageList;
    /** One of the paint's pages has been cut into slices. */
    public boolean longImage;

    public void markLongImage() {
        longImage = true;
    }

    /** A page (or a slice of a long one: startY to endY of the source page sourceIndex). */
    public static class CartoonPageInfo {
        public int index;
        public String type;
        public String url;
        public int width;
        public int height;
        public int size;
        public CartoonBookInfo bookInfo;
        public int sourceIndex;
        public int startY;
        public int endY;

        public CartoonPageInfo(CartoonBookInfo bookInfo) {
            this.bookInfo = bookInfo;
        }

        public boolean isLongImage() {
            return height > MAX_PAGE_HEIGHT;
        }
    }
}
