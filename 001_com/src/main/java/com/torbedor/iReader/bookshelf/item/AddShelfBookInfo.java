package com.torbedor.iReader.bookshelf.item;

/**
 * The price a book had when it went on the shelf (cached as JSON): price at adding, current
 * price, fee unit, whether it is already bought, when it was added, and whether the drop tag may show.
 */
public class AddShelfBookInfo {
    public int bookId;
    public float price;
    public int feeUnit;
    public boolean isAsset;
    public long time;
    public float curPrice;
    public boolean isCanShowRemindTag;

    public AddShelfBookInfo() {
    }

    public AddShelfBookInfo(int bookId, float price, int feeUnit, boolean isAsset, long time, float curPrice, boolean isCanShowRemindTag) {
        update(bookId, price, feeUnit, isAsset, time, curPrice, isCanShowRemindTag);
    }

    public void update(int bookId, float price, int feeUnit, boolean isAsset, long time, float curPrice, boolean isCanShowRemindTag) {
        this.bookId = bookId;
        this.price = price;
        this.feeUnit = feeUnit;
        this.isAsset = isAsset;
        this.time = time;
        this.curPrice = curPrice;
        this.isCanShowRemindTag = isCanShowRemindTag;
    }
}
