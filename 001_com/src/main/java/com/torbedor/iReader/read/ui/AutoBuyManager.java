package com.torbedor.iReader.read.ui;

import android.util.SparseBooleanArray;

import com.torbedor.iReader.core.fee.FeeManager;

/**
 * The auto-buy choice per book: what was set in this run, else the saved auto-buy list
 * (FeeManager), where only books set to auto-buy stand.
 */
public class AutoBuyManager {

    private static final AutoBuyManager INSTANCE = new AutoBuyManager();

    private final SparseBooleanArray choices = new SparseBooleanArray();

    public static AutoBuyManager getInstance() {
        return INSTANCE;
    }

    /** Sets and saves the book's choice. */
    public synchronized void setAutoBuy(int bookId, boolean autoBuy) {
        choices.put(bookId, autoBuy);
        FeeManager.saveAutoBuy(bookId, autoBuy);
    }

    /** Whether a choice is known for the book. */
    public synchronized boolean contains(int bookId) {
        return choices.indexOfKey(bookId) >= 0 || FeeManager.isAutoBuyBook(bookId);
    }

    public synchronized boolean isAutoBuy(int bookId) {
        int index = choices.indexOfKey(bookId);
        return index >= 0 ? choices.valueAt(index) : FeeManager.isAutoBuyBook(bookId);
    }
}
