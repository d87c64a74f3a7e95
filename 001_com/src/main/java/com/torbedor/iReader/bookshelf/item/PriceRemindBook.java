package com.torbedor.iReader.bookshelf.item;

/**
 * A shelf book whose price dropped, as the price remind list returns it. remindPrice is the drop
 * shown to the user (-1 when the drop no longer holds) and add2ShelfTime when it was added.
 * Sorted by book id so two lists can be compared.
 */
public class PriceRemindBook implements Comparable<PriceRemindBook> {
    public int bookId;
    public String bookName;
    public int bookType;
    public String pic;
    public boolean isAsset;
    public int feeUnit;
    public String author;
    public String buyStr;
    public String readStr;
    public float price;
    public String url;
    public float remindPrice;
    public long add2ShelfTime;

    @Override
    public int compareTo(PriceRemindBook o) {
        return Integer.compare(bookId, o.bookId);
    }
}
