package com.torbedor.iReader.read.ui.bookEnd;

/** The ad on the book-end page: whether it is on screen now (the reading screen then keeps its own ads away). */
public class BookEndAdManager {
    private boolean adShowing;

    public boolean isAdShowing() {
        return adShowing;
    }
}
